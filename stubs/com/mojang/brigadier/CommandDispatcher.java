// Stand-in for Brigadier (com.mojang.brigadier), written for this project's start and tests; not the real library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    // Keyed by name so a loader registering the mod twice just replaces the old tree.
    private final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

    /** Returns nothing: callers ignore the node, and the builders serve as the tree. */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
    }

    /** Runs one command line (no leading slash), split on single spaces. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] w = input.split(" ", -1);
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = roots.get(w[0]);
        for (int i = 1; node != null && i < w.length; i++) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> k : node.getChildren()) // literals win over arguments
                if (next == null && k instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(w[i]))
                    next = k;
            // The first argument child decides; a parse failure is reported as is, not retried.
            for (ArgumentBuilder<S, ?> k : node.getChildren())
                if (next == null && k instanceof RequiredArgumentBuilder<?, ?> r) {
                    boolean greedy = r.getType().greedy();
                    String text = greedy ? input.split(" ", i + 1)[i] : w[i];
                    args.put(r.getName(), r.getType().parse(text));
                    next = k;
                    if (greedy) i = w.length;
                }
            node = next;
        }
        if (node == null || node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }
}
