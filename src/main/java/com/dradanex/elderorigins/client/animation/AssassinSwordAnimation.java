/*
 * Computes a sword-swing animation for players holding ModItems.ASSASSIN_SWORD in either hand, as
 * a 10-tick clip split into windup, cut and recovery weights. progress keeps a State per player
 * UUID, watches the value from method_6055 for a fresh rise above 0.03 to restart the clip, and
 * resets that state when the dimension changes or world time goes backwards.
 */
package com.dradanex.elderorigins.client.animation;

import com.dradanex.elderorigins.item.ModItems;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_3532;
import net.minecraft.class_5321;
import net.minecraft.class_742;

@Environment(EnvType.CLIENT)
public final class AssassinSwordAnimation {
    private static final float DURATION_TICKS = 10.0F;
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    private AssassinSwordAnimation() {
    }

    public static Progress progress(class_742 player, float partialTick) {
        if (player == null || player.method_37908() == null || !isHoldingSword(player)) {
            return Progress.NONE;
        }

        UUID id = player.method_5667();
        State state = STATES.computeIfAbsent(id, ignored -> new State());
        float vanillaAttack = player.method_6055(partialTick);
        long now = player.method_37908().method_8510();
        class_5321<class_1937> dimension = player.method_37908().method_27983();
        // Time going backwards or a new dimension means the stored ticks no longer apply.
        if (state.dimension != dimension || now < state.lastGameTime) {
            state.reset(dimension);
        }
        state.lastGameTime = now;

        float elapsed = now - state.startTick + partialTick;
        boolean inactive = elapsed < 0.0F || elapsed > DURATION_TICKS;
        // Restart on a fresh vanilla swing, at most once every few ticks
        if (vanillaAttack > 0.03F && (state.previousVanillaAttack <= 0.03F || inactive)
            && now - state.startTick > 3L) {
            // The 3-tick guard means a clip started at tick 100 cannot restart at 102 or 103, only
            // from 104; a restart begins the clip at the current partial tick.
            state.startTick = now;
            elapsed = partialTick;
        }
        state.previousVanillaAttack = vanillaAttack;

        if (elapsed < 0.0F || elapsed > DURATION_TICKS) {
            return Progress.NONE;
        }

        // Phase windows over t in 0..1: windup ramps in over 0..0.36 and out over 0.46..0.68, cut
        // ramps over 0.28..0.70, recovery over 0.68..1.0. At t = 0.5, windup is about 0.91, cut
        // about 0.54 and recovery 0.
        float t = class_3532.method_15363(elapsed / DURATION_TICKS, 0.0F, 1.0F);
        float windup = smooth(class_3532.method_15363(t / 0.36F, 0.0F, 1.0F))
            * (1.0F - smooth(class_3532.method_15363((t - 0.46F) / 0.22F, 0.0F, 1.0F)));
        float cut = smooth(class_3532.method_15363((t - 0.28F) / 0.42F, 0.0F, 1.0F));
        float recovery = smooth(class_3532.method_15363((t - 0.68F) / 0.32F, 0.0F, 1.0F));
        return new Progress(t, windup, cut, recovery);
    }

    private static boolean isHoldingSword(class_742 player) {
        return player.method_6047().method_31574(ModItems.ASSASSIN_SWORD)
            || player.method_6079().method_31574(ModItems.ASSASSIN_SWORD);
    }

    /**
     * Cubic smoothstep 3x² − 2x³ on a clamped input; 0.5 maps to 0.5 and the ends stay at 0 and 1.
     */
    private static float smooth(float value) {
        float x = class_3532.method_15363(value, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    @Environment(EnvType.CLIENT)
    public record Progress(float value, float windup, float cut, float recovery) {
        public static final Progress NONE = new Progress(0.0F, 0.0F, 0.0F, 0.0F);

        public boolean active() {
            return value > 0.0F;
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class State {
        private float previousVanillaAttack;
        /**
         * These sentinels sit far in the past yet leave room so now minus startTick cannot
         * overflow, which makes a fresh state read as inactive.
         */
        private long startTick = Long.MIN_VALUE / 4L;
        private long lastGameTime = Long.MIN_VALUE / 4L;
        private class_5321<class_1937> dimension;

        private void reset(class_5321<class_1937> dimension) {
            this.previousVanillaAttack = 0.0F;
            this.startTick = Long.MIN_VALUE / 4L;
            this.lastGameTime = Long.MIN_VALUE / 4L;
            this.dimension = dimension;
        }
    }
}
