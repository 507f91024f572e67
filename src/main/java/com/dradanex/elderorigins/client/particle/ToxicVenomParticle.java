/*
 * Defines a client-side particle that starts from damped spawn speeds plus a small random jitter,
 * shrinks a little every tick, and fades over the second half of its life. The nested Provider
 * creates one particle for each spawn request and passes the shared sprite set to it.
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
public class ToxicVenomParticle extends class_4003 {
    protected ToxicVenomParticle(class_638 level,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed,
                                class_4002 sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.method_18140(sprites);
        this.field_3847 = 18 + this.field_3840.method_43048(14);
        // A small negative value, unlike BloodDropParticle's positive 0.42.
        this.field_3844 = -0.025f;
        this.field_28786 = 0.82f;
        this.field_17867 = 0.085f + this.field_3840.method_43057() * 0.075f;
        // Horizontal components keep 0.38 of the spawn speed plus a jitter of up to ±0.0075,
        // centred by subtracting 0.5 from the random value.
        this.field_3852 = xSpeed * 0.38 + (this.field_3840.method_43058() - 0.5) * 0.015;
        // An offset between 0.012 and 0.037 is added to a quarter of ySpeed, so a zero ySpeed
        // still yields a positive value.
        this.field_3869 = ySpeed * 0.25 + 0.012 + this.field_3840.method_43058() * 0.025;
        this.field_3850 = zSpeed * 0.38 + (this.field_3840.method_43058() - 0.5) * 0.015;
        // Three values in the ranges 0.18–0.28, 0.82–0.98 and 0.10–0.18 are set per particle.
        this.field_3861 = 0.18f + this.field_3840.method_43057() * 0.10f;
        this.field_3842 = 0.82f + this.field_3840.method_43057() * 0.16f;
        this.field_3859 = 0.10f + this.field_3840.method_43057() * 0.08f;
        this.field_3841 = 0.88f;
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Override
    public void method_3070() {
        super.method_3070();
        // Shrinking by 1.8% each tick compounds, so after 30 ticks the size is about 0.58 of its
        // starting value.
        this.field_17867 *= 0.982f;
        // Fade out during the second half of the lifetime
        if (this.field_3866 > this.field_3847 / 2) {
            // At 0.055 per tick from 0.88, reaching 0 takes 16 fading ticks. A short life has
            // fewer ticks after its halfway point, so it can end before alpha reaches 0.
            this.field_3841 = Math.max(0f, this.field_3841 - 0.055f);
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
            return new ToxicVenomParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
