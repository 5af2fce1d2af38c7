// Stand-in for Brigadier's CommandDispatcher (library not served here): only what this mod calls, plain behaviour.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the registered root literals and runs space-separated inputs against them. */
public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";
    private static final String INCORRECT = "Incorrect argument for command";

    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> root) {
        // A second root with the same literal replaces the first one here, whereas Brigadier
        // merges it into the existing node and keeps both sets of children.
        roots.put(root.getLiteral(), root);
        return root;
    }

    /** Walks the tree word by word and runs the command of the last matched node. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = new ArrayList<>(roots.values());
        ArgumentBuilder<S, ?> node = null;
        int start = 0;
        while (true) {
            int end = input.indexOf(' ', start);
            if (end < 0) end = input.length();
            ArgumentBuilder<S, ?> next = match(children, input.substring(start, end), source, arguments, input, start);
            if (next == null) {
                throw new CommandSyntaxException(node != null && node.getCommand() != null ? INCORRECT : UNKNOWN, input, start);
            }
            node = next;
            children = node.getChildren();
            if (end == input.length()) break;
            start = end + 1;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN, input, input.length());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Visible literals first, then visible arguments; an argument that fails to parse reports its own error. */
    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> children, String word, S source,
                                        Map<String, Object> arguments, String input, int start) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(word) && child.getRequirement().test(source)) {
                return child;
            }
        }
        CommandSyntaxException firstError = null;
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof RequiredArgumentBuilder<?, ?> r && child.getRequirement().test(source)) {
                try {
                    arguments.put(r.getName(), r.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException e) {
                    if (firstError == null) firstError = new CommandSyntaxException(e.getRawMessage(), input, start);
                }
            }
        }
        if (firstError != null) throw firstError;
        return null;
    }
}
