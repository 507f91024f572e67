// Stand-in for Brigadier com.mojang.brigadier.CommandDispatcher: a tree of literal and argument nodes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    /**
     * Runs the first full parse found, where Brigadier ranks every candidate parse first.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(root, new StringReader(input), source, new HashMap<>());
        return context.getCommand().run(context);
    }

    // Walks down the nodes the source may use, literals before arguments, one word per node.
    private CommandContext<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            return new CommandContext<>(source, arguments, node.getCommand());
        }
        int start = reader.getCursor();
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command");
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            try {
                Map<String, Object> next = new HashMap<>(arguments);
                child.parse(reader, next);
                if (reader.canRead()) {
                    if (reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                    }
                    reader.skip();
                }
                // A failure here still lets later sibling arguments be tried after a literal
                // matched. Brigadier tries only that literal once it matches.
                return parse(child, reader, source, next);
            } catch (CommandSyntaxException exception) {
                error = exception;
            }
        }
        throw error;
    }
}
