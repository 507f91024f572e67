/*
 * Keeps each online player's race effects current on the server. Every passiveUpdateIntervalTicks
 * ticks, it re-applies attribute modifiers after a race change, enforces hitbox size and prunes
 * expired cooldowns, starting follow-up ability cooldowns. It also re-applies hidden racial status
 * effects, and syncs the player when cooldowns or the set of racial effect ids changed. Three
 * static collections keyed by player UUID hold the last applied race, merfolk ticks out of water,
 * and which dwarves were already logged. They are cleared when the server stops and pruned of
 * players who have left the player list.
 */
package com.dradanex.elderorigins.race;

import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

public final class RaceEffects {
    /**
     * Short passives are renewed once 12 or fewer ticks remain, so each pass tops them back up to
     * 30.
     */
    private static final int SHORT_DURATION = 30;
    /**
     * Used for field_5925, which is renewed once 220 or fewer ticks remain.
     */
    private static final int LONG_VISION_DURATION = 1200;
    private static final int DEFAULT_REFRESH_THRESHOLD_TICKS = 12;
    /**
     * Night vision is refreshed earlier, because its screen flashes once 200 or fewer ticks
     * remain; the 20 ticks above that cover the longest passive interval of 17 ticks.
     */
    private static final int NIGHT_VISION_REFRESH_THRESHOLD_TICKS = 220;
    /**
     * An expired key state:ability:<id> starts a cooldown stored under ability:<id>.
     */
    private static final String ACTIVE_ABILITY_STATE_PREFIX = "state:ability:";
    private static final String ABILITY_COOLDOWN_PREFIX = "ability:";

    /**
     * Fixed ids let each modifier be removed before it is re-added, so repeated applications never
     * stack.
     */
    private static final UUID DWARF_SPEED_MODIFIER_ID = UUID.fromString("f37c8e0c-3afb-4d0e-a9fa-7b3a908d0f01");
    private static final UUID DWARF_KB_MODIFIER_ID = UUID.fromString("7fd6bc43-f32b-4bd8-8570-dac09e8f43c8");
    private static final UUID MERFOLK_SWIM_SPEED_MODIFIER_ID = UUID.fromString("f0a82229-b84e-4456-a2fa-472f0ed5139c");
    private static final UUID ASSASSIN_HEALTH_MODIFIER_ID = UUID.fromString("f40f8ff7-f64c-4f88-a79a-55e9210e1412");
    private static final String DWARF_SPEED_MODIFIER_NAME = "elderorigins.dwarf_speed";
    private static final String DWARF_KB_MODIFIER_NAME = "elderorigins.dwarf_knockback_resistance";
    private static final String MERFOLK_SWIM_SPEED_MODIFIER_NAME = "elderorigins.merfolk_swim_speed";
    private static final String ASSASSIN_HEALTH_MODIFIER_NAME = "elderorigins.assassin_health";

    /**
     * Ticks each merfolk has spent out of water, grown by one interval per pass.
     */
    private static final Map<UUID, Integer> MERFOLK_LAND_TICKS = new HashMap<>();
    /**
     * The normalized race last applied per player. A missing entry forces a full attribute pass.
     */
    private static final Map<UUID, String> LAST_APPLIED_RACE = new ConcurrentHashMap<>();
    private static final Set<UUID> DWARF_DIMENSIONS_LOGGED = ConcurrentHashMap.newKeySet();

    private RaceEffects() {
    }

    /**
     * Dropping the cached race forces modifiers and size to be redone even when the race is
     * unchanged. The race reward grant is then attempted.
     */
    public static void refreshPersistentRaceState(class_3222 player) {
        if (player == null) {
            return;
        }
        IRaceData raceData = (IRaceData)player;
        String raceId = RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId());
        LAST_APPLIED_RACE.remove(player.method_5667());
        applyRaceAttributesIfNeeded(player, raceId);
        RaceRewardHandler.tryGrantRaceReward(player, raceId);
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            MERFOLK_LAND_TICKS.clear();
            LAST_APPLIED_RACE.clear();
            DWARF_DIMENSIONS_LOGGED.clear();
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            int updateIntervalTicks = ElderOriginsConfig.passiveUpdateIntervalTicks();
            if (server.method_3780() % updateIntervalTicks != 0) {
                return;
            }

