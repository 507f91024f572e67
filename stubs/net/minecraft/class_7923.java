// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.BuiltInRegistries (intermediary class_7923).
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2370<>(class_7924.SOUND_EVENT);
    public static final class_2378<class_1291> field_41174 = new class_2370<>(class_7924.MOB_EFFECT);
    public static final class_2378<class_1792> field_41178 = new class_2370<>(class_7924.ITEM);
    public static final class_2378<class_2396<?>> field_41180 = new class_2370<>(class_7924.PARTICLE_TYPE);

    static {
        class_1294.bootstrap();
        class_3417.bootstrap();
        class_2398.bootstrap();
    }
}
