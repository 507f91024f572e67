// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.Attributes (intermediary class_5134).
package net.minecraft;

public class class_5134 {
    public static final class_1320 field_23716 = new class_1320("attribute.name.generic.max_health", 20.0, 1.0, 1024.0);
    public static final class_1320 field_23718 = new class_1320("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0);
    /**
     * This stub uses the double 0.7, whereas Minecraft widens the float 0.7F, a slightly different
     * value.
     */
    public static final class_1320 field_23719 = new class_1320("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final class_1320 field_23721 = new class_1320("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0);
}
