// Stand-in for Brigadier's ArgumentType (library not served here): only what this mod calls, plain behaviour.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses a single space-delimited word; the dispatcher adds the position context to errors. */
public interface ArgumentType<T> {
    /**
     * Brigadier's parse reads from a StringReader; this stub takes one word.
     */
    T parse(String word) throws CommandSyntaxException;
}
