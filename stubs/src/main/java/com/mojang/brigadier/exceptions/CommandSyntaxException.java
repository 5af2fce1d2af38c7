// Stand-in for Brigadier's CommandSyntaxException (library not served here): only what this mod calls, plain behaviour.
package com.mojang.brigadier.exceptions;

/** A parse/dispatch error; with an input, the message ends with "at position N: text<--[HERE]". */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    /** Without context (used by argument types; the dispatcher adds the context). */
    public CommandSyntaxException(String rawMessage) {
        this(rawMessage, null, -1);
    }

    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        super(rawMessage);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return rawMessage;
        // Brigadier keeps only ten characters before the cursor; this keeps them all.
        return rawMessage + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]";
    }
}
