/*
 * Creates two simple particle types when the class loads and registers them in
 * class_7923.field_41180 as elderorigins:blood_drop and elderorigins:toxic_venom.
 */
package com.dradanex.elderorigins.particle;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModParticles {
    public static final class_2400 BLOOD_DROP = FabricParticleTypes.simple();
    public static final class_2400 TOXIC_VENOM = FabricParticleTypes.simple();

    private ModParticles() {
    }

    /**
     * The constants exist before this runs, but their ids resolve in the registry only after
     * register() has been called.
     */
    public static void register() {
        class_2378.method_10230(class_7923.field_41180, new class_2960("elderorigins", "blood_drop"), BLOOD_DROP);
        class_2378.method_10230(class_7923.field_41180, new class_2960("elderorigins", "toxic_venom"), TOXIC_VENOM);
    }
}
