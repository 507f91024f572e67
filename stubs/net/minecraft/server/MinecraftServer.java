// Stand-in for Minecraft 1.20.1 net.minecraft.server.MinecraftServer (the host's integrated server).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> levels = new LinkedHashMap<>();
    private final class_3324 playerList = new class_3324();
    private final class_2170 commands;
    private int tickCount;

    public MinecraftServer() {
        levels.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179));
        levels.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180));
        commands = new class_2170();
    }

    public class_3324 method_3760() {
        return playerList;
    }

    public class_3218 method_30002() {
        return levels.get(class_1937.field_25179);
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return levels.get(key);
    }

    public Iterable<class_3218> method_3738() {
        return levels.values();
    }

    public int method_3780() {
        return tickCount;
    }

    public class_2170 method_3734() {
        return commands;
    }

    /**
     * This stub runs the task at once, whereas Minecraft queues it when called off the server
     * thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public void tick() {
        levels.values().forEach(class_3218::tick);
        // This stub counts the tick after the levels tick, whereas Minecraft increments first, so
        // its levels see a count one higher.
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
