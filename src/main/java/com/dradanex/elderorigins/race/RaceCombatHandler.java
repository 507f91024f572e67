/*
 * Scales damage against a living target by the races of the defending and attacking players, and
 * applies race side effects to them. The defender's race is applied first. Then the attacker's
 * race is applied for projectile or melee hits, and the result is clamped at zero.
 */
package com.dradanex.elderorigins.race;

import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.item.ModItems;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8103;

public final class RaceCombatHandler {
    private RaceCombatHandler() {
    }

    /**
     * Multipliers compound in order. For example, an orc defender with incoming multiplier 0.8,
     * hit in melee by an orc with melee multiplier 1.25, turns 10 into 10 × 0.8 × 1.25 = 10.
     */
    public static float modifyDamage(class_1309 target, class_1282 source, float amount) {
        // A null target or source, or a target whose world is not a class_3218, passes the amount
        // through unchanged.
        if (target == null || source == null || !(target.method_37908() instanceof class_3218)) {
            return amount;
        }
        // NaN, infinite, zero and negative amounts skip every race rule, so no effect or
        // exhaustion is applied for them.
        if (!Float.isFinite(amount) || amount <= 0.0f) {
            return amount;
        }
        float modified = amount;
        // A hit counts as a projectile when the direct entity is a class_1665 or the source
        // carries the class_8103.field_42247 tag.
        boolean projectile = source.method_5526() instanceof class_1665 || source.method_48789(class_8103.field_42247);
        // Melee means the direct entity and the attacking entity are the same object.
        boolean melee = source.method_5526() == source.method_5529();
        if (target instanceof class_3222 defender) {
            IRaceData defenderData = (IRaceData)defender;
            String defenderRace = RaceIds.normalizeRaceId(defenderData.elderorigins$getRaceId());
            if ("orc".equals(defenderRace)) {
                modified *= ElderOriginsConfig.orcIncomingDamageMultiplier();
            }
        }
        // Self-inflicted damage gets no attacker bonuses.
        if (source.method_5529() instanceof class_3222 attacker && attacker != target) {
            IRaceData attackerData = (IRaceData)attacker;
            String attackerRace = RaceIds.normalizeRaceId(attackerData.elderorigins$getRaceId());
            // This return skips the clamp and discards any defender multiplier already applied.
            if ("vampire".equals(attackerRace) && VampireBatForm.isActive(attacker)) {
                return 0.0f;
            }
            if (projectile && "elf".equals(attackerRace)) {
                modified *= ElderOriginsConfig.elfProjectileDamageMultiplier();
                int slowTicks = ElderOriginsConfig.elfProjectileSlowTicks();
                if (slowTicks > 0) {
                    target.method_6092(new class_1293(class_1294.field_5909, slowTicks, 0, true, true, true));
                }
            }
            if (melee) {
                if ("orc".equals(attackerRace)) {
                    modified *= ElderOriginsConfig.orcMeleeDamageMultiplier();
                    attacker.method_7322(ElderOriginsConfig.orcMeleeFoodExhaustion());
                    int weaknessTicks = ElderOriginsConfig.orcWeaknessTicks();
                    // The random float lies in [0,1), so a chance of 0.25 procs on roughly one hit
                    // in four, and a chance of 0 never procs.
                    if (weaknessTicks > 0 && attacker.method_6051().method_43057() < ElderOriginsConfig.orcWeaknessChance()) {
                        target.method_6092(new class_1293(class_1294.field_5911, weaknessTicks, 0, true, true, true));
                    }
                }
                if ("elf".equals(attackerRace)) {
                    modified *= ElderOriginsConfig.elfMeleeDamageMultiplier();
                }
                // Assassin rules apply only when the stack from method_6047 matches
                // ModItems.ASSASSIN_SWORD.
                if ("assassin".equals(attackerRace) && attacker.method_6047().method_31574(ModItems.ASSASSIN_SWORD)) {
                    if (!AssassinMark.isMarkedBy(target, attacker)) {
                        // An unmarked target first loses 10 percent, so 10 becomes 9 before
                        // applyMarkedStrike sees it.
                        modified *= 0.9f;
                    }
                    modified = AssassinMark.applyMarkedStrike(attacker, target, modified);
                }
            }
        }
        return Math.max(0.0f, modified);
    }
}
