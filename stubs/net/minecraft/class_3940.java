// Stand-in for Minecraft 1.20.1 net.minecraft.client.particle.SingleQuadParticle (intermediary class_3940).
package net.minecraft;

public abstract class class_3940 extends class_703 {
    public float field_17867;

    protected class_3940(class_638 level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.field_17867 = 0.1F * (field_3840.method_43057() * 0.5F + 0.5F) * 2.0F;
    }
}
