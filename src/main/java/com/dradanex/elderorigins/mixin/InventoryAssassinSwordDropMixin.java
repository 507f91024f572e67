/*
 * Before class_1661's dropAll runs, removes every ModItems.ASSASSIN_SWORD stack from the inventory
 * of a server player whose normalized race id is assassin. It then calls method_5738 with
 * RaceRewardHandler.ASSASSIN_SWORD_GIVEN_TAG on that player. Because the hook is at HEAD, the
 * swords are gone before dropAll sees any stack, so they are never dropped. Players of other
 * races, and non-server players, drop normally.
 */
package com.dradanex.elderorigins.mixin;

import com.dradanex.elderorigins.item.ModItems;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRewardHandler;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1661.class)
public abstract class InventoryAssassinSwordDropMixin {
   @Shadow
   @Final
   public class_1657 field_7546;

   @Inject(
      method = {"dropAll"},
      at = {@At("HEAD")}
   )
   private void elderorigins$removeAssassinSwordBeforeDrops(CallbackInfo ci) {
      // Only class_3222 instances qualify, and the second check skips any such player that does
      // not implement IRaceData instead of failing on a cast.
      if (this.field_7546 instanceof class_3222 serverPlayer) {
         if (serverPlayer instanceof IRaceData raceData) {
            if ("assassin".equals(RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId()))) {
               class_1661 inventory = (class_1661)(Object)this;
               // Clears the main inventory and then the offhand slot. Other slots keep their
               // stacks.
               removeAssassinSwords(inventory.field_7547);
               removeAssassinSwords(inventory.field_7544);
               serverPlayer.method_5738(RaceRewardHandler.ASSASSIN_SWORD_GIVEN_TAG);
            }
         }
      }
   }

   /**
    * Matching stacks are overwritten in place with class_1799.field_8037 rather than removed, so
    * the list keeps its size and slot indices stay aligned.
    */
   private static void removeAssassinSwords(class_2371<class_1799> stacks) {
      for (int i = 0; i < stacks.size(); i++) {
         if (stacks.get(i).method_31574(ModItems.ASSASSIN_SWORD)) {
            stacks.set(i, class_1799.field_8037);
         }
      }
   }
}
