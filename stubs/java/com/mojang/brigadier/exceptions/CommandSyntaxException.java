// Stand-in for Mojang's brigadier, which Maven Central does not serve: input that is no command.
package com.mojang.brigadier.exceptions;

/**
 * Thrown for unknown or incomplete input, or input that the source may not run.
 */
public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
