/*
 * Holds the mod's tunables in two normalized ConfigData instances: one loaded from the JSON file
 * and one optional snapshot received from a server. Every value getter except the allowlist reads
 * through values(), which picks the snapshot when present and the file data otherwise. load()
 * replaces the file data, and applyServerSnapshot/clearServerSnapshot set or drop the override.
 * Each stored instance has passed through normalized(), so the getters can multiply seconds by 20
 * without overflow and can rely on the documented ranges.
 */
package com.dradanex.elderorigins.config;

import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.race.RaceIds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Settings read from config/elderorigins.json. Durations and cooldowns are stored in seconds and
 * handed out in ticks. On a client, a server snapshot overrides the file's values until cleared.
 */
public final class ElderOriginsConfig {
    /**
     * Pretty printing only affects the default file written by load(), which keeps it readable for
     * hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "elderorigins.json";
    /**
     * Largest seconds value whose tick count still fits in an int.
     */
    private static final int MAX_SECONDS = Integer.MAX_VALUE / 20;

    /**
     * The field starts as normalized defaults, so getters return sane values even before load()
     * runs. Each replacement is a single volatile write of a finished object, so readers never see
     * a half-filled config.
     */
    private static volatile ConfigData fileData = new ConfigData().normalized();
    /**
     * Null unless a server snapshot was applied; getters prefer it over the file's values.
     */
    private static volatile ConfigData serverData = null;

    private ElderOriginsConfig() {
    }

