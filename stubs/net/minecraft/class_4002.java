// Stand-in for Minecraft 1.20.1 net.minecraft.client.particle.SpriteSet (intermediary class_4002).
package net.minecraft;

public interface class_4002 {
}
