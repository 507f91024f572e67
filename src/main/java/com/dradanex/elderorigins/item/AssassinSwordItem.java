/*
 * Defines a sword that applies configured venom on hits processed where the attacker's level
 * reports method_8608 as false, then hands the hit to AssassinMark. It also adds two extra lines
 * to its tooltip.
 */
package com.dradanex.elderorigins.item;

import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.race.AssassinMark;
import com.dradanex.elderorigins.race.AssassinVenom;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1832;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;

import org.jetbrains.annotations.Nullable;

public class AssassinSwordItem extends class_1829 {
    public AssassinSwordItem(class_1832 tier, int attackDamage, float attackSpeed, class_1792.class_1793 properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // The poison and mark logic runs only when method_8608 on the attacker's level returns
        // false; otherwise the method just returns true.
        if (!attacker.method_37908().method_8608()) {
            int poisonTicks = ElderOriginsConfig.assassinBladePoisonTicks();
            // A configured poison time of zero or less skips the venom, but the mark handling
            // below still runs on every such hit.
            if (poisonTicks > 0) {
                AssassinVenom.apply(attacker, target, poisonTicks);
            }
            AssassinMark.handleSwordHit(stack, target, attacker);
        }

        return true;
    }

    @Override
    public boolean method_7879(class_1799 stack, class_1937 level, class_2680 state, class_2338 pos, class_1309 miningEntity) {
        // Returns true without calling the superclass method, so none of the parent's behaviour
        // for this call takes place.
        return true;
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 level, List<class_2561> tooltipComponents, class_1836 isAdvanced) {
        super.method_7851(stack, level, tooltipComponents, isAdvanced);
        // The two mod lines come after whatever entries super.method_7851 added, with the passive
        // line first.
        tooltipComponents.add(class_2561.method_43471("item.elderorigins.assassin_sword.passive"));
        tooltipComponents.add(class_2561.method_43471("item.elderorigins.assassin_sword.tooltip"));
    }
}
