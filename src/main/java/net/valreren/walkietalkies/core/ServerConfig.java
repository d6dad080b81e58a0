package net.valreren.walkietalkies.core;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/** Server-side settings: config/walkietalkies-server.properties. */
public final class ServerConfig {

    private ServerConfig() {}

    /** Radio range in blocks (0 = unlimited). Weakens towards the edge of the range. */
    public static volatile int range = 3000;
    /** true: other dimensions get a weak signal instead of none. */
    public static volatile boolean crossDimension = false;
    /** Players closer than this already hear each other, so they do not get the radio copy. */
    public static volatile int directRange = 6;
    /** true: /radio <message> is allowed. */
    public static volatile boolean textMessages = true;

    public static synchronized void load() {
        Path file = Paths.get("config", "walkietalkies-server.properties");
        Properties p = new Properties();
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                p.load(r);
            } catch (IOException | IllegalArgumentException ignored) {
                // An unreadable file keeps the current values and is not rewritten, so the admin's
                // settings are not lost.
                return;
            }
        }
        // A negative range is clamped to 0, which means unlimited.
        range = Math.max(0, num(p, "range", range));
        crossDimension = Boolean.parseBoolean(p.getProperty("cross_dimension", String.valueOf(crossDimension)).trim());
        directRange = Math.max(0, num(p, "direct_range", directRange));
        textMessages = Boolean.parseBoolean(p.getProperty("text_messages", String.valueOf(textMessages)).trim());

        // The file is rewritten with normalised values and every key, even if it was missing or
        // held invalid values.
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                w.write("# Walkie-Talkies server settings\n");
                w.write("# range: how far a walkie-talkie reaches, in blocks (0 = unlimited). The signal weakens with distance.\n");
                w.write("range=" + range + "\n");
                w.write("# cross_dimension: true lets the radio reach other dimensions (with a weak signal).\n");
                w.write("cross_dimension=" + crossDimension + "\n");
                w.write("# direct_range: players closer than this already hear each other, so they do not get the radio copy.\n");
                w.write("direct_range=" + directRange + "\n");
                w.write("# text_messages: allow /radio <message>.\n");
                w.write("text_messages=" + textMessages + "\n");
            }
        } catch (IOException ignored) {}
    }

    /**
     * A missing key or a non-integer value gives the default.
     */
    private static int num(Properties p, String key, int def) {
        try {
            return Integer.parseInt(p.getProperty(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Level 0-4 (0 = blackout, 4 = perfect) at a given distance in the same dimension. */
    public static int signal(boolean sameDimension, double distance) {
        // Another dimension ignores distance: level 1 if allowed, else 0.
        if (!sameDimension) return crossDimension ? 1 : 0;
        // Read once, so one call sees a single range value.
        int r = range;
        if (r <= 0) return 4;
        // With range 3000: 750 blocks gives 4, 1500 gives 3, 2000 gives 2, 3000 gives 1, and 3001
        // gives 0.
        double f = distance / r;
        if (f <= 0.25) return 4;
        if (f <= 0.5)  return 3;
        if (f <= 0.75) return 2;
        if (f <= 1.0)  return 1;
        return 0;
    }
}
