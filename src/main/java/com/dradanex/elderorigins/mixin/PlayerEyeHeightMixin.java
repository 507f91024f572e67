/*
 * Adjusts the value class_1657's getStandingEyeHeight returns. Players in vampire bat form get
 * RaceDimensions.VAMPIRE_BAT_EYE_HEIGHT. Players of a dwarf race get the original value times
 * RaceDimensions.DWARF_SCALE. Everyone else keeps the original.
 */
package com.dradanex.elderorigins.mixin;

import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceDimensions;
import com.dradanex.elderorigins.race.RaceIds;

import net.minecraft.class_1657;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public class PlayerEyeHeightMixin {
   @Inject(
      method = {"getStandingEyeHeight"},
      at = {@At("RETURN")},
      cancellable = true
   )
   private void elderorigins$scaleDwarfEyeHeight(class_4050 pose, class_4048 dimensions, CallbackInfoReturnable<Float> cir) {
      class_1657 player = (class_1657)(Object)this;
      if (player instanceof IRaceData raceData) {
         // Bat form is checked before race, so it overrides dwarf scaling.
         if (RaceDimensions.isVampireBatForm(player)) {
            // Both adjusted results are capped at dimensions.field_18068 minus 0.08, so a larger
            // fixed or scaled value is pulled down to that bound.
            cir.setReturnValue(Math.min(dimensions.field_18068 - 0.08F, RaceDimensions.VAMPIRE_BAT_EYE_HEIGHT));
            return;
         }
         if (!RaceDimensions.isDwarfRace(RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId()))) {
            return;
         }

         // The injection runs at RETURN, so this is the height the target already computed, which
         // the dwarf scaling starts from.
         float original = cir.getReturnValue();
         // scale eye height to 5/6 of the original
         float scaled = original * RaceDimensions.DWARF_SCALE;
         cir.setReturnValue(Math.min(dimensions.field_18068 - 0.08F, scaled));
         return;
      }
   }
}
