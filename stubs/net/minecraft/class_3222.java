// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayer (intermediary class_3222).
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public final class_3225 field_13974; // gameMode

    public class_3222(MinecraftServer server, class_3218 level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.field_13974 = new class_3225(this);
    }

    @Override
    public MinecraftServer method_5682() { return server; }

    public class_3218 method_51469() { return (class_3218) method_37908(); }

    @Override
    public boolean method_7337() { return field_13974.method_14257() == class_1934.field_9220; }

    @Override
    public boolean method_7325() { return field_13974.method_14257() == class_1934.field_9219; }

    public boolean method_7336(class_1934 gameMode) { return field_13974.method_30118(gameMode); }

    /**
     * Copies only these fields, while Minecraft's restore also carries over the ender chest and,
     * when keeping everything, experience and score.
     */
    public void method_14203(class_3222 old, boolean keepEverything) {
        field_13974.method_14261(old.field_13974.method_14257());
        method_5752().addAll(old.method_5752());
        setPermissionLevel(old.getPermissionLevel());
        if (keepEverything) {
            method_31548().method_7377(old.method_31548());
            method_6033(old.method_6032());
            method_6073(old.method_6067());
            this.foodData = old.foodData;
        }
        method_7355();
    }

    public void method_14251(class_3218 newLevel, double x, double y, double z, float yaw, float pitch) {
        if (newLevel != method_37908()) {
            method_37908().removeEntity(this);
            newLevel.method_8649(this);
        }
        method_5808(x, y, z, yaw, pitch);
    }
}
