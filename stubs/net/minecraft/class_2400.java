// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.SimpleParticleType (intermediary class_2400).
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400(boolean overrideLimiter) {
        super(overrideLimiter);
    }
}
