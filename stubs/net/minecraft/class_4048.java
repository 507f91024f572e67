// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.EntityDimensions (intermediary class_4048).
package net.minecraft;

public class class_4048 {
    public final float field_18067;
    public final float field_18068;
    public final boolean field_18069;

    public class_4048(float width, float height, boolean fixed) {
        this.field_18067 = width;
        this.field_18068 = height;
        this.field_18069 = fixed;
    }

    public static class_4048 method_18384(float width, float height) { return new class_4048(width, height, false); }

    public static class_4048 method_18385(float width, float height) { return new class_4048(width, height, true); }

    public class_4048 method_19539(float widthFactor, float heightFactor) {
        return !field_18069 && (widthFactor != 1.0F || heightFactor != 1.0F)
                ? method_18384(field_18067 * widthFactor, field_18068 * heightFactor) : this;
    }

    public class_238 method_30231(double x, double y, double z) {
        float w = field_18067 / 2.0F;
        return new class_238(x - w, y, z - w, x + w, y + field_18068, z + w);
    }

    @Override
    public String toString() { return "EntityDimensions w=" + field_18067 + ", h=" + field_18068 + ", fixed=" + field_18069; }
}
