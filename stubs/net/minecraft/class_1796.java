// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ItemCooldowns (intermediary class_1796).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public boolean method_7904(class_1792 item) { return endTicks.getOrDefault(item, tickCount) > tickCount; }

    public void method_7906(class_1792 item, int ticks) { endTicks.put(item, tickCount + ticks); }

    public void method_7903() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
