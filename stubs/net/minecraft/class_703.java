// Stand-in for Minecraft 1.20.1 net.minecraft.client.particle.Particle (intermediary class_703).
package net.minecraft;

public abstract class class_703 {
    protected final class_638 level;
    public double x, y, z;
    public double field_3852, field_3869, field_3850;
    public int field_3866;
    public int field_3847;
    public float field_3844;
    public float field_28786 = 0.98F;
    public float field_3861 = 1.0F, field_3842 = 1.0F, field_3859 = 1.0F;
    public float field_3841 = 1.0F;
    protected final class_5819 field_3840 = class_5819.method_43047();
    private boolean removed;

    protected class_703(class_638 level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.field_3847 = (int) (4.0F / (field_3840.method_43057() * 0.9F + 0.1F));
    }

    protected class_703(class_638 level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        // This stub takes the speeds as given, whereas Minecraft's matching constructor adds
        // random jitter and rescales them.
        this.field_3852 = xSpeed;
        this.field_3869 = ySpeed;
        this.field_3850 = zSpeed;
    }

    public void method_3070() {
        if (field_3866++ >= field_3847) {
            remove();
            return;
        }
        field_3869 -= 0.04 * field_3844;
        // This stub moves the particle with no collision or ground slowdown, unlike Minecraft's
        // move.
        x += field_3852;
        y += field_3869;
        z += field_3850;
        field_3852 *= field_28786;
        field_3869 *= field_28786;
        field_3850 *= field_28786;
    }

    public abstract class_3999 method_18122();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }
}
