/*
 * Hides racial effects from the list that renderEffects draws. The call to
 * LocalPlayer.getActiveEffects inside that method is redirected, and effects whose id is in the
 * player's racial effect id set are dropped before drawing. Only the drawn list is filtered; the
 * player's own effect collection is not touched.
 */
package com.dradanex.elderorigins.mixin.client;

import com.dradanex.elderorigins.race.IRaceData;

import java.util.Collection;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1293;
import net.minecraft.class_2960;
import net.minecraft.class_485;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_485.class)
public abstract class EffectRenderingInventoryScreenMixin {
    @Redirect(method = "renderEffects",
    		at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getActiveEffects()Ljava/util/Collection;"))
    private Collection<class_1293> elderorigins$filterRacialEffects(class_746 player) {
        Collection<class_1293> activeEffects = player.method_6026();

        if (player instanceof IRaceData raceData) {
            Set<String> racialEffectIds = raceData.elderorigins$getRacialEffectIds();

            // An empty set skips the stream and hands back the original collection.
            if (racialEffectIds.isEmpty()) {
                return activeEffects;
            }

            return activeEffects.stream()
                    .filter(instance -> !racialEffectIds.contains(effectId(instance)))
                    .toList();
        }

        return activeEffects;
    }

    /**
     * Returns the string form of the effect's key in class_7923.field_41174, which is the form the
     * racial ids are compared against. A null key falls back to an empty string instead of
     * throwing.
     */
    private static String effectId(class_1293 instance) {
        class_2960 key = class_7923.field_41174.method_10221(instance.method_5579());
        return key != null ? key.toString() : "";
    }
}
