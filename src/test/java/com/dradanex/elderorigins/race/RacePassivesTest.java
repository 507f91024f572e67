/*
 * Checks the racial passives on one shared host. The join helper connects a player, places them at
 * a given x, sets the race from the console and runs 10 ticks so the passives settle. Attributes,
 * max health and hidden effects are read back after the world state (time of day, blocks overhead,
 * water, open sky) is changed and ticked. Racial effects are tracked as a set of effect ids on the
 * player and synced to the client. An effect the player got from elsewhere must stay as it is and
 * not be counted as racial.
 */
package com.dradanex.elderorigins.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1320;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

class RacePassivesTest {
    private static final Host HOST = Host.boot();
    private static final class_3218 LEVEL = HOST.server().method_30002();

    private static class_3222 join(String name, String race, int x) {
        class_3222 player = HOST.connect(name);
        // The offset x + 0.5 centres the player on block x at y 1.0; callers use x values 10
        // apart, so a block set over one player does not cover another.
        player.method_5814(x + 0.5, 1.0, 0.5);
        HOST.consoleCommand("/elderorigins race set " + name + " " + race);
        HOST.tick(10);
        return player;
    }

    private static Set<String> racial(class_3222 player) {
        return ((IRaceData) player).elderorigins$getRacialEffectIds();
    }

    private static Set<String> racialOnClient() {
        return ((IRaceData) HOST.client().field_1724).elderorigins$getRacialEffectIds();
    }

    /**
     * Returns false when the effect is absent, so a single call checks presence and the effect's
     * flags together.
     */
    private static boolean hidden(class_3222 player, class_1291 effect) {
        class_1293 instance = player.method_6112(effect);
        return instance != null && instance.method_5591() && !instance.method_5581() && !instance.method_5592();
    }

    private static double attribute(class_3222 player, class_1320 attribute) {
        return player.method_26825(attribute);
    }

    @Test
    void attributesFollowTheRace() {
        class_3222 player = join("Thorin", "dwarf", 0);
        // The dwarf values are 0.09 and 0.25; switching to assassin gives 0.1 and 0.0 and lowers
        // max health to 18, with current health brought down to 18 as well.
        assertEquals(0.09, attribute(player, class_5134.field_23719), 1e-9);
        assertEquals(0.25, attribute(player, class_5134.field_23718), 1e-9);

        HOST.consoleCommand("/elderorigins race set Thorin assassin");
        assertEquals(0.1, attribute(player, class_5134.field_23719), 1e-9);
        assertEquals(0.0, attribute(player, class_5134.field_23718), 1e-9);
        assertEquals(18.0F, player.method_6063());
        assertEquals(18.0F, player.method_6032());

        HOST.consoleCommand("/elderorigins race set Thorin merfolk");
        // Merfolk restores max health to 20; its 0.15 value applies only while in water and drops
        // back to 0.1 ten ticks after leaving.
        assertEquals(20.0F, player.method_6063());
        player.setInWater(true);
        HOST.tick(10);
        assertEquals(0.15, attribute(player, class_5134.field_23719), 1e-9);
        player.setInWater(false);
        HOST.tick(10);
        assertEquals(0.1, attribute(player, class_5134.field_23719), 1e-9);
    }

    @Test
    void hiddenEffectsFollowEachRacesConditionsAndAreSynced() {
        LEVEL.setDayTime(1000);
        class_3222 elf = join("Arwen", "elf", 0);
        assertTrue(hidden(elf, class_1294.field_5904));
        assertEquals(Set.of("minecraft:speed"), racial(elf));
        assertEquals(Set.of("minecraft:speed"), racialOnClient());
        // A solid block five above the elf removes the racial speed on both the server and the
        // client within 10 ticks.
        LEVEL.setSolid(new class_2338(0, 5, 0), true);
        HOST.tick(10);
        assertEquals(Set.of(), racial(elf));
        assertEquals(Set.of(), racialOnClient());

        class_3222 orc = join("Azog", "orc", 10);
        assertFalse(orc.method_6059(class_1294.field_5903));
        // The orc's effect stays absent until this flag is set, then appears as a hidden effect
        // within 10 ticks.
        orc.method_5728(true);
        HOST.tick(10);
        assertTrue(hidden(orc, class_1294.field_5903));

        class_3222 assassin = join("Ezio", "assassin", 20);
        assertTrue(hidden(assassin, class_1294.field_5925));
        // Tracks the lowest remaining duration over 1100 ticks; staying above 200 shows that the
        // effect is refreshed before it runs that low.
        int least = Integer.MAX_VALUE;
        for (int tick = 0; tick < 1100; tick++) {
            HOST.tick();
            least = Math.min(least, assassin.method_6112(class_1294.field_5925).method_5584());
        }
        assertTrue(least > 200, "night vision is renewed before its screen starts to flash, at " + least);

        class_3222 merfolk = join("Ariel", "merfolk", 30);
        // In water the merfolk carries three racial ids; ten dry ticks remove two effects, and 600
        // more dry ticks bring a hidden effect.
        merfolk.setInWater(true);
        HOST.tick(10);
        assertEquals(Set.of("minecraft:water_breathing", "minecraft:night_vision", "minecraft:dolphins_grace"), racial(merfolk));
        merfolk.setInWater(false);
        HOST.tick(10);
        assertFalse(merfolk.method_6059(class_1294.field_5900));
        assertFalse(merfolk.method_6059(class_1294.field_5909));
        HOST.tick(600);
        assertTrue(hidden(merfolk, class_1294.field_5909));

        class_3222 vampire = join("Lestat", "vampire", 40);
        // At time 1000 the vampire carries three penalty effects, and at 18000 only speed.
        LEVEL.setDayTime(1000);
        HOST.tick(10);
        assertEquals(Set.of("minecraft:slowness", "minecraft:mining_fatigue", "minecraft:hunger"), racial(vampire));
        LEVEL.setDayTime(18000);
        HOST.tick(10);
        assertEquals(Set.of("minecraft:speed"), racial(vampire));
        // The sky is reopened without a tick before the check, so the set still reflects the 10
        // covered ticks.
        LEVEL.setSkyOpen(false);
        HOST.tick(10);
        LEVEL.setSkyOpen(true);
        assertEquals(Set.of("minecraft:speed", "minecraft:night_vision", "minecraft:regeneration"), racial(vampire));
    }

    @Test
    void anEffectFromAnotherSourceIsLeftAlone() {
        LEVEL.setDayTime(1000);
        class_3222 elf = join("Legolas", "elf", 50);
        // Replaces the racial speed with a 15-tick, amplifier-2 speed with different flags; 10
        // ticks later it keeps its amplifier and flag and is not counted as racial.
        elf.method_6016(class_1294.field_5904);
        elf.method_6092(new class_1293(class_1294.field_5904, 15, 2, false, true, true));
        HOST.tick(10);
        class_1293 speed = elf.method_6112(class_1294.field_5904);
        assertEquals(2, speed.method_5578());
        assertTrue(speed.method_5581());
        assertEquals(Set.of(), racial(elf));
    }
}