            for (class_3222 player : server.method_3760().method_14571()) {
                IRaceData raceData = (IRaceData)player;
                // applyRaceAttributesIfNeeded and the dimension helpers normalize this raw id
                // themselves, while applyPassives compares it as given.
                String raceId = raceData.elderorigins$getRaceId();

                applyRaceAttributesIfNeeded(player, raceId);
                RaceDimensions.enforceCurrentDimensions(player);
                logDwarfDimensionsOnce(player, raceId);
                boolean shouldSync = pruneExpiredCooldowns(player, raceData);
                Set<String> activeRacialEffects = applyPassives(player, raceData, raceId, updateIntervalTicks);
                Set<String> currentRacialEffects = raceData.elderorigins$getRacialEffectIdsInternal();
                // The stored set is replaced in place only when it differs, so marking dirty and
                // syncing happen only on a change.
                if (!activeRacialEffects.equals(currentRacialEffects)) {
                    currentRacialEffects.clear();
                    currentRacialEffects.addAll(activeRacialEffects);
                    raceData.elderorigins$markDirty();
                    shouldSync = true;
                }

                if (shouldSync) {
                    ElderOriginsNetworking.sendSync(player);
                }
            }

            // Entries for players no longer on the player list are dropped after each pass.
            MERFOLK_LAND_TICKS.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
            LAST_APPLIED_RACE.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
            DWARF_DIMENSIONS_LOGGED.removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
        });
    }

    private static void logDwarfDimensionsOnce(class_3222 player, String raceId) {
        if (!RaceDimensions.isDwarfRace(raceId)) {
            DWARF_DIMENSIONS_LOGGED.remove(player.method_5667());
            return;
        }
        // add returns false for a player already logged, so each dwarf is logged once until they
        // stop being a dwarf or are pruned.
        if (!DWARF_DIMENSIONS_LOGGED.add(player.method_5667())) {
            return;
        }

        class_4050 pose = player.method_18376();
        class_4048 dimensions = player.method_18377(pose);
        float eyeHeight = player.method_18381(pose);
        ElderOrigins.LOGGER.debug(
                "Dwarf dimensions: player={} pose={} width={} height={} eyeHeight={}",
                player.method_7334().getName(),
                pose,
                dimensions.field_18067,
                dimensions.field_18068,
                eyeHeight
        );
    }

    /**
     * Iterates over a copy so entries can be removed from the live map during the loop. Null,
     * blank or valueless entries are dropped. A key whose expiry is at or before now is removed
     * and may start a follow-up cooldown. Returns whether anything changed, after marking the data
     * dirty.
     */
    private static boolean pruneExpiredCooldowns(class_3222 player, IRaceData raceData) {
        long now = player.method_37908().method_8510();
        Map<String, Long> cooldowns = raceData.elderorigins$getCooldownsInternal();
        if (cooldowns == null) {
            return false;
        }

        boolean changed = false;
        for (java.util.Map.Entry<String, Long> entry : new HashMap<>(cooldowns).entrySet()) {
            String key = entry.getKey();
            Long expiresAt = entry.getValue();
            if (key == null || key.isBlank() || expiresAt == null) {
                cooldowns.remove(key);
                changed = true;
                continue;
            }
            if (expiresAt <= now) {
                cooldowns.remove(key);
                changed = true;
                startCooldownAfterExpiredActiveState(cooldowns, key, now);
            }
        }

        if (changed) {
            raceData.elderorigins$markDirty();
            return true;
        }
        return false;
    }

    /**
     * Example: state:ability:x expiring at tick 1000 with a 200-tick cooldown stores ability:x =
     * 1200, unless ability:x already runs past 1000. The bat-form state key maps to ability id
     * bat_form. A non-positive cooldown from RaceRegistry adds nothing.
     */
    private static void startCooldownAfterExpiredActiveState(Map<String, Long> cooldowns, String expiredStateKey, long now) {
        String abilityId = null;
        if (expiredStateKey.startsWith(ACTIVE_ABILITY_STATE_PREFIX)) {
            abilityId = expiredStateKey.substring(ACTIVE_ABILITY_STATE_PREFIX.length());
        } else if (VampireBatForm.STATE_KEY.equals(expiredStateKey)) {
            abilityId = "bat_form";
        }
        if (abilityId == null || abilityId.isBlank()) {
            return;
        }

        int cooldownTicks = RaceRegistry.activeCooldownTicksForAbility(abilityId);
        if (cooldownTicks <= 0) {
            return;
        }
        String cooldownKey = ABILITY_COOLDOWN_PREFIX + abilityId;
        Long existingCooldown = cooldowns.get(cooldownKey);
        if (existingCooldown != null && existingCooldown > now) {
            return;
        }
        cooldowns.put(cooldownKey, now + cooldownTicks);
    }

    private static Set<String> applyPassives(class_3222 player, IRaceData raceData, String raceId, int updateIntervalTicks) {
        Set<String> active = new HashSet<>();
        class_2338 pos = player.method_24515();
        boolean inWater = player.method_5816();

        // Runs for every race before the switch, so a merfolk leaving water, or a former merfolk,
        // has the swim modifier removed.
        applyMerfolkSwimSpeedModifier(player, "merfolk".equals(raceId) && inWater);

        boolean skyVisible = player.method_37908().method_8311(pos);
        boolean isDay = player.method_37908().method_8530();
        boolean isNight = player.method_37908().method_23886();
        int light = player.method_37908().method_22335(pos, 0);

        switch (raceId) {
            case "assassin" -> {
                RaceRewardHandler.tryGrantAssassinSword(player);
                applyHiddenEffect(player, active, class_1294.field_5925, LONG_VISION_DURATION, 0);
            }
            case "elf" -> {
                if (isDay && skyVisible) {
                    applyHiddenEffect(player, active, class_1294.field_5904, SHORT_DURATION, 0);
                }
            }
            case "orc" -> {
                if (player.method_5624()) {
                    applyHiddenEffect(player, active, class_1294.field_5903, SHORT_DURATION, 0);
                }
            }
            case "merfolk" -> applyMerfolkPassives(player, active, updateIntervalTicks);
            case "vampire" -> {
                if (isNight) {
                    applyHiddenEffect(player, active, class_1294.field_5904, SHORT_DURATION, 0);
                }
                // A light reading of 7 or below counts as dark for vampires.
                if (light <= 7) {
                    applyHiddenEffect(player, active, class_1294.field_5925, LONG_VISION_DURATION, 0);
                    applyHiddenEffect(player, active, class_1294.field_5924, SHORT_DURATION, 0);
                }
                if (isDay && skyVisible) {
                    applyHiddenEffect(player, active, class_1294.field_5909, SHORT_DURATION, 0);
                    applyHiddenEffect(player, active, class_1294.field_5901, SHORT_DURATION, 0);
                    applyHiddenEffect(player, active, class_1294.field_5903, SHORT_DURATION, 0);
                }
            }
            default -> {
            }
        }

        return active;
    }

    /**
     * In water, the land counter resets to 0 and field_5900 is given 300 ticks. Out of water, a
     * racial field_5900 is removed and the counter grows by the interval each pass. With an
     * interval of 20 and a delay of 100, the counter reaches 100 on the fifth dry pass, which
     * applies field_5909.
     */
    private static void applyMerfolkPassives(class_3222 player, Set<String> active, int updateIntervalTicks) {
        if (player.method_5816()) {
            MERFOLK_LAND_TICKS.put(player.method_5667(), 0);
            applyHiddenEffect(player, active, class_1294.field_5923, SHORT_DURATION, 0);
            applyHiddenEffect(player, active, class_1294.field_5925, LONG_VISION_DURATION, 0);
            applyHiddenEffect(player, active, class_1294.field_5900, 300, 0);
            return;
        }

        class_1293 dolphinsGrace = player.method_6112(class_1294.field_5900);
        // Only the hidden racial copy is removed, so a field_5900 with other flags stays.
        if (dolphinsGrace != null && isRacialHiddenEffect(dolphinsGrace)) {
            player.method_6016(class_1294.field_5900);
        }

        int landTicks = MERFOLK_LAND_TICKS.getOrDefault(player.method_5667(), 0) + updateIntervalTicks;
        MERFOLK_LAND_TICKS.put(player.method_5667(), landTicks);
        if (landTicks >= ElderOriginsConfig.merfolkLandSlowDelayTicks()) {
            applyHiddenEffect(player, active, class_1294.field_5909, SHORT_DURATION, 0);
        }
    }

    /**
     * Returns early when the normalized race equals the last applied one. Otherwise each modifier
     * is removed and re-added only for its matching race, and health is clamped to the new
     * maximum. The hitbox is refreshed if the sizing profile changed.
     */
    private static void applyRaceAttributesIfNeeded(class_3222 player, String raceId) {
        String normalized = RaceIds.normalizeRaceId(raceId);
        String previous = LAST_APPLIED_RACE.get(player.method_5667());
        if (normalized.equals(previous)) {
            return;
        }

        applyAttributeModifier(
                player,
                class_5134.field_23719,
                DWARF_SPEED_MODIFIER_ID,
                DWARF_SPEED_MODIFIER_NAME,
                ElderOriginsConfig.dwarfMovementSpeedModifier(),
                class_1322.class_1323.field_6330,
                "dwarf".equals(normalized)
        );
        applyAttributeModifier(
                player,
                class_5134.field_23718,
                DWARF_KB_MODIFIER_ID,
                DWARF_KB_MODIFIER_NAME,
                ElderOriginsConfig.dwarfKnockbackResistanceBonus(),
                class_1322.class_1323.field_6328,
                "dwarf".equals(normalized)
        );
        applyAttributeModifier(
                player,
                class_5134.field_23716,
                ASSASSIN_HEALTH_MODIFIER_ID,
                ASSASSIN_HEALTH_MODIFIER_NAME,
                -2.0,
                class_1322.class_1323.field_6328,
                "assassin".equals(normalized)
        );

        // For example, health 20 with a new maximum of 18 becomes 18.
        float maxHealth = player.method_6063();
        if (player.method_6032() > maxHealth) {
            player.method_6033(maxHealth);
        }

        if (RaceDimensions.didDimensionProfileChange(previous, normalized)) {
            RaceDimensions.refreshDimensionsWithSafety(player);
        }

        // The race is cached only after every step above has run for it.
        LAST_APPLIED_RACE.put(player.method_5667(), normalized);
    }

    private static void applyMerfolkSwimSpeedModifier(class_3222 player, boolean enabled) {
        applyAttributeModifier(
                player,
                class_5134.field_23719,
                MERFOLK_SWIM_SPEED_MODIFIER_ID,
                MERFOLK_SWIM_SPEED_MODIFIER_NAME,
                ElderOriginsConfig.merfolkSwimSpeedModifier(),
                class_1322.class_1323.field_6331,
                enabled
        );
    }

    /**
     * Removing by id first makes the call repeatable: disabling just removes the modifier, and
     * enabling replaces any older value with the current one. A player without the attribute is
     * skipped.
     */
    private static void applyAttributeModifier(
            class_3222 player,
            class_1320 attribute,
            UUID id,
            String name,
            double value,
            class_1322.class_1323 operation,
            boolean enabled
    ) {
        class_1324 instance = player.method_5996(attribute);
        if (instance == null) {
            return;
        }

        instance.method_6200(id);
        if (enabled) {
            instance.method_26835(new class_1322(id, name, value, operation));
        }
    }

    /**
     * Applies the effect only when none of that kind exists or the existing one carries the racial
     * flag pattern. Effects with other flags are left alone and are not recorded. A racial effect
     * at or above the amplifier with more than the threshold left is only recorded; otherwise it
     * is reapplied at full duration.
     */
    public static void applyHiddenEffect(
            class_3222 player,
            Set<String> activeRacialEffects,
            class_1291 effect,
            int duration,
            int amplifier
    ) {
        class_1293 existing = player.method_6112(effect);
        String effectId = effectId(effect);
        int refreshThreshold = effect == class_1294.field_5925 ? NIGHT_VISION_REFRESH_THRESHOLD_TICKS : DEFAULT_REFRESH_THRESHOLD_TICKS;
        if (existing != null) {
            if (!isRacialHiddenEffect(existing)) {
                return;
            }
            if (existing.method_5578() >= amplifier && existing.method_5584() > refreshThreshold) {
                activeRacialEffects.add(effectId);
                return;
            }
        }
        // Flags true, false, false match what isRacialHiddenEffect checks, which is how the mod
        // tells its own effects apart from others.
        player.method_6092(new class_1293(effect, duration, amplifier, true, false, false));
        activeRacialEffects.add(effectId);
    }

    private static boolean isRacialHiddenEffect(class_1293 effect) {
        return effect.method_5591() && !effect.method_5581() && !effect.method_5592();
    }

    private static String effectId(class_1291 effect) {
        class_2960 key = class_7923.field_41174.method_10221(effect);
        return key != null ? key.toString() : "";
    }
}
