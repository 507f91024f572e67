/*
 * Checks the body sizes a player gets from race choice and from the vampire's ability toggle, on a
 * booted test host. It covers a dwarf's smaller fixed size, bat form and its undo, and where a
 * player ends up when bat form ends inside blocks. Each test connects a player, sends the race
 * choice as a client packet and ticks before asserting. Players start far apart on x (0, 100, 150,
 * 200, 300), so the blocks one test sets in the shared LEVEL do not reach another.
 */
package com.dradanex.elderorigins.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.network.SelectRaceC2SPacket;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4050;
import org.junit.jupiter.api.Test;

class RaceSizesTest {
    private static final Host HOST = Host.boot();
    private static final class_3218 LEVEL = HOST.server().method_30002();

    private static class_3222 select(String name, String race, double x, double z) {
        class_3222 player = HOST.connect(name);
        player.method_5814(x, 1.0, z);
        class_2540 buf = PacketByteBufs.create();
        new SelectRaceC2SPacket(race).write(buf);
        ClientPlayNetworking.send(ElderOriginsNetworking.SELECT_RACE_C2S, buf);
        // Two ticks pass so the sent race choice has been handled before the caller asserts.
        HOST.tick(2);
        return player;
    }

    /**
     * Three ticks follow each press. A first press starts bat form and a second ends it, as the
     * later tests rely on.
     */
    private static void pressAbilityKey() {
        HOST.pressKey(71);
        HOST.tick(3);
    }

    private static boolean fits(class_3222 player) {
        return LEVEL.method_8587(player, player.method_5829());
    }

    private static void solid(int x, int y, int z) {
        LEVEL.setSolid(new class_2338(x, y, z), true);
    }

    @Test
    void dwarfStandsShorterWithALowerEye() {
        class_3222 dwarf = select("Gimli", "dwarf", 0.5, 0.5);
        assertEquals(1.5F, dwarf.method_17682());
        assertEquals(0.6F, dwarf.method_17681());
        assertEquals(1.5, dwarf.method_5829().method_17940(), 1e-6);
        // 1.35 is 0.9 of the 1.5 height. Bat form later gives 0.45, which is only half of its 0.9.
        assertEquals(1.35F, dwarf.method_5751(), 1e-4);
        assertEquals(1.25F, dwarf.method_18377(class_4050.field_18081).field_18068, 1e-4);
        assertTrue(dwarf.method_18381(class_4050.field_18081) < 1.17F);
    }

    @Test
    void batFormShrinksThePlayerUntilItEnds() {
        class_3222 vampire = select("Vlad", "vampire", 100.5, 0.5);
        pressAbilityKey();
        assertEquals(0.5F, vampire.method_17681());
        assertEquals(0.9F, vampire.method_17682());
        assertEquals(0.45F, vampire.method_5751(), 1e-6);
        assertEquals(0.9, vampire.method_5829().method_17940(), 1e-6);
        assertTrue(fits(vampire));

        pressAbilityKey();
        assertEquals(1.8F, vampire.method_17682());
    }

    @Test
    void safeSpotSearchGoesUpThenSidewaysAndElseStays() {
        // Blocks at y 2 and 3 fill space up to y 4 above a player standing at y 1. The first free
        // height going up is therefore 4.0, which the test expects.
        solid(150, 2, 0);
        solid(150, 3, 0);
        class_3222 up = select("Orlok", "vampire", 150.5, 0.5);
        pressAbilityKey();
        pressAbilityKey();
        assertEquals(new class_243(150.5, 4.0, 0.5), up.method_19538());

        // With blocks up to y 5, the test expects no move upward but a sideways one. z goes from
        // 0.2 to -0.55, so the 0.6-wide body spans -0.85 to -0.25, clear of the block column that
        // starts at z 0.
        for (int y = 2; y <= 5; y++) {
            solid(200, y, 0);
        }
        class_3222 sideways = select("Nosfer", "vampire", 200.5, 0.2);
        pressAbilityKey();
        pressAbilityKey();
        assertEquals(new class_243(200.5, 1.0, -0.55), sideways.method_19538());
        assertTrue(fits(sideways));

        // A 3 by 3 column around x 300 and z 0, from y 2 to 5, surrounds the start. The expected
        // position is the start itself, with full 1.8 height back.
        for (int x = 299; x <= 301; x++) {
            for (int z = -1; z <= 1; z++) {
                for (int y = 2; y <= 5; y++) {
                    solid(x, y, z);
                }
            }
        }
        class_3222 walledIn = select("Carmilla", "vampire", 300.5, 0.5);
        pressAbilityKey();
        pressAbilityKey();
        assertEquals(new class_243(300.5, 1.0, 0.5), walledIn.method_19538());
        assertEquals(1.8F, walledIn.method_17682());
    }
}
