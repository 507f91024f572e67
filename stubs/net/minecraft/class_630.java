// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.ModelPart (intermediary class_630): rotations only.
package net.minecraft;

public class class_630 {
    public float field_3654;
    public float field_3675;
    public float field_3674;

    /**
     * Copies rotations only; Minecraft also copies position.
     */
    public void method_17138(class_630 other) {
        this.field_3654 = other.field_3654;
        this.field_3675 = other.field_3675;
        this.field_3674 = other.field_3674;
    }
}
