// Stand-in for Brigadier com.mojang.brigadier.tree.CommandNode (root, literal and argument nodes in one class).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    /**
     * A null type makes a literal node that matches its own name.
     */
    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /**
     * A node registered again under the same name keeps the first node and gains the new children.
     */
    public CommandNode<S> addChild(CommandNode<S> node) {
        // A repeated node's command is dropped here. Brigadier's addChild gives the kept node the
        // new command when one is set.
        CommandNode<S> existing = children.putIfAbsent(node.name, node);
        if (existing == null) {
            return node;
        }
        node.children.values().forEach(existing::addChild);
        return existing;
    }

    public List<CommandNode<S>> getChildren() {
        // Brigadier keeps registration order here; this stub sorts literal nodes ahead of argument
        // nodes.
        return children.values().stream().sorted(Comparator.comparing(child -> child.type != null)).toList();
    }

    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (type != null) {
            arguments.put(name, type.parse(reader));
            return;
        }
        String input = reader.getString();
        int end = start + name.length();
        if (!input.startsWith(name, start) || end < input.length() && input.charAt(end) != ' ') {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        reader.setCursor(end);
    }
}
