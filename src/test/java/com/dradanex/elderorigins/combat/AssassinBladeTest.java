/*
 * Exercises the assassin sword on the server: the hit's damage and sound, the poison ticks that
 * follow, the bleed on the third cut, and what happens to the swords on death and respawn. Checks
 * read the level's recorded sounds and sent particles, filtered by type. Venom clouds are also
 * filtered by the target's x, so each test counts only clouds at its own mob. assassin both
 * connects the player and asserts that the race command put ASSASSIN_SWORD in the main hand.
 */
package com.dradanex.elderorigins.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.item.ModItems;
import com.dradanex.elderorigins.particle.ModParticles;
import com.dradanex.elderorigins.race.RaceRewardHandler;
import com.dradanex.elderorigins.sound.ModSounds;
import java.util.List;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

class AssassinBladeTest {
    private static final Host HOST = Host.boot();
    /**
     * One sword hit: 7.0 scaled by 0.9 gives 6.3.
     */
    private static final float HIT = 7.0F * 0.9F;

    @Test
    void bladePoisonsWhileItsOwnerIsOnlineAndTheThirdCutBleeds() {
        class_3222 assassin = assassin("Ezio");
        class_3218 level = assassin.method_51469();
        class_1642 zombie = class_1299.field_6051.method_5883(level);
        zombie.method_5996(class_5134.field_23716).method_6192(40.0);
        zombie.method_6033(40.0F);
        zombie.method_5814(1.0, 0.0, 0.0);
        level.method_8649(zombie);
        // Baseline, so later counts measure only clouds added at this zombie.
        int venomClouds = venomClouds(level, zombie);

        HOST.attack(assassin, zombie);
        float health = 40.0F - HIT;
        assertEquals(health, zombie.method_6032(), 1.0E-4);
        assertEquals(1, count(level, ModSounds.ASSASSIN_CUT));
        // Each poison step holds health for 19 ticks, then takes 0.9 on the 20th. Four steps take
        // 3.6, so health goes 40 - 6.3 - 3.6 = 30.1.
        for (int i = 0; i < 4; i++) {
            HOST.tick(19);
            assertEquals(health, zombie.method_6032(), 1.0E-4);
            HOST.tick();
            health -= 0.9F;
            assertEquals(health, zombie.method_6032(), 1.0E-4);
        }
        // Five clouds in all across the hit and the four poison steps.
        assertEquals(venomClouds + 5, venomClouds(level, zombie));
        // The poison is over after four steps: 40 more ticks change nothing.
        HOST.tick(40);
        assertEquals(health, zombie.method_6032(), 1.0E-4);

        HOST.attack(assassin, zombie);
        HOST.tick(10);
        // Ten ticks after the second cut there is still no field_5920, so that cut does not bleed.
        assertNull(zombie.method_6112(class_1294.field_5920));
        HOST.attack(assassin, zombie);
        // The two cuts together take 12.6, leaving 17.5. The third cut adds field_5920 and
        // field_5911 for 60 ticks each and plays ASSASSIN_BLEED once.
        health -= 2 * HIT;
        assertEquals(health, zombie.method_6032(), 1.0E-4);
        assertEquals(60, zombie.method_6112(class_1294.field_5920).method_5584());
        assertEquals(60, zombie.method_6112(class_1294.field_5911).method_5584());
        assertEquals(1, count(level, ModSounds.ASSASSIN_BLEED));

        HOST.disconnect(assassin);
        HOST.tick(20);
        // With the owner gone, 20 ticks take 1.0, not the 0.9 of each step while online.
        assertEquals(health - 1.0F, zombie.method_6032(), 1.0E-4);
    }

    @Test
    void armorStandsTakeNoVenomAndAnAssassinsDeathDestroysTheSwords() {
        class_3222 assassin = assassin("Altair");
        class_3218 level = assassin.method_51469();
        class_1531 stand = class_1299.field_6131.method_5883(level);
        stand.method_5814(5.0, 0.0, 0.0);
        level.method_8649(stand);
        int venomClouds = venomClouds(level, stand);
        HOST.attack(assassin, stand);
        HOST.tick(40);
        // The armor stand loses the plain 6.3 (20 to 13.7), and no cloud appears at it in 40
        // ticks.
        assertEquals(20.0F - HIT, stand.method_6032(), 1.0E-4);
        assertEquals(venomClouds, venomClouds(level, stand));

        // A second ASSASSIN_SWORD goes into hand field_5810 and a SHADOW_SWORD into the inventory
        // before method_5768. Only the shadow sword drops as an item, no assassin sword is left in
        // either place, and the given tag is gone.
        assassin.method_6122(class_1268.field_5810, new class_1799(ModItems.ASSASSIN_SWORD));
        assassin.method_31548().method_7394(new class_1799(ModItems.SHADOW_SWORD));
        assassin.method_5768();
        assertFalse(assassin.method_5805());
        List<class_1792> dropped = level.entityList().stream().filter(e -> e instanceof class_1542)
                .map(e -> ((class_1542) e).method_6983().method_7909()).toList();
        assertEquals(List.of(ModItems.SHADOW_SWORD), dropped);
        assertEquals(0, swords(assassin));
        assertFalse(assassin.method_5752().contains(RaceRewardHandler.ASSASSIN_SWORD_GIVEN_TAG));

        class_3222 respawned = HOST.respawn(assassin, false);
        // After respawn, exactly one sword is counted across both places.
        assertEquals(1, swords(respawned));
    }

    private static class_3222 assassin(String name) {
        class_3222 player = HOST.connect(name);
        HOST.consoleCommand("/elderorigins race set " + name + " assassin");
        assertTrue(player.method_6047().method_31574(ModItems.ASSASSIN_SWORD));
        return player;
    }

    /**
     * Counts matching stacks, not items, in field_7547, and adds one when method_6079 holds the
     * sword.
     */
    private static long swords(class_3222 player) {
        return player.method_31548().field_7547.stream().filter(s -> s.method_31574(ModItems.ASSASSIN_SWORD)).count()
                + (player.method_6079().method_31574(ModItems.ASSASSIN_SWORD) ? 1 : 0);
    }

    /**
     * Counts TOXIC_VENOM particles sent at exactly the entity's x.
     */
    private static int venomClouds(class_3218 level, class_1297 at) {
        return level.sentParticles.stream().filter(p -> p.type() == ModParticles.TOXIC_VENOM && p.x() == at.method_23317()).mapToInt(p -> 1).sum();
    }

    private static int count(class_3218 level, class_3414 sound) {
        return level.sounds.stream().filter(s -> s.sound() == sound).mapToInt(s -> 1).sum();
    }
}
