package com.dradanex.elderorigins.sound;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * Mod sound events, registered in the sound event registry.
 */
public final class ModSounds {
    /**
     * Registered when the class first loads, so touching any field or calling register() is
     * enough; ids come out as elderorigins:assassin_cut and elderorigins:assassin_bleed.
     */
    public static final class_3414 ASSASSIN_CUT = register("assassin_cut");

    public static final class_3414 ASSASSIN_BLEED = register("assassin_bleed");

    private ModSounds() {
    }

    public static void register() {
        // Registration happens in the static initializers; this method triggers class loading.
    }

    /**
     * Uses the same id for the registry key and the sound event, so the two never differ.
     */
    private static class_3414 register(String name) {
        class_2960 id = new class_2960("elderorigins", name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
