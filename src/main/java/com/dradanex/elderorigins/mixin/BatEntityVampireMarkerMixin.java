/*
 * Adds a Boolean entry to the class_2945 that each class_1420 returns from method_5841, and
 * implements VampireBatMarker on top of it, so the vampire-bat flag lives in that data holder
 * rather than in a plain field. The key is registered once for the class. Each instance gives it a
 * false default when defineSynchedData runs. The two interface methods then read and write the
 * entry.
 */
package com.dradanex.elderorigins.mixin;

import com.dradanex.elderorigins.race.VampireBatMarker;

import net.minecraft.class_1420;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1420.class)
public class BatEntityVampireMarkerMixin implements VampireBatMarker {
   @Unique
   private static final class_2940<Boolean> ELDERORIGINS_VAMPIRE_BAT = class_2945.method_12791(class_1420.class, class_2943.field_13323);

   @Unique
   private class_2945 elderorigins$entityData() {
      return ((class_1420)(Object)this).method_5841();
   }

   @Inject(
      method = "defineSynchedData",
      at = {@At("TAIL")}
   )
   private void elderorigins$defineSynchedData(CallbackInfo ci) {
      // Injected at TAIL so the entry is added after the target method's own body; false is the
      // starting state for every new instance.
      this.elderorigins$entityData().method_12784(ELDERORIGINS_VAMPIRE_BAT, false);
   }

   @Override
   public boolean elderorigins$isVampireBat() {
      return this.elderorigins$entityData().method_12789(ELDERORIGINS_VAMPIRE_BAT);
   }

   @Override
   public void elderorigins$setVampireBat(boolean vampireBat) {
      this.elderorigins$entityData().method_12778(ELDERORIGINS_VAMPIRE_BAT, vampireBat);
   }
}
