/*
 * Hooks class_1309's hurt on the server for three race rules. A vampire player with bat exit
 * protection ignores damage from one source type. RaceCombatHandler rewrites the incoming amount.
 * A vampire player attacking outside bat form heals by part of what the target lost. The lifesteal
 * pair shares two per-entity fields: the HEAD injection records the target's method_6032 plus
 * method_6067 total and the attacker, and the RETURN injection consumes and clears them, so both
 * belong to the same hurt call.
 */
package com.dradanex.elderorigins.mixin;

import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceCombatHandler;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.VampireBatForm;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.class_8111;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityDamageMixin {
   /**
    * The target's method_6032 plus method_6067 total taken at HEAD; it is only meaningful while
    * the attacker field below is non-null.
    */
   @Unique
   private float elderorigins$preHurtCombinedHealth;
   /**
    * Set only when the source's method_5529 is a vampire class_3222 that is not in bat form; null
    * means no lifesteal for the current call.
    */
   @Unique
   private class_3222 elderorigins$lifestealAttacker;

   @Inject(
      method = {"hurt"},
      at = {@At("HEAD")},
      cancellable = true
   )
   private void elderorigins$blockBatExitDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
      class_1309 self = (class_1309)(Object)this;
      // Acts only when method_37908().field_9236 is false, the amount is positive and a source
      // exists, before any race lookup.
      if (!self.method_37908().field_9236 && !(amount <= 0.0F) && source != null) {
         if (self instanceof class_3222 player) {
            IRaceData raceData = (IRaceData)player;
            if ("vampire".equals(RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId()))) {
               if (source.method_49708(class_8111.field_42345)) {
                  if (VampireBatForm.hasExitProtection(player)) {
                     player.method_38785();
                     // Returning false cancels the rest of hurt, so this hit applies no damage
                     // while exit protection lasts.
                     cir.setReturnValue(false);
                  }
               }
            }
         }
      }
   }

   @ModifyVariable(
      method = {"hurt"},
      at = @At("HEAD"),
      argsOnly = true,
      ordinal = 0
   )
   private float elderorigins$modifyDamageAmount(float amount, class_1282 source) {
      class_1309 self = (class_1309)(Object)this;
      return self.method_37908().field_9236
         ? amount
         : RaceCombatHandler.modifyDamage(self, source, amount);
   }

   @Inject(
      method = {"hurt"},
      at = {@At("HEAD")}
   )
   private void elderorigins$capturePreDamageState(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
      // Cleared first so an attacker left over from an earlier call cannot trigger lifesteal when
      // this call returns early.
      this.elderorigins$lifestealAttacker = null;
      if (!(amount <= 0.0F)) {
         class_1309 self = (class_1309)(Object)this;
         if (!self.method_37908().field_9236 && source != null) {
            // Hits an attacker deals to itself are excluded, so a vampire gains nothing from its
            // own damage.
            if (source.method_5529() instanceof class_3222 attacker && attacker != self) {
               IRaceData attackerData = (IRaceData)attacker;
               String attackerRace = RaceIds.normalizeRaceId(attackerData.elderorigins$getRaceId());
               if (!"vampire".equals(attackerRace)) {
                  return;
               }

               if (VampireBatForm.isActive(attacker)) {
                  return;
               }

               this.elderorigins$preHurtCombinedHealth = self.method_6032() + self.method_6067();
               this.elderorigins$lifestealAttacker = attacker;
            }
         }
      }
   }

   @Inject(
      method = {"hurt"},
      at = {@At("RETURN")}
   )
   private void elderorigins$applyVampireLifesteal(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
      class_3222 attacker = this.elderorigins$lifestealAttacker;
      this.elderorigins$lifestealAttacker = null;
      // No heal when no attacker was recorded or hurt returned false.
      if (attacker != null && cir.getReturnValue()) {
         class_1309 self = (class_1309)(Object)this;
         // Clamped at zero so a total pushed below zero does not inflate the measured loss.
         float postHurtCombinedHealth = Math.max(0.0F, self.method_6032() + self.method_6067());
         // Uses the real drop in the combined total rather than the requested amount, so any
         // reduction applied inside hurt is counted; for example, 20 before and 14 after gives 6.
         float finalDamage = Math.max(0.0F, this.elderorigins$preHurtCombinedHealth - postHurtCombinedHealth);
         if (!(finalDamage <= 0.0F)) {
            // The heal is the loss times the configured multiplier, capped at the configured
            // maximum; with a multiplier of 0.5 and a cap of 4, a loss of 6 heals 3 and a loss of
            // 10 heals 4.
            float healAmount = Math.min(ElderOriginsConfig.vampireMeleeLifestealMaxHealth(), finalDamage * ElderOriginsConfig.vampireMeleeLifestealMultiplier());
            if (healAmount > 0.0F) {
               attacker.method_6025(healAmount);
            }
         }
      }
   }
}
