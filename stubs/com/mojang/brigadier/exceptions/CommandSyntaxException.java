// Stand-in for Brigadier com.mojang.brigadier.exceptions.CommandSyntaxException (message only, no exception types).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
