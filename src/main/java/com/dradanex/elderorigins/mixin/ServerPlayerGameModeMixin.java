/*
 * After class_3225's changeGameModeForPlayer finishes, passes that manager's player to
 * VampireBatForm.handleGameModeChange, so bat-form handling follows every game mode change.
 */
package com.dradanex.elderorigins.mixin;

import com.dradanex.elderorigins.race.VampireBatForm;

import net.minecraft.class_1934;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3225.class)
public class ServerPlayerGameModeMixin {
   @Shadow
   @Final
   protected class_3222 field_14008;

   /**
    * require = 0 lets the mixin apply without error if the target method is absent, in which case
    * the hook never runs; when present, it runs whatever boolean the method returns.
    */
   @Inject(
      method = {"changeGameModeForPlayer"},
      at = {@At("TAIL")},
      require = 0
   )
   private void elderorigins$onGameModeChanged(class_1934 gameType, CallbackInfoReturnable<Boolean> cir) {
      VampireBatForm.handleGameModeChange(this.field_14008);
   }
}
