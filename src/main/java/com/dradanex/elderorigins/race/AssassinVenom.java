/*
 * Deals damage over time. apply hits once immediately and, if the target survives, stores a
 * VenomState under the target's UUID. The end-of-tick handler then deals DAMAGE_PER_TICK every
 * TICK_INTERVAL ticks until the state expires or the target is gone. Each hit looks up the
 * attacker again and credits the damage to them only if they are found as a server player.
 * Re-applying replaces the target's state, restarting both its expiry and its interval.
 */
package com.dradanex.elderorigins.race;

import com.dradanex.elderorigins.particle.ModParticles;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class AssassinVenom {
    private static final int TICK_INTERVAL = 20;
    private static final float DAMAGE_PER_TICK = 1.0F;
    /**
     * One entry per target. The latest apply wins regardless of which attacker made it.
     */
    private static final Map<UUID, VenomState> VENOM = new HashMap<>();

    private AssassinVenom() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            long now = server.method_30002().method_8510();
            VENOM.entrySet().removeIf(entry -> {
                class_1297 entity = findEntity(server, entry.getKey());
                VenomState state = entry.getValue();
                // Drops entries whose target is not loaded, is not a class_1309, fails method_5805
                // or has expired.
                if (!(entity instanceof class_1309 target) || !target.method_5805() || state.expiresAt <= now) {
                    return true;
                }
                if (state.nextDamageAt > now) {
                    return false;
                }

                damage(target, state);
                // The record is immutable, so the entry value is swapped. The next hit is
                // scheduled from this tick, not from the previous due time.
                entry.setValue(new VenomState(state.attackerId, state.expiresAt, now + TICK_INTERVAL));
                return false;
            });
        });

        // Cleared after stop so UUIDs from one world do not carry into the next; venom spawns no
        // entities that need discarding.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> VENOM.clear());
    }

    public static void apply(class_1309 attacker, class_1309 target, int durationTicks) {
        // Rejects null participants, a level where method_8608 is true, non-positive durations and
        // armor stands. Example on one clock: apply at tick 100 for 60 ticks hits at 100, 120 and
        // 140, and the entry is dropped at 160.
        if (attacker == null || target == null || target.method_37908().method_8608() || durationTicks <= 0 || !isValidTarget(target)) {
            return;
        }

        long now = target.method_37908().method_8510();
        VenomState state = new VenomState(attacker.method_5667(), now + durationTicks, now + TICK_INTERVAL);
        damage(target, state);
        // If the immediate hit kills the target, nothing is stored.
        if (target.method_5805()) {
            VENOM.put(target.method_5667(), state);
        }
    }

    private static boolean isValidTarget(class_1309 target) {
        return !(target instanceof class_1531);
    }

    private static void damage(class_1309 target, VenomState state) {
        // An attacker that is offline or not a class_3222, such as a mob, falls back to the source
        // from method_48831.
        class_1297 attacker = findEntity(target.method_5682(), state.attackerId);
        if (attacker instanceof class_3222 player) {
            target.method_5643(target.method_48923().method_48815(player, player), DAMAGE_PER_TICK);
        } else {
            target.method_5643(target.method_48923().method_48831(), DAMAGE_PER_TICK);
        }
        spawnVenomParticles(target, 8);
    }

    private static void spawnVenomParticles(class_1309 target, int count) {
        if (target.method_37908() instanceof class_3218 serverLevel) {
            serverLevel.method_14199(ModParticles.TOXIC_VENOM, target.method_23317(), target.method_23318() + target.method_17682() * 0.55D, target.method_23321(), count, 0.25D, 0.25D, 0.25D, 0.02D);
        }
    }

    private static class_1297 findEntity(MinecraftServer server, UUID entityId) {
        if (server == null || entityId == null) {
            return null;
        }

        for (class_3218 level : server.method_3738()) {
            class_1297 entity = level.method_14190(entityId);
            if (entity != null) {
                return entity;
            }
        }

        return null;
    }

    private record VenomState(UUID attackerId, long expiresAt, long nextDamageAt) {
    }
}
