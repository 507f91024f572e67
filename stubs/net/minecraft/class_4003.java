// Stand-in for Minecraft 1.20.1 net.minecraft.client.particle.TextureSheetParticle (intermediary class_4003).
package net.minecraft;

public abstract class class_4003 extends class_3940 {
    public class_4002 sprites;

    protected class_4003(class_638 level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public void method_18140(class_4002 sprites) {
        // Keeps the whole set, while Minecraft picks one random sprite from it.
        this.sprites = sprites;
    }
}
