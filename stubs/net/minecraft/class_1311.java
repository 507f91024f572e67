// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.MobCategory (intermediary class_1311).
package net.minecraft;

public enum class_1311 {
    field_6302,  // MONSTER
    field_6294,  // CREATURE
    field_6303,  // AMBIENT
    field_17715  // MISC
}
