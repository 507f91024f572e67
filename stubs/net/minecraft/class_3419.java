// Stand-in for Minecraft 1.20.1 net.minecraft.sounds.SoundSource (intermediary class_3419).
package net.minecraft;

public enum class_3419 {
    field_15248 // PLAYERS
}
