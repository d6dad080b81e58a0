package net.valreren.walkietalkies.core;

import java.util.Random;

/**
 * Garbles text by signal strength: on a weak signal, characters other than spaces
 * turn into static ('~' or '-').
 */
public final class Garble {

    private Garble() {}

    private static final Random RANDOM = new Random();

    /** @param level signal level: 3 or more leaves the text intact, 2 loses a little, lower loses more */
    public static String apply(String text, int level) {
        // Per character, level 2 loses 8% and level 1 or lower loses 25%.
        double loss = level >= 3 ? 0.0 : level == 2 ? 0.08 : 0.25;
        if (loss == 0) return text;
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Spaces are never replaced, so word boundaries survive.
            b.append(c != ' ' && RANDOM.nextDouble() < loss ? (RANDOM.nextBoolean() ? '~' : '-') : c);
        }
        return b.toString();
    }
}
