// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageType (intermediary class_8110).
package net.minecraft;

public record class_8110(String msgId, float exhaustion) {
}
