/*
 * Cancels the injected layer's render for a player whom ClientBatFormUtil reports to be in vampire
 * bat form. The check runs at the head of render, so none of the layer's drawing happens for that
 * player. Entities that are not class_1657 instances, and players not in bat form, render as
 * usual.
 */
package com.dradanex.elderorigins.mixin.client;

import com.dradanex.elderorigins.client.util.ClientBatFormUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_979.class)
public class ElytraLayerVampireBatFormMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void elderorigins$hideElytraInBatForm(class_4587 poseStack,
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
        // The pattern match filters out non-class_1657 entities and binds the player for the
        // bat-form check in one step.
        if (entity instanceof class_1657 player && ClientBatFormUtil.isVampireBatForm(player)) {
            ci.cancel();
        }
    }
}
