// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.ItemLike (intermediary class_1935).
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
