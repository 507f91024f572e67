// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.Registries (intermediary class_7924).
package net.minecraft;

public class class_7924 {
    public static final class_5321<class_2378<class_8110>> field_42534 = key("damage_type");
    public static final class_5321<class_2378<class_1937>> DIMENSION = key("dimension");
    public static final class_5321<class_2378<class_1761>> CREATIVE_MODE_TAB = key("creative_mode_tab");
    public static final class_5321<class_2378<class_3414>> SOUND_EVENT = key("sound_event");
    public static final class_5321<class_2378<class_1291>> MOB_EFFECT = key("mob_effect");
    public static final class_5321<class_2378<class_1792>> ITEM = key("item");
    public static final class_5321<class_2378<class_2396<?>>> PARTICLE_TYPE = key("particle_type");

    private static <T> class_5321<class_2378<T>> key(String path) {
        return class_5321.method_29180(new class_2960("minecraft", path));
    }
}
