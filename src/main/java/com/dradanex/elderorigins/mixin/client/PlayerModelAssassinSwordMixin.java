/*
 * After setupAnim finishes, overrides the arm pose of a class_742 player holding
 * ModItems.ASSASSIN_SWORD in either hand. AssassinSwordAnimation.progress gives windup, cut and
 * recovery amounts for the current partial tick. applySwordPose turns these into rotations on one
 * arm and on field_3391, then copies them onto field_3486 or field_3484 and onto field_3483 via
 * method_17138.
 */
package com.dradanex.elderorigins.mixin.client;

import com.dradanex.elderorigins.client.animation.AssassinSwordAnimation;
import com.dradanex.elderorigins.item.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_591;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_591.class)
public class PlayerModelAssassinSwordMixin<T extends class_1309> {
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void elderorigins$applyAssassinSwordPose(T entity,
                                                      float limbSwing,
                                                      float limbSwingAmount,
                                                      float ageInTicks,
                                                      float netHeadYaw,
                                                      float headPitch,
                                                      CallbackInfo ci) {
        class_591<?> model = (class_591<?>) (Object) this;
        if (!(entity instanceof class_742 player)) {
            return;
        }

        class_1799 mainHand = player.method_6047();
        class_1799 offHand = player.method_6079();
        boolean mainHandSword = mainHand.method_31574(ModItems.ASSASSIN_SWORD);
        boolean offHandSword = offHand.method_31574(ModItems.ASSASSIN_SWORD);

        if (!mainHandSword && !offHandSword) {
            return;
        }

        // setupAnim receives no partial tick, so it is derived as ageInTicks minus field_6012.
        float partialTick = ageInTicks - player.field_6012;
        AssassinSwordAnimation.Progress attack = AssassinSwordAnimation.progress(player, partialTick);
        // A main-hand sword counts as right-handed when method_6068 is field_6183. With only an
        // off-hand sword, it counts as right-handed when method_6068 is field_6182. When both
        // hands hold one, the main hand decides.
        boolean rightHanded = mainHandSword
                ? player.method_6068() == class_1306.field_6183
                : player.method_6068() == class_1306.field_6182;

        applySwordPose(model, attack.windup(), attack.cut(), attack.recovery(), rightHanded);
    }

    private void applySwordPose(class_591<?> model, float windup, float cut, float recovery, boolean rightHanded) {
        // side mirrors the twist for left-handed swings. With windup 1 and cut 0, field_3675 gains
        // 0.32 times side.
        float side = rightHanded ? 1.0F : -1.0F;

        model.field_3391.field_3675 += side * (0.04F + windup * 0.28F - cut * 0.38F);

        if (rightHanded) {
            // field_3654 is assigned, not added, so the earlier pose is discarded. At rest it is
            // -1.28, at full windup -2.0, and at full windup plus full cut -1.12.
            model.field_3401.field_3654 = -1.28F - windup * 0.72F + cut * 0.88F + recovery * 0.28F;
            model.field_3401.field_3675 = -0.18F - windup * 0.62F + cut * 0.72F;
            model.field_3401.field_3674 = 0.04F + windup * 0.44F - cut * 0.55F;
            model.field_3486.method_17138(model.field_3401);
        } else {
            model.field_27433.field_3654 = -1.28F - windup * 0.72F + cut * 0.88F + recovery * 0.28F;
            // Same field_3654 formula as the right arm, with the other two rotations negated to
            // mirror it.
            model.field_27433.field_3675 = 0.18F + windup * 0.62F - cut * 0.72F;
            model.field_27433.field_3674 = -0.04F - windup * 0.44F + cut * 0.55F;
            model.field_3484.method_17138(model.field_27433);
        }

        // This copy runs last so that field_3483 picks up the field_3675 change made above.
        model.field_3483.method_17138(model.field_3391);
    }
}
