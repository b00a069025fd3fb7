// Stand-in for Mojang's brigadier, which Maven Central does not serve: how an argument is parsed.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Turns one word of the input into an argument value.
 */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
