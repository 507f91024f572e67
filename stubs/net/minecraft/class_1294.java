// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffects (intermediary class_1294).
package net.minecraft;

/**
 * Only nineteen effects are registered, each as a bare effect; Minecraft's MobEffects registers
 * more and gives each one a category and colour.
 */
public class class_1294 {
    public static final class_1291 field_5904 = register("speed");
    public static final class_1291 field_5909 = register("slowness");
    public static final class_1291 field_5917 = register("haste");
    public static final class_1291 field_5901 = register("mining_fatigue");
    public static final class_1291 field_5910 = register("strength");
    public static final class_1291 field_5913 = register("jump_boost");
    public static final class_1291 field_5924 = register("regeneration");
    public static final class_1291 field_5907 = register("resistance");
    public static final class_1291 field_5923 = register("water_breathing");
    public static final class_1291 field_5905 = register("invisibility");
    public static final class_1291 field_5919 = register("blindness");
    public static final class_1291 field_5925 = register("night_vision");
    public static final class_1291 field_5903 = register("hunger");
    public static final class_1291 field_5911 = register("weakness");
    public static final class_1291 field_5920 = register("wither");
    public static final class_1291 field_5898 = register("absorption");
    public static final class_1291 field_5906 = register("slow_falling");
    public static final class_1291 field_5927 = register("conduit_power");
    public static final class_1291 field_5900 = register("dolphins_grace");

    static void bootstrap() {
    }

    private static class_1291 register(String id) {
        return class_2378.method_10230(class_7923.field_41174, new class_2960("minecraft", id), new class_1291());
    }
}
