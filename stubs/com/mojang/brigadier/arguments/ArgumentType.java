// Stand-in for Brigadier (com.mojang.brigadier), written for this project's start and tests; not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses one word, or the rest of the line when greedy. */
    T parse(String text) throws CommandSyntaxException;

    default boolean greedy() { return false; }
}
