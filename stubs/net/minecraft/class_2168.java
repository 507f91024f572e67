// Stand-in for Minecraft 1.20.1 net.minecraft.commands.CommandSourceStack (intermediary class_2168).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class class_2168 {
    /**
     * Replies to sources that are not players, as the server console would print them.
     */
    public static final List<class_2561> CONSOLE = new ArrayList<>();
    private final MinecraftServer server;
    @Nullable
    private final class_1297 entity;
    private final int permissionLevel;

    // The level and text name are taken for the game's signature; nothing here reads them.
    public class_2168(MinecraftServer server, class_3218 level, @Nullable class_1297 entity, int permissionLevel, String textName) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /**
     * The admin broadcast flag is ignored; Minecraft would also tell operators.
     */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToAdmins) {
        reply(message.get());
    }

    public void method_9213(class_2561 message) {
        reply(message);
    }

    private void reply(class_2561 message) {
        if (entity instanceof class_3222 player) {
            player.method_43496(message);
        } else {
            CONSOLE.add(message);
        }
    }
}
