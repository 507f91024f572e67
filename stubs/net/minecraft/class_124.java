// Stand-in for Minecraft 1.20.1 net.minecraft.ChatFormatting (intermediary class_124).
package net.minecraft;

public enum class_124 {
    /**
     * One constant only, unlike Minecraft's full set.
     */
    field_1080 // GRAY
}
