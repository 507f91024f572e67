/*
 * Makes class_1297's canChangeDimensions return false for any entity whose VampireBatMarker flag
 * is set; every other entity runs the normal method.
 */
package com.dradanex.elderorigins.mixin;

import com.dradanex.elderorigins.race.VampireBatMarker;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public class EntityVampireBatPortalMixin {
   @Inject(
      method = {"canChangeDimensions"},
      at = {@At("HEAD")},
      cancellable = true
   )
   private void elderorigins$preventVampireBatDimensionChange(CallbackInfoReturnable<Boolean> cir) {
      // The pattern match lets this run on every class_1297, since only targets that implement
      // VampireBatMarker carry the flag.
      if (this instanceof VampireBatMarker marker && marker.elderorigins$isVampireBat()) {
         cir.setReturnValue(false);
      }
   }
}
