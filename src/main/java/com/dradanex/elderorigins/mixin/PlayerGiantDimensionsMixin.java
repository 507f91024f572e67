/*
 * Mixin on the player class that rescales its collision dimensions and standing eye height where
 * the original methods return. The value from those methods is kept whenever the race helpers give
 * no change.
 */
package com.dradanex.elderorigins.mixin;

import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceDimensions;

import net.minecraft.class_1657;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerGiantDimensionsMixin
{
    @Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
    private void elderorigins$scaleGiantDimensions(class_4050 pose, CallbackInfoReturnable<class_4048> cir)
    {
        class_1657 self = (class_1657) (Object) this;
        class_4048 scaled = RaceDimensions.scaleDimensions(self, pose, cir.getReturnValue());
        // This is a reference comparison, so the value is replaced only when the helper hands back
        // a different object; returning the incoming value means no override.
        if (scaled != cir.getReturnValue())
        {
            cir.setReturnValue(scaled);
        }
    }

    @Inject(method = "getStandingEyeHeight", at = @At("RETURN"), cancellable = true)
    private void elderorigins$scaleGiantEyeHeight(class_4050 pose, class_4048 dimensions, CallbackInfoReturnable<Float> cir)
    {
        // Only players carrying race data have their eye height scaled; for example, a scale of
        // 1.5 turns an eye height of 1.62 into 2.43.
        if (this instanceof IRaceData raceData)
        {
            float scale = RaceDimensions.scaleForRace(raceData.elderorigins$getRaceId());
            if (scale != 1.0F)
            {
                cir.setReturnValue(cir.getReturnValue() * scale);
            }
        }
    }
}
