/*
 * Lets a vampire-race player bite a living creature by using it with the main hand, with all
 * effects applied on the server. A bite turns the player toward the target's neck, nudges them
 * closer and freezes the target. It then either hurts the vampire (hostile target) or feeds them
 * (other targets), and starts a cooldown. Three UUID-keyed maps carry the bite across later ticks:
 * head locks on the biter, frozen mobs, and fed-on creatures scheduled to die. tickServer walks
 * these maps at the end of every server tick, and register wires up the callbacks that drive all
 * of it.
 */
package com.dradanex.elderorigins.race;

import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.particle.ModParticles;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.server.MinecraftServer;

public final class VampireBloodDrain {
    /**
     * Registry key for the damage type elderorigins:vampire_hostile_bite, used only as the source
     * of the damage the vampire takes when biting a hostile target.
     */
    private static final class_5321<class_8110> VAMPIRE_HOSTILE_BITE_DAMAGE = class_5321.method_29179(class_7924.field_42534, new class_2960("elderorigins", "vampire_hostile_bite"));

    /**
     * Cooldown-style entry marking the bite animation as running for BITE_ANIMATION_TICKS (30)
     * ticks from the bite.
     */
    public static final String BITE_ANIMATION_STATE_KEY = "state:vampire_blood_bite";
    private static final String COOLDOWN_KEY = "ability:vampire_blood_drain";
    private static final int BITE_ANIMATION_TICKS = 30;
    /**
     * Deadline for the frozen-mob entry; the two freeze effects last FREEZE_TICKS + 5 = 30 ticks,
     * so they outlast the map entry by 5 ticks.
     */
    private static final int FREEZE_TICKS = 25;
    /**
     * Ticks between the vampire becoming full and the drained creature being killed.
     */
    private static final int PEACEFUL_KILL_DELAY_TICKS = 80;
    private static final int PEACEFUL_FOOD_RESTORE = 2;
    private static final float PEACEFUL_SATURATION_RESTORE = 0.4f;
    /**
     * A player farther than 1.35 blocks but nearer than 3.25 is pushed toward the target, by at
     * most 0.24 per bite.
     */
    private static final double DRINK_PULL_DISTANCE = 1.35D;
    private static final double DRINK_PULL_STRENGTH = 0.24D;
    /**
     * Ticks during which tickServer keeps re-aiming the biter at the target's neck.
     */
    private static final int HEAD_LOCK_TICKS = 24;

    /**
     * Entries are replaced by put or compute, removed in tickServer, and cleared when the server
     * stops.
     */
    private static final Map<UUID, FrozenMobState> FROZEN_MOBS = new ConcurrentHashMap<>();
    private static final Map<UUID, PendingPeacefulKill> PENDING_PEACEFUL_KILLS = new ConcurrentHashMap<>();
    private static final Map<UUID, BiteHeadLock> BITE_HEAD_LOCKS = new ConcurrentHashMap<>();

    private VampireBloodDrain() {
    }

