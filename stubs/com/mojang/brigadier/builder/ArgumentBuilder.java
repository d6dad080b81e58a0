// Stand-in for Brigadier (com.mojang.brigadier), written for this project's start and tests; not the real library.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;

/** Builders double as the tree's nodes, so there are no separate node classes. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return getThis(); }

    public T executes(Command<S> command) { this.command = command; return getThis(); }

    // Public for CommandDispatcher, which is in another package.
    public List<ArgumentBuilder<S, ?>> getChildren() { return children; }

    public Command<S> getCommand() { return command; }
}
