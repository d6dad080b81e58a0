/*
 * Keeps the client settings in static fields, reads them from a properties file and writes them
 * back. load overwrites a setting only where the file holds a value it recognises, then calls
 * save, which rewrites the whole file from the values in force. memories is a shared mutable array
 * of four frequencies in tenths of a MHz.
 */
package net.valreren.walkietalkies.core;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/** Client-side settings: config/walkietalkies-client.properties. */
public final class ClientConfig {

    private ClientConfig() {}

    /**
     * hud is an index into this array; the file stores the name, and index 4 means hidden.
     */
    public static final String[] HUD_POSITIONS = {"top_left", "top_right", "bottom_left", "bottom_right", "hidden"};
    public static final int MEMORIES = 4;

    public static volatile int hud = 0;
    public static volatile boolean beeps = true;
    /** Key-only microphone: only the push-to-talk key transmits over the radio; open mic stays nearby. */
    public static volatile boolean keyOnly = false;
    /** The four memory buttons of the tuner. */
    public static final int[] memories = {1000, 1455, 4460, 9999};
    private static final Path FILE = Paths.get("config", "walkietalkies-client.properties");

    public static synchronized void load() {
        Properties p = new Properties();
        if (Files.exists(FILE)) {
            try (Reader r = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                // A malformed escape in the file throws IllegalArgumentException; every setting
                // then keeps its current value, and the file is left as it is.
                p.load(r);
            } catch (IOException | IllegalArgumentException ignored) { return; }
        }
        // A missing key falls back to the current name, and an unknown name matches no entry, so
        // in both cases hud keeps its value.
        String h = p.getProperty("hud", HUD_POSITIONS[hud]).trim();
        for (int i = 0; i < HUD_POSITIONS.length; i++) if (HUD_POSITIONS[i].equals(h)) hud = i;
        beeps = Boolean.parseBoolean(p.getProperty("beeps", String.valueOf(beeps)).trim());
        // The match is exact after trimming: "Key" or any other word turns key-only off.
        keyOnly = "key".equals(p.getProperty("microphone", keyOnly ? "key" : "hand").trim());
        // A missing key gives one empty element, which Freq.parse rejects. Entries past the fourth
        // are ignored, and entries outside the band keep the old memory, e.g. "145.5,abc" sets
        // only memories[0] to 1455.
        String[] m = p.getProperty("memories", "").split(",");
        for (int i = 0; i < MEMORIES && i < m.length; i++) {
            int f = Freq.parse(m[i]);
            if (f > 0) memories[i] = f;
        }
        // Writing back fills in missing keys and replaces invalid values with the values now in
        // force.
        save();
    }

    public static synchronized void save() {
        StringBuilder m = new StringBuilder();
        // The defaults give "100.0,145.5,446.0,999.9".
        for (int i = 0; i < MEMORIES; i++) m.append(i == 0 ? "" : ",").append(Freq.format(memories[i]));
        // A failed write is swallowed, so the settings then live only in memory.
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer w = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                w.write("# Walkie-Talkies client settings\n");
                w.write("# hud: top_left, top_right, bottom_left, bottom_right or hidden\n");
                w.write("hud=" + HUD_POSITIONS[hud] + "\n");
                w.write("# beeps: squelch and roger beep at the start and end of every transmission\n");
                w.write("beeps=" + beeps + "\n");
                w.write("# microphone: hand (the walkie-talkie in hand transmits whenever the voice chat sends your voice,\n");
                w.write("#   and the push-to-talk key from anywhere) or key (only the push-to-talk key: open mic nearby, radio on the key)\n");
                w.write("microphone=" + (keyOnly ? "key" : "hand") + "\n");
                w.write("# memories: the four memory buttons of the tuner\n");
                w.write("memories=" + m + "\n");
            }
        } catch (IOException ignored) {}
    }
}
