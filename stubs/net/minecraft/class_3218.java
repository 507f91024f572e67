// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerLevel (intermediary class_3218).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    public final List<SentParticles> sentParticles = new ArrayList<>();

    public record SentParticles(class_2394 type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
    }

    public class_3218(MinecraftServer server, class_5321<class_1937> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() { return server; }

    public class_1297 method_14190(UUID uuid) { return entityByUuid(uuid); }

    public Iterable<class_1297> method_27909() { return new ArrayList<>(entityList()); }

    public <T extends class_2394> int method_14199(T type, double x, double y, double z, int count, double xOffset, double yOffset, double zOffset, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count, xOffset, yOffset, zOffset, speed));
        // Records the call and returns the method_18456 list size without a range check, while
        // Minecraft counts only the players it sent the particles to.
        return method_18456().size();
    }
}
