/*
 * After class_3222's restoreFrom, carries the race id over from the old player instance in every
 * case. Cooldowns and racial effects are copied only when alive is true and are cleared otherwise.
 * The new player's dimensions are then refreshed for races with custom dimensions, and bat form is
 * cleared when alive is false.
 */
package com.dradanex.elderorigins.mixin;

import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceDimensions;
import com.dradanex.elderorigins.race.VampireBatForm;

import java.util.Map;
import java.util.Set;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public class ServerPlayerRaceCopyMixin {
   @Inject(
      method = {"restoreFrom"},
      at = {@At("TAIL")}
   )
   private void elderorigins$copyRaceData(class_3222 oldPlayer, boolean alive, CallbackInfo ci) {
      IRaceData oldRaceData = (IRaceData)oldPlayer;
      IRaceData newRaceData = (IRaceData)this;
      // The setters compare against current state and mark dirty only when the copied values
      // differ.
      newRaceData.elderorigins$setRaceId(oldRaceData.elderorigins$getRaceId());
      if (alive) {
         // The getters return copies, so the new player never shares a collection with the old
         // one.
         newRaceData.elderorigins$setCooldowns(oldRaceData.elderorigins$getCooldowns());
         newRaceData.elderorigins$setRacialEffectIds(oldRaceData.elderorigins$getRacialEffectIds());
      } else {
         newRaceData.elderorigins$setCooldowns(Map.of());
         newRaceData.elderorigins$setRacialEffectIds(Set.of());
      }

      if (RaceDimensions.hasCustomDimensions(newRaceData.elderorigins$getRaceId())) {
         RaceDimensions.refreshDimensionsWithSafety((class_3222)(Object)this);
      }

      if (!alive) {
         // Bat form is cleared only on the path where alive is false; otherwise it is left as it
         // is.
         VampireBatForm.clear((class_3222)(Object)this);
      }
   }
}
