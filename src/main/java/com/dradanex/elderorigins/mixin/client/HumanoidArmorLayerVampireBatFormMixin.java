/*
 * Cancels the injected layer's render at its head for any class_1657 player who is in vampire bat
 * form per ClientBatFormUtil, or whose race resolves to assassin. The race comes from
 * ClientPlayerRaceCache, keyed by method_5667. It is replaced by the player's own normalized race
 * id whenever that id is not none, so the player's own data wins over the cache.
 */
package com.dradanex.elderorigins.mixin.client;

import com.dradanex.elderorigins.client.ClientPlayerRaceCache;
import com.dradanex.elderorigins.client.util.ClientBatFormUtil;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_970.class)
public class HumanoidArmorLayerVampireBatFormMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void elderorigins$hideArmorInBatForm(class_4587 poseStack,
                                                  class_4597 bufferSource,
                                                  int packedLight,
                                                  class_1309 entity,
                                                  float limbSwing,
                                                  float limbSwingAmount,
                                                  float partialTick,
                                                  float ageInTicks,
                                                  float netHeadYaw,
                                                  float headPitch,
                                                  CallbackInfo ci) {
        if (entity instanceof class_1657 player) {
            // Either condition alone is enough to skip the whole layer.
            if (ClientBatFormUtil.isVampireBatForm(player) || isAssassin(player)) {
                ci.cancel();
            }
        }
    }

    /**
     * The local id is normalized at once so the none test works, and the final id is normalized
     * again before the assassin test, which also covers the cached value. Example: the cache says
     * assassin and the local data says none, so the cache value is kept and the layer is hidden.
     */
    private static boolean isAssassin(class_1657 player) {
        String raceId = ClientPlayerRaceCache.get(player.method_5667());

        if (player instanceof IRaceData data) {
            String localRaceId = RaceIds.normalizeRaceId(data.elderorigins$getRaceId());

            if (!"none".equals(localRaceId)) {
                raceId = localRaceId;
            }
        }

        return "assassin".equals(RaceIds.normalizeRaceId(raceId));
    }
}
