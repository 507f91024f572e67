// Stand-in for Minecraft 1.20.1 net.minecraft.commands.arguments.EntityArgument (intermediary class_2186), player names only.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<String> {
    private class_2186() {
    }

    public static class_2186 method_9305() {
        return new class_2186();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Reads a single unquoted word, so a selector such as @p is taken as a literal name, where
        // the game would resolve it.
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw new CommandSyntaxException("Invalid name or UUID");
        }
        return name;
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        for (class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
            if (player.method_7334().getName().equalsIgnoreCase(playerName)) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}
