// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Rarity (intermediary class_1814).
package net.minecraft;

public enum class_1814 {
    field_8906, // COMMON
    field_8907, // UNCOMMON
    field_8903  // RARE
}