    /**
     * A missing file is written with the defaults. A file that cannot be read or parsed keeps the
     * defaults in force; keys missing from the file keep their default values.
     */
    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        // Gson creates instances through the no-argument constructor, so field initializers supply
        // the value for any key the file omits.
        ConfigData loaded = new ConfigData();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                ConfigData parsed = GSON.fromJson(reader, ConfigData.class);
                // Gson returns null for an empty file, in which case the defaults stay in place.
                if (parsed != null) {
                    loaded = parsed;
                }
            } catch (Exception exception) {
                // Any read or parse error falls back to the untouched defaults rather than
                // aborting startup.
                ElderOrigins.LOGGER.warn("Failed to read config {}, using defaults", path, exception);
            }
        } else {
            try {
                Files.createDirectories(path.getParent());
                // At this point loaded is still the fresh default object, so the written file
                // lists every key with its default value.
                Files.writeString(path, GSON.toJson(loaded), StandardCharsets.UTF_8);
            } catch (Exception exception) {
                ElderOrigins.LOGGER.warn("Failed to write default config {}", path, exception);
            }
        }
        // Normalizing before publishing means clamped values, not raw file values, are what every
        // getter sees.
        fileData = loaded.normalized();
    }

    /**
     * The file's own values, never the server snapshot; the server builds its snapshot from this.
     */
    public static ConfigData currentFileData() {
        return fileData;
    }

    public static void applyServerSnapshot(ServerConfigSnapshot snapshot) {
        // Server values are clamped on the client as well, so a snapshot cannot bring negative
        // durations or out-of-range chances into the getters.
        serverData = snapshot == null ? null : snapshot.toConfigData().normalized();
    }

    public static void clearServerSnapshot() {
        serverData = null;
    }

    /**
     * Normalized race ids from the file; empty means every race may be selected.
     */
    public static Set<String> selectableRaceAllowlist() {
        // This reads the file data even while a server snapshot is active. A new set is returned
        // each time, so callers cannot alter the stored list.
        return new LinkedHashSet<>(fileData.selectableRaceAllowlist);
    }

    public static int selectionTimeoutSeconds() {
        // Unlike the other durations, this one is handed out in seconds and is not converted to
        // ticks.
        return values().selectionTimeoutSeconds;
    }

    public static int passiveUpdateIntervalTicks() {
        // This setting is already stored in ticks, so it is returned as is, within 1..17 after
        // normalization.
        return values().passiveUpdateIntervalTicks;
    }

    public static int assassinStealthCooldownTicks() {
        // The default of 20 s gives 400 ticks. Seconds are clamped to MAX_SECONDS, so this
        // multiplication, like the other * 20 getters, stays within int range.
        return values().assassinStealthCooldownSeconds * 20;
    }

    public static int assassinStealthDurationTicks() {
        return values().assassinStealthDurationSeconds * 20;
    }

    public static int assassinBladePoisonTicks() {
        return values().assassinBladePoisonSeconds * 20;
    }

    public static int elfWindstepCooldownTicks() {
        return values().elfWindstepCooldownSeconds * 20;
    }

    public static int elfWindstepSpeedTicks() {
        return values().elfWindstepSpeedSeconds * 20;
    }

    public static int elfWindstepSlowFallingTicks() {
        return values().elfWindstepSlowFallingSeconds * 20;
    }

    public static int elfWindstepResistanceTicks() {
        return values().elfWindstepResistanceSeconds * 20;
    }

    public static float elfProjectileDamageMultiplier() {
        return values().elfProjectileDamageMultiplier;
    }

    public static int elfProjectileSlowTicks() {
        return values().elfProjectileSlowSeconds * 20;
    }

    public static float elfMeleeDamageMultiplier() {
        return values().elfMeleeDamageMultiplier;
    }

    public static int dwarfStoneformCooldownTicks() {
        return values().dwarfStoneformCooldownSeconds * 20;
    }

    public static double dwarfMovementSpeedModifier() {
        return values().dwarfMovementSpeedModifier;
    }

    public static double dwarfKnockbackResistanceBonus() {
        return values().dwarfKnockbackResistanceBonus;
    }

    public static int orcRageCooldownTicks() {
        return values().orcRageCooldownSeconds * 20;
    }

    public static float orcMeleeDamageMultiplier() {
        return values().orcMeleeDamageMultiplier;
    }

    public static float orcIncomingDamageMultiplier() {
        return values().orcIncomingDamageMultiplier;
    }

    public static float orcWeaknessChance() {
        return values().orcWeaknessChance;
    }

    public static int orcWeaknessTicks() {
        return values().orcWeaknessSeconds * 20;
    }

    public static float orcMeleeFoodExhaustion() {
        return values().orcMeleeFoodExhaustion;
    }

    public static int merfolkTidalJetCooldownTicks() {
        return values().merfolkTidalJetCooldownSeconds * 20;
    }

    public static double merfolkSwimSpeedModifier() {
        return values().merfolkSwimSpeedModifier;
    }

    public static int merfolkLandSlowDelayTicks() {
        return values().merfolkLandSlowDelaySeconds * 20;
    }

    public static int vampireBatDurationTicks() {
        return values().vampireBatDurationSeconds * 20;
    }

    public static int vampireBatCooldownTicks() {
        return values().vampireBatCooldownSeconds * 20;
    }

    public static float vampireHostileBiteDamage() {
        return values().vampireHostileBiteDamage;
    }

    public static int vampireBloodDrainCooldownTicks() {
        return values().vampireBloodDrainCooldownSeconds * 20;
    }

    public static float vampireMeleeLifestealMultiplier() {
        return values().vampireMeleeLifestealMultiplier;
    }

    public static float vampireMeleeLifestealMaxHealth() {
        return values().vampireMeleeLifestealMaxHealth;
    }

    // The volatile field is read once, so a concurrent clear cannot null it between check and use.
    private static ConfigData values() {
        ConfigData server = serverData;
        return server != null ? server : fileData;
    }

    /**
     * The file layout. Field names are the JSON keys; the six cooldowns default to RaceRegistry's
     * built-in table.
     */
    public static final class ConfigData {
        /**
         * All the …Seconds fields are in seconds, while passiveUpdateIntervalTicks is in ticks.
         * The float and double fields are used as they are after clamping.
         */
        public int selectionTimeoutSeconds = 10;
        public int passiveUpdateIntervalTicks = 10;
        public int assassinStealthCooldownSeconds = 20;
        public int assassinStealthDurationSeconds = 10;
        public int assassinBladePoisonSeconds = 5;
        public int elfWindstepCooldownSeconds = 35;
        public int elfWindstepSpeedSeconds = 3;
        public int elfWindstepSlowFallingSeconds = 3;
        public int elfWindstepResistanceSeconds = 2;
        public float elfProjectileDamageMultiplier = 1.15F;
        public int elfProjectileSlowSeconds = 2;
        public float elfMeleeDamageMultiplier = 0.9F;
        public int dwarfStoneformCooldownSeconds = 60;
        public double dwarfMovementSpeedModifier = -0.1D;
        public double dwarfKnockbackResistanceBonus = 0.25D;
        public int orcRageCooldownSeconds = 50;
        public float orcMeleeDamageMultiplier = 1.2F;
        public float orcIncomingDamageMultiplier = 0.9F;
        public float orcWeaknessChance = 0.15F;
        public int orcWeaknessSeconds = 3;
        public float orcMeleeFoodExhaustion = 0.3F;
        public int merfolkTidalJetCooldownSeconds = 30;
        public double merfolkSwimSpeedModifier = 0.5D;
        public int merfolkLandSlowDelaySeconds = 30;
        public int vampireBatDurationSeconds = 10;
        public int vampireBatCooldownSeconds = 40;
        public float vampireHostileBiteDamage = 2.0F;
        public int vampireBloodDrainCooldownSeconds = 5;
        public float vampireMeleeLifestealMultiplier = 0.5F;
        public float vampireMeleeLifestealMaxHealth = 4.0F;
        public List<String> selectableRaceAllowlist = new ArrayList<>();

        /**
         * Returns a clamped copy: durations, cooldowns, damage and multipliers are never negative,
         * a chance stays within 0..1, and the passive interval is 1..17 so that RaceEffects' short
         * effects never lapse. Normalizing twice gives the same values.
         */
        public ConfigData normalized() {
            // Work is done on a fresh instance so that the receiver, which may be the raw Gson
            // result, is never modified.
            ConfigData copy = new ConfigData();
            copy.selectionTimeoutSeconds = seconds(selectionTimeoutSeconds);
            // A value of 0 becomes 1, 40 becomes 17, and the default 10 is kept.
            copy.passiveUpdateIntervalTicks = Math.max(1, Math.min(17, passiveUpdateIntervalTicks));
            copy.assassinStealthCooldownSeconds = seconds(assassinStealthCooldownSeconds);
            copy.assassinStealthDurationSeconds = seconds(assassinStealthDurationSeconds);
            copy.assassinBladePoisonSeconds = seconds(assassinBladePoisonSeconds);
            copy.elfWindstepCooldownSeconds = seconds(elfWindstepCooldownSeconds);
            copy.elfWindstepSpeedSeconds = seconds(elfWindstepSpeedSeconds);
            copy.elfWindstepSlowFallingSeconds = seconds(elfWindstepSlowFallingSeconds);
            copy.elfWindstepResistanceSeconds = seconds(elfWindstepResistanceSeconds);
            copy.elfProjectileDamageMultiplier = clamp(elfProjectileDamageMultiplier, 0.0D, Float.MAX_VALUE);
            copy.elfProjectileSlowSeconds = seconds(elfProjectileSlowSeconds);
            copy.elfMeleeDamageMultiplier = clamp(elfMeleeDamageMultiplier, 0.0D, Float.MAX_VALUE);
            copy.dwarfStoneformCooldownSeconds = seconds(dwarfStoneformCooldownSeconds);
            // An attribute modifier below -1 would turn the speed negative.
            copy.dwarfMovementSpeedModifier = clampDouble(dwarfMovementSpeedModifier, -1.0D, Float.MAX_VALUE);
            // This clamps to 0..1, so a bonus of 1.5 in the file becomes 1.0.
            copy.dwarfKnockbackResistanceBonus = clampDouble(dwarfKnockbackResistanceBonus, 0.0D, 1.0D);
            copy.orcRageCooldownSeconds = seconds(orcRageCooldownSeconds);
            copy.orcMeleeDamageMultiplier = clamp(orcMeleeDamageMultiplier, 0.0D, Float.MAX_VALUE);
            copy.orcIncomingDamageMultiplier = clamp(orcIncomingDamageMultiplier, 0.0D, Float.MAX_VALUE);
            copy.orcWeaknessChance = clamp(orcWeaknessChance, 0.0D, 1.0D);
            copy.orcWeaknessSeconds = seconds(orcWeaknessSeconds);
            copy.orcMeleeFoodExhaustion = clamp(orcMeleeFoodExhaustion, 0.0D, Float.MAX_VALUE);
            copy.merfolkTidalJetCooldownSeconds = seconds(merfolkTidalJetCooldownSeconds);
            // The swim modifier gets the same -1 floor as the dwarf speed modifier.
            copy.merfolkSwimSpeedModifier = clampDouble(merfolkSwimSpeedModifier, -1.0D, Float.MAX_VALUE);
            copy.merfolkLandSlowDelaySeconds = seconds(merfolkLandSlowDelaySeconds);
            copy.vampireBatDurationSeconds = seconds(vampireBatDurationSeconds);
            copy.vampireBatCooldownSeconds = seconds(vampireBatCooldownSeconds);
            copy.vampireHostileBiteDamage = clamp(vampireHostileBiteDamage, 0.0D, Float.MAX_VALUE);
            copy.vampireBloodDrainCooldownSeconds = seconds(vampireBloodDrainCooldownSeconds);
            copy.vampireMeleeLifestealMultiplier = clamp(vampireMeleeLifestealMultiplier, 0.0D, Float.MAX_VALUE);
            copy.vampireMeleeLifestealMaxHealth = clamp(vampireMeleeLifestealMaxHealth, 0.0D, Float.MAX_VALUE);
            // Ids are normalized like race ids elsewhere; "none" (also from blank entries) is dropped.
            Set<String> ids = new LinkedHashSet<>();
            // An explicit JSON null for the list ends up as an empty allowlist, which means every
            // race may be selected.
            if (selectableRaceAllowlist != null) {
                for (String id : selectableRaceAllowlist) {
                    String normalized = RaceIds.normalizeRaceId(id);
                    if (!RaceIds.NONE.equals(normalized)) {
                        ids.add(normalized);
                    }
                }
            }
            // The LinkedHashSet drops duplicates that differ only before normalization, and it
            // keeps the order in which each id first appeared.
            copy.selectableRaceAllowlist = new ArrayList<>(ids);
            return copy;
        }

        private static int seconds(int value) {
            // -5 becomes 0, and 200000000 becomes 107374182.
            return Math.max(0, Math.min(MAX_SECONDS, value));
        }

        private static float clamp(float value, double min, double max) {
            // The upper bound is Float.MAX_VALUE, so narrowing back to float cannot overflow.
            // Positive infinity clamps to Float.MAX_VALUE.
            return (float) clampDouble(value, min, max);
        }

        // NaN fails the first comparison and becomes the minimum.
        private static double clampDouble(double value, double min, double max) {
            // With a minimum of -1, a value of -2.0 becomes -1.0, and 0.5 is kept.
            return value >= min ? Math.min(value, max) : min;
        }
    }
}
