/*
 * Holds an immutable copy of the server's gameplay tuning values so they can be sent through a
 * buffer and turned back into config data. Values come in from the loaded config file through
 * fromCurrentServerConfig and fromConfigData, or from a buffer through read. read, write and
 * fromConfigData each pass the values through ConfigData.normalized(), so snapshots built by those
 * paths, and all bytes written, carry the same corrected values as local file data. read and write
 * must list the fields in one identical order with matching types, because the buffer holds no
 * field names or markers.
 */
package com.dradanex.elderorigins.config;

import net.minecraft.class_2540;

/**
 * This component order is also the wire order used by read and write and the argument order in
 * fromConfigData. A new value must go in the same position in all four methods, toConfigData
 * included, or every later field shifts.
 */
public record ServerConfigSnapshot(
        int selectionTimeoutSeconds,
        int passiveUpdateIntervalTicks,
        int assassinStealthCooldownSeconds,
        int assassinStealthDurationSeconds,
        int assassinBladePoisonSeconds,
        int elfWindstepCooldownSeconds,
        int elfWindstepSpeedSeconds,
        int elfWindstepSlowFallingSeconds,
        int elfWindstepResistanceSeconds,
        float elfProjectileDamageMultiplier,
        int elfProjectileSlowSeconds,
        float elfMeleeDamageMultiplier,
        int dwarfStoneformCooldownSeconds,
        double dwarfMovementSpeedModifier,
        double dwarfKnockbackResistanceBonus,
        int orcRageCooldownSeconds,
        float orcMeleeDamageMultiplier,
        float orcIncomingDamageMultiplier,
        float orcWeaknessChance,
        int orcWeaknessSeconds,
        float orcMeleeFoodExhaustion,
        int merfolkTidalJetCooldownSeconds,
        double merfolkSwimSpeedModifier,
        int merfolkLandSlowDelaySeconds,
        int vampireBatDurationSeconds,
        int vampireBatCooldownSeconds,
        float vampireHostileBiteDamage,
        int vampireBloodDrainCooldownSeconds,
        float vampireMeleeLifestealMultiplier,
        float vampireMeleeLifestealMaxHealth
) {
    /**
     * Builds the snapshot from whatever ElderOriginsConfig.currentFileData() holds at call time,
     * normalized on the way through fromConfigData.
     */
    public static ServerConfigSnapshot fromCurrentServerConfig() {
        return fromConfigData(ElderOriginsConfig.currentFileData());
    }

    /**
     * Decodes a snapshot written by write. Each int is read with method_10816 to pair with
     * method_10804, and floats and doubles are read with readFloat and readDouble. The reads run
     * in component order, so a single type mismatch, for example reading a float where write put
     * an int, misaligns every value after it.
     */
    public static ServerConfigSnapshot read(class_2540 buf) {
        // The decoded values are normalized before they are returned. Values from the buffer
        // therefore meet the same rules as local config data rather than being used exactly as
        // received.
        return new ServerConfigSnapshot(
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.readFloat(),
                buf.method_10816(),
                buf.readFloat(),
                buf.method_10816(),
                buf.readDouble(),
                buf.readDouble(),
                buf.method_10816(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.method_10816(),
                buf.readFloat(),
                buf.method_10816(),
                buf.readDouble(),
                buf.method_10816(),
                buf.method_10816(),
                buf.method_10816(),
                buf.readFloat(),
                buf.method_10816(),
                buf.readFloat(),
                buf.readFloat()
        ).normalized();
    }

    /**
     * Encodes the snapshot in exactly the order and types that read expects.
     */
    public void write(class_2540 buf) {
        // Normalizing first means a snapshot made with the canonical constructor, which does no
        // checking, still writes corrected values. The record itself is left unchanged.
        ServerConfigSnapshot normalized = normalized();
        buf.method_10804(normalized.selectionTimeoutSeconds);
        buf.method_10804(normalized.passiveUpdateIntervalTicks);
        buf.method_10804(normalized.assassinStealthCooldownSeconds);
        buf.method_10804(normalized.assassinStealthDurationSeconds);
        buf.method_10804(normalized.assassinBladePoisonSeconds);
        buf.method_10804(normalized.elfWindstepCooldownSeconds);
        buf.method_10804(normalized.elfWindstepSpeedSeconds);
        buf.method_10804(normalized.elfWindstepSlowFallingSeconds);
        buf.method_10804(normalized.elfWindstepResistanceSeconds);
        // Float and double components go through writeFloat and writeDouble, and their positions
        // must line up with readFloat and readDouble in read.
        buf.writeFloat(normalized.elfProjectileDamageMultiplier);
        buf.method_10804(normalized.elfProjectileSlowSeconds);
        buf.writeFloat(normalized.elfMeleeDamageMultiplier);
        buf.method_10804(normalized.dwarfStoneformCooldownSeconds);
        buf.writeDouble(normalized.dwarfMovementSpeedModifier);
        buf.writeDouble(normalized.dwarfKnockbackResistanceBonus);
        buf.method_10804(normalized.orcRageCooldownSeconds);
        buf.writeFloat(normalized.orcMeleeDamageMultiplier);
        buf.writeFloat(normalized.orcIncomingDamageMultiplier);
        buf.writeFloat(normalized.orcWeaknessChance);
        buf.method_10804(normalized.orcWeaknessSeconds);
        buf.writeFloat(normalized.orcMeleeFoodExhaustion);
        buf.method_10804(normalized.merfolkTidalJetCooldownSeconds);
        buf.writeDouble(normalized.merfolkSwimSpeedModifier);
        buf.method_10804(normalized.merfolkLandSlowDelaySeconds);
        buf.method_10804(normalized.vampireBatDurationSeconds);
        buf.method_10804(normalized.vampireBatCooldownSeconds);
        buf.writeFloat(normalized.vampireHostileBiteDamage);
        buf.method_10804(normalized.vampireBloodDrainCooldownSeconds);
        buf.writeFloat(normalized.vampireMeleeLifestealMultiplier);
        // This is the last value written, so anything appended after it must also be read after
        // vampireMeleeLifestealMaxHealth in read.
        buf.writeFloat(normalized.vampireMeleeLifestealMaxHealth);
    }

    /**
     * Package-private bridge from the mutable ConfigData to a snapshot. It normalizes the input
     * first and copies each field into the matching constructor slot.
     */
    static ServerConfigSnapshot fromConfigData(ElderOriginsConfig.ConfigData data) {
        // Fields are copied from the result of normalized() rather than from data, so the snapshot
        // holds the corrected values whatever data contains.
        ElderOriginsConfig.ConfigData normalized = data.normalized();
        return new ServerConfigSnapshot(
                normalized.selectionTimeoutSeconds,
                normalized.passiveUpdateIntervalTicks,
                normalized.assassinStealthCooldownSeconds,
                normalized.assassinStealthDurationSeconds,
                normalized.assassinBladePoisonSeconds,
                normalized.elfWindstepCooldownSeconds,
                normalized.elfWindstepSpeedSeconds,
                normalized.elfWindstepSlowFallingSeconds,
                normalized.elfWindstepResistanceSeconds,
                normalized.elfProjectileDamageMultiplier,
                normalized.elfProjectileSlowSeconds,
                normalized.elfMeleeDamageMultiplier,
                normalized.dwarfStoneformCooldownSeconds,
                normalized.dwarfMovementSpeedModifier,
                normalized.dwarfKnockbackResistanceBonus,
                normalized.orcRageCooldownSeconds,
                normalized.orcMeleeDamageMultiplier,
                normalized.orcIncomingDamageMultiplier,
                normalized.orcWeaknessChance,
                normalized.orcWeaknessSeconds,
                normalized.orcMeleeFoodExhaustion,
                normalized.merfolkTidalJetCooldownSeconds,
                normalized.merfolkSwimSpeedModifier,
                normalized.merfolkLandSlowDelaySeconds,
                normalized.vampireBatDurationSeconds,
                normalized.vampireBatCooldownSeconds,
                normalized.vampireHostileBiteDamage,
                normalized.vampireBloodDrainCooldownSeconds,
                normalized.vampireMeleeLifestealMultiplier,
                normalized.vampireMeleeLifestealMaxHealth
        );
    }

    /**
     * Copies every component into a fresh ConfigData without normalizing it; callers that need
     * corrected values go through normalized() or fromConfigData. A field left out here would keep
     * whatever value the no-argument ConfigData constructor gives it.
     */
    ElderOriginsConfig.ConfigData toConfigData() {
        ElderOriginsConfig.ConfigData data = new ElderOriginsConfig.ConfigData();
        data.selectionTimeoutSeconds = selectionTimeoutSeconds;
        data.passiveUpdateIntervalTicks = passiveUpdateIntervalTicks;
        data.assassinStealthCooldownSeconds = assassinStealthCooldownSeconds;
        data.assassinStealthDurationSeconds = assassinStealthDurationSeconds;
        data.assassinBladePoisonSeconds = assassinBladePoisonSeconds;
        data.elfWindstepCooldownSeconds = elfWindstepCooldownSeconds;
        data.elfWindstepSpeedSeconds = elfWindstepSpeedSeconds;
        data.elfWindstepSlowFallingSeconds = elfWindstepSlowFallingSeconds;
        data.elfWindstepResistanceSeconds = elfWindstepResistanceSeconds;
        data.elfProjectileDamageMultiplier = elfProjectileDamageMultiplier;
        data.elfProjectileSlowSeconds = elfProjectileSlowSeconds;
        data.elfMeleeDamageMultiplier = elfMeleeDamageMultiplier;
        data.dwarfStoneformCooldownSeconds = dwarfStoneformCooldownSeconds;
        data.dwarfMovementSpeedModifier = dwarfMovementSpeedModifier;
        data.dwarfKnockbackResistanceBonus = dwarfKnockbackResistanceBonus;
        data.orcRageCooldownSeconds = orcRageCooldownSeconds;
        data.orcMeleeDamageMultiplier = orcMeleeDamageMultiplier;
        data.orcIncomingDamageMultiplier = orcIncomingDamageMultiplier;
        data.orcWeaknessChance = orcWeaknessChance;
        data.orcWeaknessSeconds = orcWeaknessSeconds;
        data.orcMeleeFoodExhaustion = orcMeleeFoodExhaustion;
        data.merfolkTidalJetCooldownSeconds = merfolkTidalJetCooldownSeconds;
        data.merfolkSwimSpeedModifier = merfolkSwimSpeedModifier;
        data.merfolkLandSlowDelaySeconds = merfolkLandSlowDelaySeconds;
        data.vampireBatDurationSeconds = vampireBatDurationSeconds;
        data.vampireBatCooldownSeconds = vampireBatCooldownSeconds;
        data.vampireHostileBiteDamage = vampireHostileBiteDamage;
        data.vampireBloodDrainCooldownSeconds = vampireBloodDrainCooldownSeconds;
        data.vampireMeleeLifestealMultiplier = vampireMeleeLifestealMultiplier;
        data.vampireMeleeLifestealMaxHealth = vampireMeleeLifestealMaxHealth;
        return data;
    }

    /**
     * Round-trips through ConfigData so the snapshot reuses the range rules in
     * ConfigData.normalized() instead of repeating them. Both read and write depend on this step.
     */
    private ServerConfigSnapshot normalized() {
        return fromConfigData(toConfigData());
    }
}
