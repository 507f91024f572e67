/*
 * Client-only mixin that runs after the player renderer's own scaling, resizes the model by the
 * player's race scale, and lifts dwarves slightly.
 */
package com.dradanex.elderorigins.mixin.client;

import com.dradanex.elderorigins.client.util.ClientRaceUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class PlayerRendererGiantScaleMixin
{
    private static final float DWARF_RENDER_Y_OFFSET = 0.02F;

    @Inject(method = "scale", at = @At("TAIL"))
    private void elderorigins$scaleGiantPlayer(class_742 player, class_4587 poseStack, float partialTickTime, CallbackInfo ci)
    {
        float scale = ClientRaceUtil.scaleFor(player);
        if (scale == 1.0F)
        {
            return;
        }
        // Scaling all three axes by the same factor keeps the model's proportions.
        poseStack.method_22905(scale, scale, scale);

        if (ClientRaceUtil.isDwarf(player))
        {
            // The translation comes after the scale, so the 0.02 lift is scaled too; at a scale of
            // 0.8 it becomes 0.016. Because of the early return, dwarves get no lift when their
            // scale is exactly 1.
            poseStack.method_22904(0.0D, DWARF_RENDER_Y_OFFSET, 0.0D);
        }
    }
}
