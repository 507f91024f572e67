// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.Enemy (intermediary class_1569).
package net.minecraft;

public interface class_1569 {
}
