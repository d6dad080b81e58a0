// Stand-in for Brigadier (com.mojang.brigadier), written for this project's start and tests; not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** Only the greedy kind, the one the mod uses. */
public final class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType greedyString() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    public String parse(String text) { return text; }

    public boolean greedy() { return true; }
}
