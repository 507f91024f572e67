/*
 * Sword item whose use action, when off cooldown, dashes a server-side player forward and strikes
 * up to four nearby living mobs with damage, an effect and knockback. It then starts a cooldown on
 * this item and plays particles and a sound. The cooldown check runs on both sides, but the dash,
 * hits and effects run only for a server player. Melee hits also give the target a timed effect on
 * the server, and the tooltip gains three translated lines.
 */
package com.dradanex.elderorigins.item;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1832;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.jetbrains.annotations.Nullable;

public class ShadowSwordItem extends class_1829
{
    /**
     * 600 ticks, which at the standard 20 ticks per second is 30 seconds between uses.
     */
    private static final int ABILITY_COOLDOWN_TICKS = 600;
    private static final int HUNGER_DURATION_TICKS = 80;
    private static final double DASH_STRENGTH = 1.10D;
    private static final double AURA_RADIUS = 2.8D;
    private static final int MAX_TARGETS = 4;

    public ShadowSwordItem(class_1832 tier, int attackDamage, float attackSpeed, class_1792.class_1793 properties)
    {
        super(tier, attackDamage, attackSpeed, properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 usedHand)
    {
        class_1799 stack = player.method_5998(usedHand);

        // While the cooldown for this item is running, the stack comes back with a failed result
        // and nothing else happens; the cooldown set near the end of the server branch is what
        // this check sees.
        if (player.method_7357().method_7904(this))
        {
            return class_1271.method_22430(stack);
        }

        if (player instanceof class_3222 serverPlayer)
        {
            // Dash forward along the look direction with a slight upward lift
            class_243 look = serverPlayer.method_5720().method_1029();
            class_243 push = look.method_1021(DASH_STRENGTH);
            // Only the horizontal parts of the scaled look vector are used, plus a fixed 0.08
            // lift, so looking straight up or down gives no horizontal dash, only the lift.
            serverPlayer.method_5762(push.field_1352, 0.08D, push.field_1350);
            // Marks the player's motion as changed so the dash just applied reaches the client
            // instead of staying server-side.
            serverPlayer.field_6037 = true;

            // Gathers alive mobs inside the player's bounding box grown by 2.8 blocks on every
            // side.
            List<class_1308> targets = serverPlayer.method_37908().method_8390(class_1308.class,
                    serverPlayer.method_5829().method_1014(AURA_RADIUS), class_1309::method_5805);
            int affected = 0;

            for (class_1309 target : targets)
            {
                target.method_5643(serverPlayer.method_48923().method_48802(serverPlayer), 4.0F);
                target.method_6092(new class_1293(class_1294.field_5919, 40, 0, true, true, true));
                // Knockback strength is 0.35, and its direction is taken from the offset between
                // the player and the target on the x and z axes.
                target.method_6005(0.35D, serverPlayer.method_23317() - target.method_23317(), serverPlayer.method_23321() - target.method_23321());

                affected++;

                // The count is checked after each hit, so with six mobs in range only the first
                // four in list order are struck and the rest are untouched.
                if (affected >= MAX_TARGETS)
                {
                    break;
                }
            }

            // The cooldown starts whether or not any target was found.
            serverPlayer.method_7357().method_7906(this, ABILITY_COOLDOWN_TICKS);

            class_3218 serverLevel = serverPlayer.method_51469();
            serverLevel.method_14199(class_2398.field_11251, serverPlayer.method_23317(), serverPlayer.method_23318() + 1.0D, serverPlayer.method_23321(), 18, 0.30D, 0.20D, 0.30D, 0.01D);
            // A null player argument sends the sound to everyone nearby, the user included.
            serverLevel.method_8396(null, serverPlayer.method_24515(), class_3417.field_14879, class_3419.field_15248, 0.45F, 0.8F);
        }

        // The result depends on whether this level is client-side, so each side reports the same
        // use in its own way.
        return class_1271.method_29237(stack, level.method_8608());
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 level, List<class_2561> tooltipComponents, class_1836 isAdvanced)
    {
        super.method_7851(stack, level, tooltipComponents, isAdvanced);
        // These lines are added after whatever the superclass contributed, always in this order.
        tooltipComponents.add(class_2561.method_43471("item.elderorigins.shadow_sword.damage"));
        tooltipComponents.add(class_2561.method_43471("item.elderorigins.shadow_sword.passive"));
        tooltipComponents.add(class_2561.method_43471("item.elderorigins.shadow_sword.tooltip"));
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker)
    {
        // On the client only the superclass behaviour runs; the effect is applied on the server
        // alone.
        if (attacker.method_37908().method_8608())
        {
            return super.method_7873(stack, target, attacker);
        }

        target.method_6092(new class_1293(class_1294.field_5903, HUNGER_DURATION_TICKS, 0, true, true, true));
        return super.method_7873(stack, target, attacker);
    }
}
