/*
 * Skips renderArmWithItem entirely, for whichever hand and item stack it receives, while
 * ClientBatFormUtil reports the given class_742 player to be in vampire bat form. Cancelling at
 * the head means none of that call's drawing happens for either hand. Otherwise the method runs as
 * usual.
 */
package com.dradanex.elderorigins.mixin.client;

import com.dradanex.elderorigins.client.util.ClientBatFormUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public class ItemInHandRendererVampireBatFormMixin {
    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true)
    private void elderorigins$hideFirstPersonHeldItemsInBatForm(class_742 player,
                                                                 float partialTick,
                                                                 float pitch,
                                                                 class_1268 hand,
                                                                 float swingProgress,
                                                                 class_1799 stack,
                                                                 float equippedProgress,
                                                                 class_4587 poseStack,
                                                                 class_4597 bufferSource,
                                                                 int packedLight,
                                                                 CallbackInfo ci) {
        // Unlike the layer hooks, this parameter is already typed as class_742, so the bat-form
        // test needs no instanceof check first.
        if (ClientBatFormUtil.isVampireBatForm(player)) {
            ci.cancel();
        }
    }
}
