/*
 * For a vampire player who matches neither method_7337 nor method_7325, swaps the food icons drawn
 * by renderPlayerHealth for icons from blood_hunger.png. Both hooks gate on
 * elderorigins$shouldRenderBloodFood. The ModifyArgs hook moves matching 9x9 blits during the
 * method, and the TAIL hook then draws ten blood icons from the player's food level. Both hooks
 * place icons using the shadowed field_2011 and field_2029, so they must agree on the row at
 * field_2029 - 39.
 */
package com.dradanex.elderorigins.mixin.client;

import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class GuiVampireBloodFoodMixin {
    /**
     * The texture holds three 9-pixel frames side by side, 27 by 9 in total, with the empty, half
     * and full frames at the U offsets below.
     */
    @Unique
    private static final class_2960 ELDERORIGINS_BLOOD_HUNGER = new class_2960("elderorigins", "textures/gui/blood_hunger.png");
    @Unique
    private static final int ICON_SIZE = 9;
    @Unique
    private static final int EMPTY_U = 0;
    @Unique
    private static final int HALF_U = 9;
    @Unique
    private static final int FULL_U = 18;

    @Shadow
    @Final
    private class_310 field_2035;
    @Shadow
    private int field_2011;
    @Shadow
    private int field_2029;

    @ModifyArgs(method = "renderPlayerHealth", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;blit(Lnet/minecraft/resources/ResourceLocation;IIIIII)V"))
    private void elderorigins$hideVanillaFoodIcons(Args args) {
        if (!elderorigins$shouldRenderBloodFood()) {
            return;
        }

        // The code treats blit argument 1 and 2 as x and y, and 5 and 6 as width and height;
        // argument 0 is the texture.
        int x = args.get(1);
        int y = args.get(2);
        int width = args.get(5);
        int height = args.get(6);

        // Move vanilla food icons off screen so the blood icons replace them
        if (width == ICON_SIZE && height == ICON_SIZE
                && x >= this.field_2011 / 2
                && Math.abs(y - (this.field_2029 - 39)) <= 4) {
            // Only x and y change, so the blit still runs but lands at -1000, -1000. Any other 9x9
            // icon drawn right of half of field_2011 and within 4 pixels of that row is moved as
            // well.
            args.set(1, -1000);
            args.set(2, -1000);
        }
    }

    @Inject(method = "renderPlayerHealth", at = @At("TAIL"))
    private void elderorigins$renderBloodFood(class_332 guiGraphics, CallbackInfo ci) {
        // field_1724 is dereferenced below, so it is checked here as well as in the gate.
        if (!elderorigins$shouldRenderBloodFood() || this.field_2035.field_1724 == null) {
            return;
        }

        int foodLevel = this.field_2035.field_1724.method_7344().method_7586();
        int y = this.field_2029 - 39;

        // Icons run right to left. Icon 0 starts at field_2011 / 2 + 82, and each next icon is 8
        // pixels further left, so neighbouring 9-pixel icons overlap by one pixel.
        for (int i = 0; i < 10; i++) {
            int x = this.field_2011 / 2 + 91 - i * 8 - ICON_SIZE;
            // The empty frame is always drawn first as a background, and a full or half frame is
            // layered on top of it.
            guiGraphics.method_25290(ELDERORIGINS_BLOOD_HUNGER, x, y, EMPTY_U, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE * 3, ICON_SIZE);

            // Each icon covers two food points: icon i is full when foodLevel exceeds 2i + 1 and
            // half when it equals 2i + 1. For foodLevel 7, icons 0 to 2 are full (1, 3 and 5 are
            // below 7), icon 3 is half, and the rest stay empty.
            int foodForIcon = i * 2 + 1;
            if (foodForIcon < foodLevel) {
                guiGraphics.method_25290(ELDERORIGINS_BLOOD_HUNGER, x, y, FULL_U, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE * 3, ICON_SIZE);
            } else if (foodForIcon == foodLevel) {
                guiGraphics.method_25290(ELDERORIGINS_BLOOD_HUNGER, x, y, HALF_U, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE * 3, ICON_SIZE);
            }
        }
    }

    @Unique
    private boolean elderorigins$shouldRenderBloodFood() {
        class_1657 player = this.field_2035.field_1724;
        if (player == null || player.method_7337() || player.method_7325()) {
            return false;
        }

        if (player instanceof IRaceData data) {
            // The id is normalized first, so any form that RaceIds.normalizeRaceId maps to vampire
            // qualifies.
            return "vampire".equals(RaceIds.normalizeRaceId(data.elderorigins$getRaceId()));
        }

        return false;
    }
}
