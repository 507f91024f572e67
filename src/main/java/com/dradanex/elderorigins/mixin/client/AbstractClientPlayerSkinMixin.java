/*
 * Replaces the skin texture that getSkinTextureLocation returns for a class_742 player with
 * whatever PlayerSkinOverrideResolver.resolve gives back for that player and the original
 * location. The hook runs at every return, and require = 0 with expect = 0 keep loading going if
 * the target method is not found.
 */
package com.dradanex.elderorigins.mixin.client;

import com.dradanex.elderorigins.client.util.PlayerSkinOverrideResolver;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_742.class)
public abstract class AbstractClientPlayerSkinMixin {
    @Inject(method = "getSkinTextureLocation()Lnet/minecraft/resources/ResourceLocation;",
            at = @At("RETURN"), cancellable = true,
            require = 0, expect = 0)
    private void elderorigins$overrideSkinTexture(CallbackInfoReturnable<class_2960> cir) {
        // The cast goes through Object because the mixin class is not a class_742 subtype at
        // compile time.
        class_742 player = (class_742) (Object) this;
        cir.setReturnValue(PlayerSkinOverrideResolver.resolve(player, cir.getReturnValue()));
    }
}