    public static void register() {
        UseEntityCallback.EVENT.register(VampireBloodDrain::interact);
        ServerTickEvents.END_SERVER_TICK.register(VampireBloodDrain::tickServer);
        // All three maps are keyed by UUID and hold tick deadlines from the world that is
        // stopping, so they are cleared to keep them from carrying over into the next server in the
        // same process. Frozen mobs get their no-AI flag back first, before the world is saved.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            FROZEN_MOBS.forEach((uuid, state) -> {
                if (findEntity(server, uuid) instanceof class_1308 mob) {
                    mob.method_5977(state.wasNoAi);
                }
            });
            FROZEN_MOBS.clear();
            PENDING_PEACEFUL_KILLS.clear();
            BITE_HEAD_LOCKS.clear();
        });
    }

    /**
     * Checks run in a fixed order and return before any state changes. The client only gets as far
     * as the cooldown check, while the server does all the work.
     */
    private static class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hitResult) {
        if (hand != class_1268.field_5808 || player == null || entity == null || player.method_7325()) {
            return class_1269.field_5811;
        }
        if (!(player instanceof IRaceData raceData) || !"vampire".equals(RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId()))) {
            return class_1269.field_5811;
        }
        if (VampireBatForm.isActive(player instanceof class_3222 serverPlayer ? serverPlayer : null)) {
            return class_1269.field_5811;
        }
        // The target must be a living entity other than the player, currently alive and not a
        // vampire bat visual.
        if (!(entity instanceof class_1309 target) || entity == player || !target.method_5805() || isVampireBatVisual(entity)) {
            return class_1269.field_5811;
        }
        // A fully fed vampire cannot drink.
        if (player.method_7344().method_7586() >= 20) {
            return class_1269.field_21466;
        }

        long now = world.method_8510();
        // Hostility is decided before the cooldown check but is only used once the bite goes
        // ahead.
        boolean hostile = isHostile(target);
        if (!raceData.elderorigins$isCooldownReady(COOLDOWN_KEY, now)) {
            return class_1269.field_5814;
        }

        if (world.field_9236) {
            return class_1269.field_5812;
        }

        // The head lock and approach come first, then the animation flag and the freeze, then the
        // drain. The cooldown is set afterwards from the config, and sendSync goes last so the
        // client receives both cooldown entries.
        if (player instanceof class_3222 serverPlayer) {
            faceAndApproachTarget(serverPlayer, target);
            raceData.elderorigins$setCooldownForTicks(BITE_ANIMATION_STATE_KEY, now, BITE_ANIMATION_TICKS);
            freezeTarget(target, now);
            if (hostile) {
                drainHostile(serverPlayer, target);
            } else {
                drainPeaceful(serverPlayer, target);
            }
            raceData.elderorigins$setCooldownForTicks(COOLDOWN_KEY, now, ElderOriginsConfig.vampireBloodDrainCooldownTicks());
            world.method_8396(null, target.method_24515(), class_3417.field_17614, class_3419.field_15248, 0.45F, 0.75F);
            spawnBloodParticles(serverPlayer, target);
            ElderOriginsNetworking.sendVampireBiteAnimation(serverPlayer, target);
            ElderOriginsNetworking.sendSync(serverPlayer);
            return class_1269.field_21466;
        }
        return class_1269.field_5811;
    }

    private static void drainPeaceful(class_3222 player, class_1309 target) {
        // Adds 2 food and a 0.4 saturation modifier; for example, food 18 becomes 20, which meets
        // the threshold below and schedules the kill.
        player.method_7344().method_7585(PEACEFUL_FOOD_RESTORE, PEACEFUL_SATURATION_RESTORE);
        // Once the vampire is full, the drained creature dies after a short delay.
        if (player.method_7344().method_7586() >= 20) {
            // One entry per target, so a later bite on the same creature replaces its deadline;
            // the deadline is based on the target's world time.
            PENDING_PEACEFUL_KILLS.put(target.method_5667(), new PendingPeacefulKill(player.method_5667(), target.method_37908().method_8510() + PEACEFUL_KILL_DELAY_TICKS));
        }
    }

    private static void drainHostile(class_3222 player, class_1309 target) {
        applyHostileBiteDamage(player, target, ElderOriginsConfig.vampireHostileBiteDamage());
    }

    // Biting a hostile creature hurts the vampire: absorption is used up first, then health.
    private static void applyHostileBiteDamage(class_3222 player, class_1309 target, float amount) {
        // Does nothing for null arguments, a dead player or a non-positive amount, so a zero or
        // negative configured damage has no effect.
        if (player == null || target == null || amount <= 0.0F || !player.method_5805()) {
            return;
        }
        class_1282 source = player.method_48923().method_48796(VAMPIRE_HOSTILE_BITE_DAMAGE, target);
        // Example: amount 6 with absorption 4 leaves absorption 0 and 2 remaining; with health 10
        // the player is set to 8 directly, without a damage event.
        float remaining = amount;
        float absorption = player.method_6067();
        if (absorption > 0.0F) {
            float absorbed = Math.min(absorption, remaining);
            player.method_6073(absorption - absorbed);
            remaining -= absorbed;
        }
        if (remaining <= 0.0F) {
            player.field_6037 = true;
            return;
        }
        float health = player.method_6032();
        if (health > remaining) {
            player.method_6033(health - remaining);
            player.field_6037 = true;
            return;
        }
        // Reached only when the remaining damage is at least the player's health. The hit is
        // raised to at least health + 1 so it is lethal; for example, health 5 with 5 remaining
        // deals 6. If method_5643 returns false and the player still lives, method_5768 is called
        // instead.
        player.field_6008 = 0;
        if (!player.method_5643(source, Math.max(remaining, health + 1.0F)) && player.method_5805()) {
            player.method_5768();
        }
    }

    private static boolean isHostile(class_1309 target) {
        // Hostile when the target implements class_1569 or its type's category is field_6302.
        return target instanceof class_1569 || target.method_5864().method_5891() == class_1311.field_6302;
    }

    private static void freezeTarget(class_1309 target, long now) {
        // Velocity is zeroed and two effects at amplifier 255 are applied, hidden from particles
        // and icon, for 30 ticks.
        target.method_18800(0.0D, 0.0D, 0.0D);
        target.field_6037 = true;
        target.method_6092(new class_1293(class_1294.field_5909, FREEZE_TICKS + 5, 255, true, false, false));
        target.method_6092(new class_1293(class_1294.field_5911, FREEZE_TICKS + 5, 255, true, false, false));
        if (target instanceof class_1308 mob) {
            // Keep the original no-AI flag so it can be restored when the freeze ends.
            FROZEN_MOBS.compute(target.method_5667(), (uuid, previous) -> {
                // A mob bitten again while still frozen keeps its first saved flag; reading it now
                // would capture the true set by the earlier freeze, and the mob would never get
                // its AI back. The deadline moves to now + 25.
                boolean wasNoAi = previous != null ? previous.wasNoAi : mob.method_5987();
                mob.method_5977(true);
                return new FrozenMobState(wasNoAi, now + FREEZE_TICKS);
            });
        }
    }

    private static void faceAndApproachTarget(class_3222 player, class_1309 target) {
        lookAtBitePoint(player, target);
        // One lock per player; a new bite replaces any earlier lock.
        BITE_HEAD_LOCKS.put(player.method_5667(), new BiteHeadLock(target.method_5667(), player.method_37908().method_8510() + HEAD_LOCK_TICKS));
        double distance = player.method_5739(target);
        // Example: at distance 2.0 the push is min(0.24, 0.65) = 0.24; at 1.4 it is 0.05, so the
        // player stops at about 1.35 blocks. The push is horizontal only.
        if (distance > DRINK_PULL_DISTANCE && distance < 3.25D) {
            class_243 pull = target.method_19538().method_1020(player.method_19538()).method_1029().method_1021(Math.min(DRINK_PULL_STRENGTH, distance - DRINK_PULL_DISTANCE));
            player.method_5762(pull.field_1352, 0.0D, pull.field_1350);
        }
        player.field_6037 = true;
    }

    private static void tickServer(MinecraftServer server) {
        // All deadlines are compared against this single world's time from method_30002.
        long now = server.method_30002().method_8510();

        // A lock is dropped when the player is offline, its deadline has passed (strictly greater,
        // so it still holds on untilTick), or the target is missing or dead; otherwise the player
        // is re-aimed every tick.
        BITE_HEAD_LOCKS.entrySet().removeIf(entry -> {
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null || now > entry.getValue().untilTick) {
                return true;
            }
            class_1297 entity = findEntity(server, entry.getValue().targetId);
            if (!(entity instanceof class_1309 target) || !target.method_5805()) {
                return true;
            }
            lookAtBitePoint(player, target);
            return false;
        });

        // Before the deadline, the mob's velocity is zeroed again every tick. At the deadline its
        // saved flag is restored; a mob that cannot be found or is dead is simply dropped.
        FROZEN_MOBS.entrySet().removeIf(entry -> {
            class_1297 entity = findEntity(server, entry.getKey());
            if (!(entity instanceof class_1308 mob) || !mob.method_5805()) {
                return true;
            }
            if (now < entry.getValue().untilTick) {
                mob.method_18800(0.0D, 0.0D, 0.0D);
                mob.field_6037 = true;
                return false;
            }
            mob.method_5977(entry.getValue().wasNoAi);
            return true;
        });

        // Entries that are not yet due stay, and a missing or dead target is dropped. Otherwise
        // the target takes Float.MAX_VALUE damage, sourced from the vampire if they are online and
        // from the target itself if not.
        PENDING_PEACEFUL_KILLS.entrySet().removeIf(entry -> {
            if (now < entry.getValue().killAtTick) {
                return false;
            }
            class_1297 entity = findEntity(server, entry.getKey());
            if (!(entity instanceof class_1309 target)) {
                return true;
            }
            if (!target.method_5805()) {
                return true;
            }
            class_3222 player = server.method_3760().method_14602(entry.getValue().playerId);
            if (player == null) {
                target.method_5643(target.method_48923().method_48831(), Float.MAX_VALUE);
            } else {
                target.method_5643(player.method_48923().method_48831(), Float.MAX_VALUE);
            }
            return true;
        });
    }

    /**
     * Searches each loaded world in the server's order and returns the first match, or null if
     * none has the UUID.
     */
    private static class_1297 findEntity(MinecraftServer server, UUID entityId) {
        for (class_3218 world : server.method_3738()) {
            class_1297 entity = world.method_14190(entityId);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    private static boolean isVampireBatVisual(class_1297 entity) {
        return entity instanceof VampireBatMarker marker && marker.elderorigins$isVampireBat();
    }

    // Turns the player towards a point slightly below the target's eyes (the neck).
    private static void lookAtBitePoint(class_3222 player, class_1309 target) {
        class_243 eye = player.method_33571();
        // The aim point sits 18% of the target's height below its eyes, for example 0.324 blocks
        // for a height of 1.8.
        class_243 targetPoint = target.method_33571().method_1023(0.0D, target.method_17682() * 0.18D, 0.0D);
        class_243 diff = targetPoint.method_1020(eye);
        double horizontal = Math.sqrt(diff.field_1352 * diff.field_1352 + diff.field_1350 * diff.field_1350);
        // atan2 measures from the x axis, so 90 degrees are subtracted to get yaw. Pitch is
        // negated, tilted down 8 degrees and clamped to [-65, 55]; a target level with the eyes
        // gives pitch 8.
        float yaw = (float) (Math.atan2(diff.field_1350, diff.field_1352) * (180.0D / Math.PI)) - 90.0F;
        float pitch = (float) -(Math.atan2(diff.field_1351, horizontal) * (180.0D / Math.PI));
        pitch = Math.max(-65.0F, Math.min(55.0F, pitch + 8.0F));
        player.method_36456(yaw);
        player.method_36457(pitch);
        player.method_5847(yaw);
        player.method_5636(yaw);
        player.field_6037 = true;
    }

    private static void spawnBloodParticles(class_3222 player, class_1309 target) {
        if (!(target.method_37908() instanceof class_3218 world)) {
            return;
        }
        class_243 fromTargetToPlayer = player.method_19538().method_1020(target.method_19538()).method_18805(1.0D, 0.0D, 1.0D);
        // Points horizontally from the target toward the player. When the player is almost
        // straight above (squared length of 0.0001 or less), it falls back to a flattened vector
        // derived from the target's rotation.
        class_243 direction = fromTargetToPlayer.method_1027() > 0.0001D ? fromTargetToPlayer.method_1029() : target.method_5720().method_22882().method_18805(1.0D, 0.0D, 1.0D).method_1029();
        // For a target 0.6 wide, 0.33 is raised to the 0.35 floor; for a height of 1.8 the burst
        // sits 1.296 above the feet, and 18 drops are spawned.
        double sideOffset = Math.max(0.35D, target.method_17681() * 0.55D);
        double x = target.method_23317() + direction.field_1352 * sideOffset;
        double y = target.method_23318() + Math.max(0.55D, target.method_17682() * 0.72D);
        double z = target.method_23321() + direction.field_1350 * sideOffset;
        world.method_14199(ModParticles.BLOOD_DROP, x, y, z, 18, 0.08D, 0.08D, 0.08D, 0.045D);
    }

    /**
     * wasNoAi is the mob's flag from before the first freeze; untilTick is when the freeze ends.
     */
    private record FrozenMobState(boolean wasNoAi, long untilTick) {
    }

    /**
     * playerId names the vampire credited with the kill; killAtTick is the tick the kill becomes
     * due.
     */
    private record PendingPeacefulKill(UUID playerId, long killAtTick) {
    }

    /**
     * targetId is the entity the player keeps facing until untilTick.
     */
    private record BiteHeadLock(UUID targetId, long untilTick) {
    }
}
