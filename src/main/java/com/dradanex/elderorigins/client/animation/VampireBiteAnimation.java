/*
 * Plays and poses a vampire bite for players on the client. register adds an empty ModifierLayer
 * under LAYER_ID at priority 1000 to each player's animation data, and playFromServer records a
 * target id and a 28-tick window in static fields and puts the vampire_bite keyframe animation on
 * that layer of the local player. poseFor turns either the server-synced end tick stored under
 * "state:vampire_blood_bite" or that local window into a weight and pulse that ramp in and fade
 * out.
 */
package com.dradanex.elderorigins.client.animation;

import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.race.IRaceData;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

@Environment(EnvType.CLIENT)
public final class VampireBiteAnimation {
    private static final int DURATION_TICKS = 28;
    private static final class_2960 LAYER_ID = new class_2960("elderorigins", "vampire_bite_layer");
    private static final class_2960 ANIMATION_ID = new class_2960("elderorigins", "vampire_bite");

    /**
     * Here -1 means no locally started bite; the bite state is shared across the whole client, so
     * it only ever poses the local player.
     */
    private static int targetId = -1;
    private static long startTick;
    private static long endTick;

    private VampireBiteAnimation() {
    }

    public static void register() {
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(
            LAYER_ID,
            1000,
            player -> new ModifierLayer<>()
        );
    }

    public static void playFromServer(int syncedTargetId) {
        class_310 client = class_310.method_1551();
        // Negative ids are the no-bite value and are ignored; without a local player there is no
        // world time to start from.
        if (client.field_1724 == null || syncedTargetId < 0) {
            return;
        }

        targetId = syncedTargetId;
        startTick = client.field_1724.method_37908().method_8510();
        endTick = startTick + DURATION_TICKS;
        playPlayerAnimator(client.field_1724);
    }

    private static void playPlayerAnimator(class_742 player) {
        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(ANIMATION_ID);
        if (animation == null) {
            ElderOrigins.LOGGER.warn("Missing player animation resource: {}", ANIMATION_ID);
            return;
        }

        // Needs register to have run, since its factory creates the layer looked up here;
        // otherwise this logs and returns without playing.
        IAnimation layer = PlayerAnimationAccess.getPlayerAssociatedData(player).get(LAYER_ID);
        if (!(layer instanceof ModifierLayer<?> modifierLayer)) {
            ElderOrigins.LOGGER.warn("Missing player animation layer: {}", LAYER_ID);
            return;
        }

        ModifierLayer<IAnimation> typedLayer = (ModifierLayer<IAnimation>) modifierLayer;
        KeyframeAnimationPlayer playerAnimation = new KeyframeAnimationPlayer(animation)
            .setFirstPersonMode(FirstPersonMode.THIRD_PERSON_MODEL)
            .setFirstPersonConfiguration(new FirstPersonConfiguration(true, true, false, false));
        typedLayer.setAnimation(playerAnimation);
    }

    public static Pose poseFor(class_742 player, float ageInTicks) {
        if (player == null || !(player instanceof IRaceData raceData)) {
            return Pose.NONE;
        }

        long now = player.method_37908().method_8510();
        // The stored cooldown is read as an absolute end tick in world time.
        long serverEndTick = raceData.elderorigins$getCooldown("state:vampire_blood_bite");
        boolean syncedActive = serverEndTick > now;
        // The local window includes endTick itself.
        boolean localActive = targetId >= 0 && now <= endTick && player == class_310.method_1551().field_1724;
        if (!syncedActive && !localActive) {
            return Pose.NONE;
        }

        // A living target that moved out of range ends the locally started bite
        if (localActive) {
            class_1297 target = player.method_37908().method_8469(targetId);
            // A target that is missing, not a class_1309, or fails method_5805 keeps the bite
            // going; only a target for which method_5739 gives more than 4.0 ends it.
            if (target instanceof class_1309 livingTarget
                && (livingTarget.method_5805() && player.method_5739(livingTarget) > 4.0D)) {
                localActive = false;
            }
        }

        float partial = ageInTicks - player.field_6012;
        // The synced path assumes a window of DURATION_TICKS + 2 = 30 ticks: an end 30 ticks ahead
        // gives elapsed 0, one 14 ticks ahead gives 16. Adding partial, ageInTicks minus
        // field_6012, smooths motion between ticks.
        float elapsed = localActive
            ? Math.max(0.0F, (float) (now - startTick) + partial)
            : Math.max(0.0F, (float) (DURATION_TICKS + 2) - (float) (serverEndTick - now) + partial);
        float normalized = Math.min(1.0F, elapsed / DURATION_TICKS);
        // Weight eases in over the first quarter and fades over the last 22%: at normalized 0.125
        // hold is 0.5, and at 1.0 fade reaches 0, so the pose ends at zero weight.
        float hold = smoothStep(Math.min(1.0F, normalized * 4.0F));
        float fade = normalized > 0.78F ? 1.0F - smoothStep((normalized - 0.78F) / 0.22F) : 1.0F;
        float weight = hold * fade;
        // A small sine wobble of amplitude 0.035 scaled by weight, so it vanishes as the bite
        // fades.
        float pulse = (float) Math.sin(ageInTicks * 1.35F) * 0.035F * weight;
        return new Pose(weight, pulse);
    }

    private static float smoothStep(float value) {
        float x = Math.max(0.0F, Math.min(1.0F, value));
        return x * x * (3.0F - 2.0F * x);
    }

    @Environment(EnvType.CLIENT)
    public record Pose(float weight, float pulse) {
        public static final Pose NONE = new Pose(0.0F, 0.0F);

        /**
         * The small threshold makes a weight that has faded to near zero count as inactive.
         */
        public boolean active() {
            return weight > 0.001F;
        }
    }
}
