/*
 * Maps six ability ids to server-side handlers, each wrapped in an Ability whose default cooldown
 * comes from RaceRegistry. Most handlers grant timed effects and then record an active window as a
 * cooldown entry under a "state:ability:" key in the player's IRaceData. isActive just asks
 * whether that entry is still unexpired at the current world time. Bat form is the exception: its
 * active state lives in VampireBatForm, and it is the only ability toggleActive will switch off
 * early through clearActive. Handlers report through AbilityResult, and only stealth supplies a
 * cooldown value.
 */
package com.dradanex.elderorigins.network;

import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.race.AssassinMark;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRegistry;
import com.dradanex.elderorigins.race.VampireBatForm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class AbilityRegistry {
    /**
     * Prefixes the ability id so the active-window entry is stored under a different key than the
     * ability id itself.
     */
    private static final String ACTIVE_STATE_PREFIX = "state:ability:";
    /**
     * LinkedHashMap keeps registration order for any iteration; keys are the ids exactly as passed
     * to register.
     */
    private static final Map<String, Ability> ABILITIES = new LinkedHashMap<>();

    static {
        register("windstep", AbilityRegistry::applyWindstep);
        register("stoneform", AbilityRegistry::applyStoneform);
        register("rage", AbilityRegistry::applyRage);
        register("tidal_jet", AbilityRegistry::applyTidalJet);
        register("bat_form", AbilityRegistry::applyBatForm);
        register("stealth", AbilityRegistry::applyStealth);
    }

    private AbilityRegistry() {
    }

    /**
     * Looks up the exact key with no normalization, unlike isActive and toggleActive; an unknown
     * or null id yields an empty Optional.
     */
    public static Optional<Ability> byId(String abilityId) {
        return Optional.ofNullable(ABILITIES.get(abilityId));
    }

    /**
     * Normalizes through RaceIds first, so setActiveState, isActive and clearActive all agree on
     * the key for a given id.
     */
    public static String activeStateKey(String abilityId) {
        return ACTIVE_STATE_PREFIX + RaceIds.normalizeAbilityId(abilityId);
    }

    public static boolean isActive(class_3222 player, String abilityId) {
        // A null player counts as inactive.
        if (player == null) {
            return false;
        }
        String normalized = RaceIds.normalizeAbilityId(abilityId);
        IRaceData raceData = (IRaceData) player;
        // Current world time, the same clock setActiveState used when it stored the entry.
        long now = player.method_37908().method_8510();
        // Bat form is checked before the state key because applyBatForm never writes one.
        if ("bat_form".equals(normalized)) {
            return VampireBatForm.isActive(player);
        }
        // Active means the entry is not yet ready: stoneform started at tick 1000 with 160 ticks
        // stays active until the store reports ready, around tick 1160.
        return !raceData.elderorigins$isCooldownReady(activeStateKey(normalized), now);
    }

    /**
     * Returns true only when bat form was active and has just been cleared; every other id, and
     * bat form when inactive, returns false with nothing changed.
     */
    public static boolean toggleActive(class_3222 player, String abilityId) {
        String normalized = RaceIds.normalizeAbilityId(abilityId);
        if ("bat_form".equals(normalized) && isActive(player, normalized)) {
            clearActive(player, normalized);
            return true;
        }

        return false;
    }

    /**
     * The default cooldown is read once, at registration, and kept in the immutable Ability
     * record.
     */
    private static void register(String abilityId, Ability.AbilityExecutor executor) {
        register(new Ability(abilityId, RaceRegistry.activeCooldownTicksForAbility(abilityId), executor));
    }

    private static void register(Ability ability) {
        // A repeated id would replace the earlier entry.
        ABILITIES.put(ability.id(), ability);
    }

    private static AbilityResult applyWindstep(class_3222 player) {
        // Launch direction comes from the look vector: horizontal parts are scaled by 1.2 and the
        // vertical part by 0.45 but never below 0.25. Looking straight down (y = -1) therefore
        // still gives 0.25 upward instead of -0.45.
        class_243 look = player.method_5720();
        class_243 push = new class_243(look.field_1352 * 1.2D, Math.max(0.25D, look.field_1351 * 0.45D), look.field_1350 * 1.2D);
        player.method_5762(push.field_1352, push.field_1351, push.field_1350);
        player.field_6037 = true;

        // Durations come from config; the first effect is always applied, the other two only when
        // their tick counts are positive.
        int speedTicks = ElderOriginsConfig.elfWindstepSpeedTicks();
        int slowFallingTicks = ElderOriginsConfig.elfWindstepSlowFallingTicks();
        int resistanceTicks = ElderOriginsConfig.elfWindstepResistanceTicks();
        player.method_6092(new class_1293(class_1294.field_5904, speedTicks, 1, true, true, true));
        if (slowFallingTicks > 0) {
            player.method_6092(new class_1293(class_1294.field_5906, slowFallingTicks, 0, true, true, true));
        }
        if (resistanceTicks > 0) {
            player.method_6092(new class_1293(class_1294.field_5907, resistanceTicks, 0, true, true, true));
        }

        // The active window follows speedTicks only, so isActive can turn false while the other
        // two effects still run if they were configured longer.
        setActiveState(player, "windstep", speedTicks);
        return AbilityResult.successNoCooldown();
    }

    private static AbilityResult applyStoneform(class_3222 player) {
        // Three effects last 160 ticks and one lasts 200; the 160-tick active window below ends
        // while the longer one is still running.
        player.method_6092(new class_1293(class_1294.field_5907, 160, 1, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5909, 160, 0, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5917, 160, 0, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5898, 200, 1, true, true, true));
        setActiveState(player, "stoneform", 160);
        return AbilityResult.successNoCooldown();
    }

    private static AbilityResult applyRage(class_3222 player) {
        // All four effects and the active window share 160 ticks, so they end together.
        player.method_6092(new class_1293(class_1294.field_5910, 160, 1, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5904, 160, 0, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5903, 160, 1, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5907, 160, 0, true, true, true));
        setActiveState(player, "rage", 160);
        return AbilityResult.successNoCooldown();
    }

    private static AbilityResult applyTidalJet(class_3222 player) {
        class_2338 pos = player.method_24515();
        // Either the check on the player or the rain check at the block position must pass;
        // otherwise nothing is applied and the water-or-rain message is returned.
        boolean valid = player.method_5637() || player.method_37908().method_8520(pos);
        if (!valid) {
            return AbilityResult.failed(class_2561.method_43471("message.elderorigins.ability_requires_water_or_rain"));
        }

        class_243 look = player.method_5720();
        // Stronger than windstep: horizontal parts are scaled by 1.7 and vertical by 0.5 with a
        // floor of 0.22, so a level look (y = 0) gives 0.22 upward.
        class_243 push = new class_243(look.field_1352 * 1.7D, Math.max(0.22D, look.field_1351 * 0.50D), look.field_1350 * 1.7D);
        player.method_5762(push.field_1352, push.field_1351, push.field_1350);
        player.field_6037 = true;

        // Two effects last 120 ticks and the third lasts 200; the active window matches the
        // 200-tick one.
        player.method_6092(new class_1293(class_1294.field_5900, 120, 1, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5927, 120, 0, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5923, 200, 0, true, true, true));
        setActiveState(player, "tidal_jet", 200);
        return AbilityResult.successNoCooldown();
    }

    private static AbilityResult applyBatForm(class_3222 player) {
        // Bat form state lives in VampireBatForm, not the state key, which is why isActive and
        // clearActive branch on it.
        VampireBatForm.activate(player);
        // All three effects use VampireBatForm's duration so they last exactly as long as the
        // form.
        int durationTicks = VampireBatForm.durationTicks();
        player.method_6092(new class_1293(class_1294.field_5906, durationTicks, 0, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5904, durationTicks, 1, true, true, true));
        player.method_6092(new class_1293(class_1294.field_5913, durationTicks, 1, true, true, true));
        player.method_37908().method_8396(null, player.method_24515(), class_3417.field_14610, class_3419.field_15248, 0.6f, 1.05f);
        player.method_7353(class_2561.method_43471("message.elderorigins.vampire_bat_form_active"), true);
        // Particles are spawned only when the world is a class_3218: 18 of them, spread 0.35, 0.25
        // and 0.35 around a point 0.8 above the player's position.
        if (player.method_37908() instanceof class_3218 serverLevel) {
            serverLevel.method_14199(class_2398.field_11251, player.method_23317(), player.method_23318() + 0.8d, player.method_23321(), 18, 0.35d, 0.25d, 0.35d, 0.02d);
        }
        return AbilityResult.successNoCooldown();
    }

    private static AbilityResult applyStealth(class_3222 player) {
        // Fails with AssassinMark's no-target message when activation returns false; no
        // active-state entry is written either way.
        if (!AssassinMark.activate(player)) {
            return AbilityResult.failed(AssassinMark.noTargetMessage());
        }
        // The only handler that puts a cooldown in its result, taken from config and separate from
        // the default cooldown registered for this id.
        return AbilityResult.success(ElderOriginsConfig.assassinStealthCooldownTicks());
    }

    /**
     * Stores the active window as a cooldown entry starting now and lasting durationTicks, which
     * isActive later reads back.
     */
    private static void setActiveState(class_3222 player, String abilityId, int durationTicks) {
        ((IRaceData) player).elderorigins$setCooldownForTicks(
                activeStateKey(abilityId),
                player.method_37908().method_8510(),
                durationTicks
        );
    }

    /**
     * Bat form clears VampireBatForm and removes the three effects applyBatForm grants, then
     * returns without touching the state key.
     */
    private static void clearActive(class_3222 player, String abilityId) {
        String normalized = RaceIds.normalizeAbilityId(abilityId);
        IRaceData raceData = (IRaceData) player;
        if ("bat_form".equals(normalized)) {
            VampireBatForm.clear(player);
            player.method_6016(class_1294.field_5906);
            player.method_6016(class_1294.field_5904);
            player.method_6016(class_1294.field_5913);
            return;
        }
        // Setting the entry to 0 marks it expired, so isActive reports false for these abilities.
        raceData.elderorigins$setCooldown(activeStateKey(normalized), 0L);
        // Each case removes the effects its matching apply method granted; stealth removes two
        // effects, and an id with no case only has its state entry reset.
        switch (normalized) {
            case "windstep":
                player.method_6016(class_1294.field_5904);
                player.method_6016(class_1294.field_5906);
                player.method_6016(class_1294.field_5907);
                break;
            case "stoneform":
                player.method_6016(class_1294.field_5907);
                player.method_6016(class_1294.field_5909);
                player.method_6016(class_1294.field_5917);
                player.method_6016(class_1294.field_5898);
                break;
            case "rage":
                player.method_6016(class_1294.field_5910);
                player.method_6016(class_1294.field_5904);
                player.method_6016(class_1294.field_5903);
                player.method_6016(class_1294.field_5907);
                break;
            case "tidal_jet":
                player.method_6016(class_1294.field_5900);
                player.method_6016(class_1294.field_5927);
                player.method_6016(class_1294.field_5923);
                break;
            case "stealth":
                player.method_6016(class_1294.field_5905);
                player.method_6016(class_1294.field_5904);
                break;
        }
    }
}
