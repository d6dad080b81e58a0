// Stand-in for Brigadier (com.mojang.brigadier), written for this project's start and tests; not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class DoubleArgumentType implements ArgumentType<Double> {
    private final double min, max;

    private DoubleArgumentType(double min, double max) { this.min = min; this.max = max; }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    public Double parse(String text) throws CommandSyntaxException {
        // Plain decimals only; parseDouble alone would also take "NaN", "1e3" or "2d".
        if (!text.matches("-?(\\d+\\.?\\d*|\\.\\d+)"))
            throw new CommandSyntaxException("Expected a number: " + text);
        double v = Double.parseDouble(text);
        if (v < min)
            throw new CommandSyntaxException("Double must not be less than " + min + ", found " + v);
        if (v > max)
            throw new CommandSyntaxException("Double must not be more than " + max + ", found " + v);
        return v;
    }
}
