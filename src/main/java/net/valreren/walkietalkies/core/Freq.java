package net.valreren.walkietalkies.core;

import java.util.Locale;

/**
 * Frequency in tenths of a MHz: 1000-9999 = 100.0-999.9 MHz.
 * The tuner is wrap-around: climbing past 9999 jumps to 1000, going below
 * 1000 jumps to 9999.
 */
public final class Freq {

    private Freq() {}

    public static final int MIN = 1000;
    public static final int MAX = 9999;
    public static final int DEFAULT = 1000;

    /** Wraps any tenths value into the valid band 1000..9999. */
    public static int wrap(int tenths) {
        final int SPAN = MAX - MIN + 1; // 9000
        // floorMod keeps values below the band positive, e.g. wrap(999) = 1000 + floorMod(-1,
        // 9000) = 9999, and wrap(10000) = 1000.
        return MIN + Math.floorMod(tenths - MIN, SPAN);
    }

    public static boolean valid(int tenths) {
        return tenths >= MIN && tenths <= MAX;
    }

    public static String format(int tenths) {
        // Meant for in-band values, e.g. 1455 gives "145.5".
        return (tenths / 10) + "." + (tenths % 10);
    }

    /**
     * Parses "145.5", "145,5" or "145.5 MHz" into tenths. Returns -1 on garbage
     * or a value outside the band.
     */
    public static int parse(String s) {
        if (s == null) return -1;
        s = s.trim().replace(',', '.').toLowerCase(Locale.ROOT).replace("mhz", "").trim();
        // "999.9" is five characters; longer input is rejected before parsing.
        if (s.isEmpty() || s.length() > 7) return -1;
        try {
            double d = Double.parseDouble(s);
            // Extra digits round to the nearest tenth: "145.46" gives 1455.
            int tenths = (int) Math.round(d * 10);
            return valid(tenths) ? tenths : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Converts MHz (e.g. 145.5) into tenths: 1455. */
    public static int fromDouble(double mhz) {
        return (int) Math.round(mhz * 10);
    }
}
