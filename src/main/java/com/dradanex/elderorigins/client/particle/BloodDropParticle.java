/*
 * Defines a client-side particle whose starting motion is taken from the spawn speeds and whose
 * alpha fades over the second half of its life. The nested Provider builds one particle per spawn
 * request, and every particle it creates shares the same sprite set.
 */
package com.dradanex.elderorigins.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

@Environment(EnvType.CLIENT)
public class BloodDropParticle extends class_4003 {
    protected BloodDropParticle(class_638 level,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed,
                                class_4002 sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.method_18140(sprites);
        // Whatever the random extra is, alpha starts at 0.95 and drops 0.08 per tick after the
        // halfway point, which takes 12 ticks to reach 0. For a 24-tick life that fade runs from
        // tick 13 to tick 24.
        this.field_3847 = 24 + this.field_3840.method_43048(10);
        this.field_3844 = 0.42f;
        this.field_28786 = 0.86f;
        // Spawn speeds are damped to 0.55 on the horizontal components. Only field_3869 gets a
        // fixed +0.035 on top of 0.45 times ySpeed.
        this.field_17867 = 0.105f + this.field_3840.method_43057() * 0.045f;
        this.field_3852 = xSpeed * 0.55;
        // The clamp keeps this component at least 0.02. Example: ySpeed -0.2 gives -0.09 + 0.035 =
        // -0.055, which is raised to 0.02.
        this.field_3869 = Math.max(0.02, ySpeed * 0.45 + 0.035);
        this.field_3850 = zSpeed * 0.55;
        // Three values in the ranges 0.24–0.34, 0.01–0.035 and 0.008–0.026 are set per particle.
        this.field_3861 = 0.24f + this.field_3840.method_43057() * 0.10f;
        this.field_3842 = 0.01f + this.field_3840.method_43057() * 0.025f;
        this.field_3859 = 0.008f + this.field_3840.method_43057() * 0.018f;
        this.field_3841 = 0.95f;
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Override
    public void method_3070() {
        super.method_3070();
        // Fade out during the second half of the lifetime
        if (this.field_3866 > this.field_3847 / 2) {
            // The clamp keeps alpha from going below 0 in the last ticks.
            this.field_3841 = Math.max(0f, this.field_3841 - 0.08f);
        }
    }

    @Environment(EnvType.CLIENT)
    public static class Provider implements class_707<class_2400> {
        private final class_4002 sprites;

        public Provider(class_4002 sprites) {
            this.sprites = sprites;
        }

        @Override
        public class_703 method_3090(class_2400 type, class_638 level,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new BloodDropParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
