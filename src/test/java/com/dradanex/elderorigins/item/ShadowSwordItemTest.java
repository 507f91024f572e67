/*
 * Exercises the shadow sword on a booted host. The player stands at the origin holding the sword,
 * five zombies stand in a row at z = 1.5, and one zombie stands far off at (10, 10). The first use
 * must succeed, set the player's velocity to 1.1 on z and 0.08 on y, and strike exactly four near
 * zombies for 4 health each while giving each an effect. The far zombie is left untouched. After
 * 20 ticks the item is still cooling down, so a second use only passes, adds no motion and spares
 * the fifth zombie. A plain attack on the far zombie then applies an effect lasting 80 ticks.
 */
package com.dradanex.elderorigins.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class ShadowSwordItemTest {
    @Test
    void useDashesAndStrikesUpToFourMobsOncePerCooldownAndHitsApplyHunger() {
        Host host = Host.boot();
        class_3222 player = host.connect("Shade");
        class_3218 level = player.method_51469();
        class_1792 sword = class_7923.field_41178.method_17966(new class_2960("elderorigins", "shadow_sword")).orElseThrow();
        player.method_6122(class_1268.field_5808, new class_1799(sword));
        player.method_5808(0.0, 0.0, 0.0, 0.0F, 0.0F);

        List<class_1308> near = new ArrayList<>();
        // Places the zombies at x = -2, -1, 0, 1 and 2, all in front of the player, so the cap of
        // four struck targets is what leaves one zombie out.
        for (int i = 0; i < 5; i++) {
            near.add(spawnZombie(level, -2.0 + i, 1.5));
        }
        class_1308 far = spawnZombie(level, 10.0, 10.0);

        assertEquals(class_1269.field_21466, sword.method_7836(level, player, class_1268.field_5808).method_5467());
        assertEquals(1.1, player.method_18798().field_1350, 1.0E-6);
        assertEquals(0.08, player.method_18798().field_1351, 1.0E-6);
        // A zombie counts as struck when its health is below its maximum; an untouched one stays
        // at full health.
        List<class_1308> struck = near.stream().filter(z -> z.method_6032() < z.method_6063()).toList();
        assertEquals(4, struck.size());
        for (class_1308 zombie : struck) {
            assertEquals(zombie.method_6063() - 4.0F, zombie.method_6032(), 1.0E-4);
            assertNotNull(zombie.method_6112(class_1294.field_5919));
        }
        assertEquals(far.method_6063(), far.method_6032());
        assertNull(far.method_6112(class_1294.field_5919));

        // Twenty ticks are not enough for the cooldown to expire, which is what the next use
        // relies on.
        host.tick(20);
        assertTrue(player.method_7357().method_7904(sword));
        // Velocity is zeroed first, so the next check can show that the blocked use adds no motion
        // at all.
        player.method_18800(0.0, 0.0, 0.0);
        class_1308 untouched = near.stream().filter(z -> !struck.contains(z)).findFirst().orElseThrow();
        assertEquals(class_1269.field_5811, sword.method_7836(level, player, class_1268.field_5808).method_5467());
        assertEquals(0.0, player.method_18798().method_1033());
        assertEquals(untouched.method_6063(), untouched.method_6032());

        host.attack(player, far);
        assertTrue(far.method_6032() < far.method_6063());
        assertEquals(80, far.method_6112(class_1294.field_5903).method_5584());
    }

    /**
     * Creates a zombie at height y = 0 at the given x and z, facing with zero yaw and pitch, and
     * adds it to the level.
     */
    private static class_1308 spawnZombie(class_3218 level, double x, double z) {
        class_1308 zombie = class_1299.field_6051.method_5883(level);
        zombie.method_5808(x, 0.0, z, 0.0F, 0.0F);
        level.method_8649(zombie);
        return zombie;
    }
}
