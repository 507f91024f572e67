/*
 * Runs a timed bat form for vampire players, where the form counts as active while the player's
 * cooldown under STATE_KEY is not yet ready. On each server tick an active player gets flight,
 * enforced dimensions, a marked bat entity that follows them, and refreshed hidden and
 * night-vision effects. Once the cooldown is ready, or clear is called, the same tick path removes
 * the bat and those effects and restores the flight and night vision saved at entry. That restore
 * runs a safe-exit step that can move the player and starts an exit-protection countdown. Static
 * maps keyed by player UUID hold all of this state, and each tick drops entries for offline
 * players and discards marked bats nobody tracks.
 */
package com.dradanex.elderorigins.race;

import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.util.LogRateLimiter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1420;
import net.minecraft.class_1937;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class VampireBatForm {
    /**
     * The end of the form is kept as a cooldown in the player's race data, not in this class, so
     * isActive only compares it with the current world time.
     */
    public static final String STATE_KEY = "state:vampire_bat_form";

    /**
     * Applied on every active tick and checked there with an exact comparison; the speed the
     * player had before is kept in FlightState.
     */
    private static final float BAT_FLYING_SPEED = 0.03f;
    /**
     * Height above the player's position at which the bat is placed, both when it is spawned and
     * on every sync.
     */
    private static final double BAT_Y_OFFSET = 0.35D;
    /**
     * The effect lasts 40 ticks and is re-added once 10 or fewer remain, so it does not lapse
     * while the tick loop keeps the form running.
     */
    private static final int INVISIBILITY_DURATION_TICKS = 40;
    private static final int INVISIBILITY_REFRESH_THRESHOLD_TICKS = 10;
    /**
     * Same refresh scheme for night vision: added at 1800 ticks and re-added at 200 or fewer,
     * about every 1600 ticks.
     */
    private static final int NIGHT_VISION_DURATION_TICKS = 1800;
    private static final int NIGHT_VISION_REFRESH_THRESHOLD_TICKS = 200;
    /**
     * Start value of the exit-protection countdown, which drops by one per server tick and is
     * removed when it reaches 0.
     */
    private static final int EXIT_PROTECTION_TICKS = 100;
    /**
     * Slow falling is only added on exit when the player is airborne and had no mayfly before the
     * form.
     */
    private static final int EXIT_SLOW_FALLING_TICKS = 40;
    /**
     * Sideways distance tried in each horizontal direction when searching for room to exit.
     */
    private static final double EXIT_HORIZONTAL_STEP = 0.75D;
    /**
     * Used only in the debug log written on activation.
     */
    private static final class_2960 VAMPIRE_BAT_TEXTURE = new class_2960("elderorigins",
            "textures/entity/vampire_bat.png");

    /**
     * Maps a player UUID to the UUID of that player's bat; these values are the tracked set that
     * the orphan sweep spares.
     */
    private static final Map<UUID, UUID> BAT_BY_PLAYER = new ConcurrentHashMap<>();
    /**
     * Dimension the bat was spawned in; trackedBat compares it with the player's current level so
     * a bat left in another dimension is discarded.
     */
    private static final Map<UUID, class_5321<class_1937>> BAT_LEVEL_BY_PLAYER = new ConcurrentHashMap<>();
    /**
     * Holds the abilities from before the first applyFlight; an entry means flight still has to be
     * restored.
     */
    private static final Map<UUID, FlightState> FLIGHT_STATE_BY_PLAYER = new ConcurrentHashMap<>();
    /**
     * Remaining exit-protection ticks per player; decremented in tickServer.
     */
    private static final Map<UUID, Integer> EXIT_PROTECTION_TICKS_BY_PLAYER = new ConcurrentHashMap<>();
    /**
     * Night vision the player had when the form began, reapplied on exit if it has not yet run
     * out.
     */
    private static final Map<UUID, NightVisionSnapshot> NIGHT_VISION_SNAPSHOT_BY_PLAYER = new ConcurrentHashMap<>();

    private VampireBatForm() {
    }

    /**
     * Call once at startup: it hooks the end-of-tick loop, the attack callback and the server-stop
     * cleanup.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(VampireBatForm::tickServer);
        // Vampires cannot attack while in bat form.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // The race id is compared after RaceIds normalization, and the player is blocked only
            // while their STATE_KEY cooldown is still running.
            if (player instanceof IRaceData raceData
                    && "vampire".equals(RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId()))
                    && !raceData.elderorigins$isCooldownReady(STATE_KEY, player.method_37908().method_8510())) {
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
        // Empties every map when the server stops, so entity UUIDs from one run are not carried
        // into the next one in the same process.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            BAT_BY_PLAYER.clear();
            BAT_LEVEL_BY_PLAYER.clear();
            FLIGHT_STATE_BY_PLAYER.clear();
            EXIT_PROTECTION_TICKS_BY_PLAYER.clear();
            NIGHT_VISION_SNAPSHOT_BY_PLAYER.clear();
        });
    }

    /**
     * A null player is never active, and any other player is cast to IRaceData without a check.
     */
    public static boolean isActive(class_3222 player) {
        if (player == null) {
            return false;
        }
        IRaceData raceData = (IRaceData) player;
        long now = player.method_37908().method_8510();
        return !raceData.elderorigins$isCooldownReady(STATE_KEY, now);
    }

    /**
     * Sets the form's end to now plus durationTicks(), then refreshes dimensions, cancels leftover
     * exit protection, saves night vision and spawns or reuses the bat.
     */
    public static void activate(class_3222 player) {
        IRaceData raceData = (IRaceData) player;
        long now = player.method_37908().method_8510();
        raceData.elderorigins$setCooldownForTicks(STATE_KEY, now, durationTicks());
        RaceDimensions.refreshDimensionsWithSafety(player);
        EXIT_PROTECTION_TICKS_BY_PLAYER.remove(player.method_5667());
        // Has to run before the first active tick, because keepNightVision would otherwise
        // overwrite the effect being saved.
        captureNightVisionSnapshot(player, now);
        class_1420 visualBat = ensureVisualBat(player);
        // The marker is read only for the debug log; a null bat is logged as false.
        boolean marker = visualBat != null && ((VampireBatMarker) visualBat).elderorigins$isVampireBat();
        ElderOrigins.LOGGER.debug("Bat form entered: texture={} marker={}", VAMPIRE_BAT_TEXTURE, marker);
    }

    /**
     * Read from config on each call, so a config change only affects forms started afterwards.
     */
    public static int durationTicks() {
        return ElderOriginsConfig.vampireBatDurationTicks();
    }

    /**
     * Ends the form at once and resets dimensions with pose field_18076. restoreFlight then also
     * performs the safe exit; a null player is ignored.
     */
    public static void clear(class_3222 player) {
        if (player == null) {
            return;
        }
        IRaceData raceData = (IRaceData) player;
        raceData.elderorigins$setCooldown(STATE_KEY, 0L);
        RaceDimensions.refreshDimensionsWithSafety(player, class_4050.field_18076);
        clearVisualBat(player);
        restoreFlight(player);
        restoreNightVision(player);
    }

    /**
     * isActive is read before the bat is discarded. The tracked bat is looked up in origin first,
     * then both worlds are swept for marked bats not tracked. An active player gets a new bat in
     * the new world.
     */
    public static void handleDimensionChange(class_3222 player, class_3218 origin, class_3218 destination) {
        if (player == null) {
            return;
        }

        boolean active = isActive(player);
        discardTrackedVisualBat(player, origin);
        // The tracked set is copied after the discard, so the player's old bat is no longer spared
        // by either sweep.
        cleanupOrphanVisualBats(origin, new HashSet<>(BAT_BY_PLAYER.values()));
        cleanupOrphanVisualBats(destination, new HashSet<>(BAT_BY_PLAYER.values()));
        if (active) {
            syncVisualBat(player);
        }
    }

    private static void tickServer(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            // Active path: runs on every tick of the form.
            if (isActive(player)) {
                applyFlight(player);
                RaceDimensions.enforceCurrentDimensions(player);
                syncVisualBat(player);
                keepPlayerHidden(player);
                keepNightVision(player);
                continue;
            }

            // Inactive path, run for every inactive online player. The state check comes first
            // because the calls below remove the entries it looks at, and the dimension refresh
            // therefore happens only on the tick the form ends. sanitizeFlight also clears flight
            // for any inactive player who fails both method_7337 and method_7325.
            boolean hadBatFormState = hasTrackedBatFormState(player);
            clearVisualBat(player);
            restoreFlight(player);
            sanitizeFlight(player);
            restoreNightVision(player);
            if (hadBatFormState) {
                RaceDimensions.refreshDimensionsWithSafety(player, class_4050.field_18076);
            }
        }

        // A null value becomes 0 here and is then dropped by the next line.
        EXIT_PROTECTION_TICKS_BY_PLAYER.replaceAll((uuid, ticks) -> ticks == null ? 0 : ticks - 1);
        EXIT_PROTECTION_TICKS_BY_PLAYER.entrySet().removeIf(entry -> entry.getValue() == null || entry.getValue() <= 0);

        // Drop visual bats whose players have left the server.
        BAT_BY_PLAYER.entrySet().removeIf(entry -> {
            // Bats of online players are kept; for offline players the bat is discarded wherever
            // it is found, and its level entry goes with it.
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player != null) {
                return false;
            }

            class_1297 entity = findEntity(server, entry.getValue());
            if (entity != null && entity.method_5805()) {
                entity.method_31472();
            }
            BAT_LEVEL_BY_PLAYER.remove(entry.getKey());
            return true;
        });
        // A player who goes offline mid-form loses their saved flight state and night-vision
        // snapshot, so nothing is restored for them later.
        FLIGHT_STATE_BY_PLAYER.entrySet().removeIf(entry -> server.method_3760().method_14602(entry.getKey()) == null);
        NIGHT_VISION_SNAPSHOT_BY_PLAYER.entrySet().removeIf(entry -> server.method_3760().method_14602(entry.getKey()) == null);
        // Scans all entities in every level on each tick.
        cleanupOrphanVisualBats(server);
    }

    /**
     * Copies the player's position, raised by BAT_Y_OFFSET, along with the rotation and velocity
     * onto the bat, spawning one first if none is tracked.
     */
    private static void syncVisualBat(class_3222 player) {
        class_1420 bat = ensureVisualBat(player);
        if (bat == null) {
            return;
        }

        double batX = player.method_23317();
        double batY = player.method_23318() + BAT_Y_OFFSET;
        double batZ = player.method_23321();
        bat.method_5808(batX, batY, batZ, player.method_36454(), player.method_36455());
        bat.method_18799(player.method_18798());
        bat.method_6449(false);
        bat.method_5847(player.method_5791());
        bat.method_5636(player.method_36454());
    }

    /**
     * Reuses a live tracked bat in the same dimension and re-marks it. Otherwise it creates a
     * field_6108 entity, marks and configures it, places it and adds it to the player's world. It
     * returns null if creation or adding fails; nothing is tracked then, so the next tick tries
     * again.
     */
    private static class_1420 ensureVisualBat(class_3222 player) {
        class_1420 tracked = trackedBat(player);
        if (tracked != null) {
            ((VampireBatMarker) tracked).elderorigins$setVampireBat(true);
            return tracked;
        }

        class_3218 world = player.method_51469();
        class_1420 spawned = class_1299.field_6108.method_5883(world);
        if (spawned == null) {
            return null;
        }

        ((VampireBatMarker) spawned).elderorigins$setVampireBat(true);
        spawned.method_5977(true);
        spawned.method_5875(true);
        spawned.method_5684(true);
        spawned.method_5803(true);
        spawned.method_5971();
        spawned.method_6449(false);
        spawned.method_5808(player.method_23317(), player.method_23318() + BAT_Y_OFFSET, player.method_23321(), player.method_36454(), player.method_36455());
        if (!world.method_8649(spawned)) {
            return null;
        }

        // Tracking is recorded only after the world has accepted the entity.
        BAT_BY_PLAYER.put(player.method_5667(), spawned.method_5667());
        BAT_LEVEL_BY_PLAYER.put(player.method_5667(), player.method_37908().method_27983());
        return spawned;
    }

    /**
     * Returns the tracked bat only if it is alive and in the player's current dimension; any other
     * case forgets the tracking entry.
     */
    private static class_1420 trackedBat(class_3222 player) {
        UUID batId = BAT_BY_PLAYER.get(player.method_5667());
        if (batId == null) {
            return null;
        }

        class_5321<class_1937> batDimension = BAT_LEVEL_BY_PLAYER.get(player.method_5667());
        // A bat left in another dimension is discarded wherever it is found; a missing level entry
        // skips this check.
        if (batDimension != null && !batDimension.equals(player.method_37908().method_27983())) {
            class_1297 oldBat = findEntity(player.method_5682(), batId);
            if (oldBat != null && oldBat.method_5805()) {
                oldBat.method_31472();
            }
            BAT_BY_PLAYER.remove(player.method_5667());
            BAT_LEVEL_BY_PLAYER.remove(player.method_5667());
            return null;
        }

        class_1297 entity = findEntity(player.method_5682(), batId);
        // A missing, dead or non-class_1420 entity means the entry is stale.
        if (entity instanceof class_1420 bat && bat.method_5805()) {
            return bat;
        }

        BAT_BY_PLAYER.remove(player.method_5667());
        BAT_LEVEL_BY_PLAYER.remove(player.method_5667());
        return null;
    }

    /**
     * The flag pattern in isBatFormEffect (ambient, not visible, no icon) marks the effect as this
     * class's, and more than 10 remaining ticks means no refresh is needed.
     */
    private static void keepPlayerHidden(class_3222 player) {
        class_1293 invisibility = player.method_6112(class_1294.field_5905);
        if (invisibility != null
                && isBatFormEffect(invisibility)
                && invisibility.method_5584() > INVISIBILITY_REFRESH_THRESHOLD_TICKS) {
            return;
        }

        player.method_6092(new class_1293(
                class_1294.field_5905,
                INVISIBILITY_DURATION_TICKS,
                0,
                true,
                false,
                false
        ));
    }

    /**
     * This effect is added with all three flags false, and isBatNightVisionEffect requires exactly
     * that pattern, so night vision from another source with other flags is replaced here.
     */
    private static void keepNightVision(class_3222 player) {
        class_1293 nightVision = player.method_6112(class_1294.field_5925);
        if (nightVision != null
                && isBatNightVisionEffect(nightVision)
                && nightVision.method_5584() > NIGHT_VISION_REFRESH_THRESHOLD_TICKS) {
            return;
        }

        // Logs at most once per 5_000L window for each player key.
        if (LogRateLimiter.shouldLog("bat-nv-refresh:" + player.method_5667(), 5_000L)) {
            int current = nightVision == null ? 0 : nightVision.method_5584();
            ElderOrigins.LOGGER.debug("Refreshing bat-form night vision for player={}, currentDuration={}",
                    player.method_7334().getName(), current);
        }

        player.method_6092(new class_1293(
                class_1294.field_5925,
                NIGHT_VISION_DURATION_TICKS,
                0,
                false,
                false,
                false
        ));
    }

    /**
     * Without current night vision, any older snapshot is removed so it cannot be restored later.
     */
    private static void captureNightVisionSnapshot(class_3222 player, long now) {
        class_1293 current = player.method_6112(class_1294.field_5925);
        if (current == null) {
            NIGHT_VISION_SNAPSHOT_BY_PLAYER.remove(player.method_5667());
            return;
        }

        // For example, if now is 1000 and 300 ticks remain, expiresAt is 1300. An infinite (-1)
        // duration never expires; other negative durations are clamped to 0.
        long expiresAt = current.method_5584() == -1 ? Long.MAX_VALUE : now + Math.max(0, current.method_5584());
        NIGHT_VISION_SNAPSHOT_BY_PLAYER.put(player.method_5667(), new NightVisionSnapshot(
                expiresAt,
                current.method_5578(),
                current.method_5591(),
                current.method_5581(),
                current.method_5592()
        ));
    }

    /**
     * Searches all levels for the bat, then removes the hidden effect only if its flags match the
     * bat-form pattern, leaving effects from other sources in place.
     */
    private static void clearVisualBat(class_3222 player) {
        discardTrackedVisualBat(player, null);
        class_1293 invisibility = player.method_6112(class_1294.field_5905);
        if (isBatFormEffect(invisibility)) {
            player.method_6016(class_1294.field_5905);
        }
    }

    /**
     * Only these three maps count; exit protection and bat level are not checked.
     */
    private static boolean hasTrackedBatFormState(class_3222 player) {
        UUID playerId = player.method_5667();
        return BAT_BY_PLAYER.containsKey(playerId)
                || FLIGHT_STATE_BY_PLAYER.containsKey(playerId)
                || NIGHT_VISION_SNAPSHOT_BY_PLAYER.containsKey(playerId);
    }

    /**
     * Tracking is removed before the lookup, so it is gone even when the entity can't be found.
     * The preferred world is searched first, then every level.
     */
    private static void discardTrackedVisualBat(class_3222 player, class_3218 preferredWorld) {
        UUID playerId = player.method_5667();
        UUID batId = BAT_BY_PLAYER.remove(playerId);
        BAT_LEVEL_BY_PLAYER.remove(playerId);
        if (batId == null) {
            return;
        }

        class_1297 entity = preferredWorld != null ? preferredWorld.method_14190(batId) : null;
        if (entity == null) {
            entity = findEntity(player.method_5682(), batId);
        }
        if (entity != null && entity.method_5805()) {
            entity.method_31472();
        }
    }

    /**
     * Removes night vision with the bat-form flag pattern, then reapplies the snapshot with its
     * original flags. For example, expiresAt 1300 at time 1250 leaves 50 ticks, and at 1300 or
     * later nothing is applied.
     */
    private static void restoreNightVision(class_3222 player) {
        UUID playerId = player.method_5667();
        class_1293 current = player.method_6112(class_1294.field_5925);
        if (isBatNightVisionEffect(current)) {
            player.method_6016(class_1294.field_5925);
        }

        NightVisionSnapshot snapshot = NIGHT_VISION_SNAPSHOT_BY_PLAYER.remove(playerId);
        if (snapshot == null) {
            return;
        }

        long remaining = snapshot.expiresAtTick() - player.method_37908().method_8510();
        if (remaining <= 0L) {
            return;
        }

        player.method_6092(new class_1293(
                class_1294.field_5925,
                snapshot.expiresAtTick() == Long.MAX_VALUE ? -1 : (int) Math.min(Integer.MAX_VALUE, remaining),
                snapshot.amplifier(),
                snapshot.ambient(),
                snapshot.visible(),
                snapshot.showIcon()
        ));
    }

    /**
     * computeIfAbsent saves abilities only on the first active tick. Later ticks only correct
     * values that drifted and call method_7355 only when something changed.
     */
    private static void applyFlight(class_3222 player) {
        // Remembers the pre-bat-form abilities on first use so they can be restored later.
        FlightState state = FLIGHT_STATE_BY_PLAYER.computeIfAbsent(player.method_5667(), uuid -> new FlightState(
                player.method_31549().field_7478,
                player.method_31549().field_7479,
                player.method_31549().method_7252()
        ));

        boolean changed = false;
        if (!player.method_31549().field_7478) {
            player.method_31549().field_7478 = true;
            changed = true;
        }
        if (!player.method_31549().field_7479) {
            player.method_31549().field_7479 = true;
            changed = true;
        }
        if (player.method_31549().method_7252() != BAT_FLYING_SPEED) {
            player.method_31549().method_7248(BAT_FLYING_SPEED);
            changed = true;
        }

        if (changed) {
            player.method_7355();
        }
    }

    /**
     * Runs only when flight state exists, so the safe exit and protection happen once per form.
     * Mayfly comes back only if the player had it and now passes method_7337 or method_7325,
     * flying only with mayfly, and speed always returns to its old value.
     */
    private static void restoreFlight(class_3222 player) {
        FlightState state = FLIGHT_STATE_BY_PLAYER.remove(player.method_5667());
        if (state == null) {
            return;
        }

        boolean canMayfly = state.hadMayfly() && (player.method_7337() || player.method_7325());
        player.method_31549().field_7478 = canMayfly;
        player.method_31549().field_7479 = canMayfly && state.wasFlying();
        player.method_31549().method_7248(state.flyingSpeed());
        player.method_7355();
        applySafeExit(player, state);
    }

    /**
     * Outside those two modes, the saved mayfly is dropped so a later restore won't grant it
     * again, and flight is stripped now. While the form is active, the next tick's applyFlight
     * grants it again.
     */
    public static void handleGameModeChange(class_3222 player) {
        if (player == null || player.method_7337() || player.method_7325()) {
            return;
        }

        UUID playerId = player.method_5667();
        FlightState state = FLIGHT_STATE_BY_PLAYER.get(playerId);
        if (state != null && state.hadMayfly()) {
            FLIGHT_STATE_BY_PLAYER.put(playerId, new FlightState(false, state.wasFlying(), state.flyingSpeed()));
        }
        sanitizeFlight(player);
    }

    /**
     * Clears both flight fields for players who fail both checks, calling method_7355 only if a
     * field changed.
     */
    public static void sanitizeFlight(class_3222 player) {
        if (player == null || player.method_7337() || player.method_7325()) {
            return;
        }

        boolean changed = false;
        if (player.method_31549().field_7478) {
            player.method_31549().field_7478 = false;
            changed = true;
        }
        if (player.method_31549().field_7479) {
            player.method_31549().field_7479 = false;
            changed = true;
        }

        if (changed) {
            player.method_7355();
        }
    }

    public static boolean hasExitProtection(class_3222 player) {
        if (player == null) {
            return false;
        }
        return getExitProtectionTicks(player) > 0;
    }

    /**
     * A null player or a missing entry gives 0, and negative values are clamped to 0.
     */
    public static int getExitProtectionTicks(class_3222 player) {
        if (player == null) {
            return 0;
        }
        Integer ticks = EXIT_PROTECTION_TICKS_BY_PLAYER.get(player.method_5667());
        return ticks == null ? 0 : Math.max(0, ticks);
    }

    /**
     * Removes downward velocity while keeping horizontal motion, adds slow falling if the player
     * is airborne and had no mayfly, moves them to a free spot if one differs, and starts
     * EXIT_PROTECTION_TICKS.
     */
    private static void applySafeExit(class_3222 player, FlightState previousFlightState) {
        class_243 velocity = player.method_18798();
        if (velocity.field_1351 < 0.0D) {
            player.method_18800(velocity.field_1352, 0.0D, velocity.field_1350);
        }
        player.method_38785();
        if (!player.method_24828() && !previousFlightState.hadMayfly()) {
            player.method_6092(new class_1293(
                    class_1294.field_5906,
                    EXIT_SLOW_FALLING_TICKS,
                    0,
                    true,
                    true,
                    true
            ));
        }

        class_243 safePosition = findSafeExitPosition(player);
        // The 0.000001 threshold keeps a spot equal to the current position from causing a
        // teleport; a null result leaves the player where they are.
        if (safePosition != null && safePosition.method_1025(player.method_19538()) > 0.000001D) {
            player.method_5859(safePosition.field_1352, safePosition.field_1351, safePosition.field_1350);
        }

        EXIT_PROTECTION_TICKS_BY_PLAYER.put(player.method_5667(), EXIT_PROTECTION_TICKS);
        player.field_6037 = true;
    }

    /**
     * Tries positions in order: the current spot, then 1 and 2 blocks up, then for each direction
     * in field_11062 order an offset of 0.75 at the same height, +1 and +2. For example, from (10,
     * 64, 10) a direction with x step 1 gives (10.75, 64, 10) first. Returns null if none fits.
     */
    private static class_243 findSafeExitPosition(class_3222 player) {
        class_243 origin = player.method_19538();
        if (isSafeExitPosition(player, origin)) {
            return origin;
        }

        for (int dy = 1; dy <= 2; dy++) {
            class_243 above = origin.method_1031(0.0D, dy, 0.0D);
            if (isSafeExitPosition(player, above)) {
                return above;
            }
        }

        for (class_2350 direction : class_2350.class_2353.field_11062) {
            double dx = direction.method_10148() * EXIT_HORIZONTAL_STEP;
            double dz = direction.method_10165() * EXIT_HORIZONTAL_STEP;
            class_243 horizontal = origin.method_1031(dx, 0.0D, dz);
            if (isSafeExitPosition(player, horizontal)) {
                return horizontal;
            }
            for (int dy = 1; dy <= 2; dy++) {
                class_243 shifted = origin.method_1031(dx, dy, dz);
                if (isSafeExitPosition(player, shifted)) {
                    return shifted;
                }
            }
        }

        return null;
    }

    /**
     * The box uses the player's size in pose field_18076, the pose clear resets to, so it checks
     * room for the body the player returns to rather than the bat form.
     */
    private static boolean isSafeExitPosition(class_3222 player, class_243 pos) {
        class_4048 dimensions = player.method_18377(class_4050.field_18076);
        class_238 box = dimensions.method_30231(pos.field_1352, pos.field_1351, pos.field_1350);
        return player.method_37908().method_8587(player, box);
    }

    /**
     * Does not check the effect type; callers pass only the field_5905 effect.
     */
    private static boolean isBatFormEffect(class_1293 effect) {
        return effect != null && effect.method_5591() && !effect.method_5581() && !effect.method_5592();
    }

    /**
     * Requires the field_5925 type and all flags false, matching what keepNightVision adds.
     */
    private static boolean isBatNightVisionEffect(class_1293 effect) {
        return effect != null
                && effect.method_5579() == class_1294.field_5925
                && !effect.method_5591()
                && !effect.method_5581()
                && !effect.method_5592();
    }

    /**
     * Returns the first match found across all levels, or null.
     */
    private static class_1297 findEntity(MinecraftServer server, UUID entityId) {
        if (server == null || entityId == null) {
            return null;
        }

        for (class_3218 level : server.method_3738()) {
            class_1297 found = level.method_14190(entityId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The tracked set is copied once and shared by all levels in this sweep.
     */
    private static void cleanupOrphanVisualBats(MinecraftServer server) {
        Set<UUID> trackedBatIds = new HashSet<>(BAT_BY_PLAYER.values());
        for (class_3218 level : server.method_3738()) {
            cleanupOrphanVisualBats(level, trackedBatIds);
        }
    }

    /**
     * Discards only marked bats not in the tracked set, so unmarked bats are never touched.
     */
    private static void cleanupOrphanVisualBats(class_3218 level, Set<UUID> trackedBatIds) {
        if (level == null) {
            return;
        }

        for (class_1297 entity : level.method_27909()) {
            if (entity instanceof class_1420 bat
                    && ((VampireBatMarker) bat).elderorigins$isVampireBat()
                    && !trackedBatIds.contains(bat.method_5667())) {
                bat.method_31472();
            }
        }
    }

    /**
     * Abilities from before the form; hadMayfly may be cleared later by handleGameModeChange.
     */
    private record FlightState(boolean hadMayfly, boolean wasFlying, float flyingSpeed) {
    }

    /**
     * expiresAtTick is an absolute world time, with Long.MAX_VALUE meaning an infinite duration.
     */
    private record NightVisionSnapshot(
            long expiresAtTick,
            int amplifier,
            boolean ambient,
            boolean visible,
            boolean showIcon
    ) {
    }
}
