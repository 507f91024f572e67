// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleType (intermediary class_2396).
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    /**
     * No getter here, unlike the game.
     */
    private final boolean overrideLimiter;

    protected class_2396(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    @Override
    public String toString() { return String.valueOf(class_7923.field_41180.method_10221(this)); }
}
