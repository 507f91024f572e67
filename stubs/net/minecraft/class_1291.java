// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffect (intermediary class_1291).
package net.minecraft;

public class class_1291 {
    public String method_5567() {
        class_2960 id = class_7923.field_41174.method_10221(this);
        // Minecraft gives "effect.unregistered_sadface" when unregistered.
        return id == null ? "effect.unregistered" : "effect." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    @Override
    public String toString() { return String.valueOf(class_7923.field_41174.method_10221(this)); }
}
