/*
 * Checks the vampire's bat form from start to end on a booted host. The ability is requested with
 * a client packet carrying "bat_form". The test then ticks and reads the player's flags and
 * effects, and the bat entities in the level. The first test follows one form past its end, within
 * 201 ticks of the request. The second changes world and game mode while the form runs. Race is
 * set through the console command, and bats are found by scanning the level for class_1420
 * entities not yet removed.
 */
package com.dradanex.elderorigins.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.network.UseAbilityC2SPacket;
import com.dradanex.elderorigins.race.VampireBatMarker;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1420;
import net.minecraft.class_1642;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2540;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class BatFormTest {
    private static final Host HOST = Host.boot();

    @Test
    void batFormFliesHiddenWithABatCannotAttackAndEnds() {
        class_3222 vampire = vampire("Vlad");
        class_3218 level = vampire.method_51469();
        // The nightVision effect starts at 600 ticks. It is expected to have method_5581 false
        // during the form, then true with 400 ± 2 ticks left, which is 600 minus the 201 ticks run
        // by then.
        vampire.method_6092(new class_1293(class_1294.field_5925, 600, 0, false, true, true));
        class_1642 zombie = class_1299.field_6051.method_5883(level);
        // The zombie stands one block away so the later attack can reach it.
        zombie.method_5814(1.0, 0.0, 0.0);
        level.method_8649(zombie);

        useAbility("bat_form");
        HOST.tick();
        assertTrue(vampire.method_31549().field_7478);
        assertTrue(vampire.method_31549().field_7479);
        // 0.03 during the form; it is back to 0.05 after the form ends.
        assertEquals(0.03F, vampire.method_31549().method_7252());
        assertTrue(vampire.method_5767());
        assertFalse(vampire.method_6112(class_1294.field_5925).method_5581());
        class_1420 bat = bats(level).get(0);
        // The form's bat carries the marker and has method_5822 false. A freshly made class_1420
        // is built to show the plain value is true.
        assertTrue(((VampireBatMarker) bat).elderorigins$isVampireBat());
        assertFalse(bat.method_5822());
        assertTrue(class_1299.field_6108.method_5883(level).method_5822());

        // The attack must give field_5814 and leave the zombie's method_6032 equal to method_6063,
        // so it did nothing.
        assertEquals(class_1269.field_5814, HOST.attack(vampire, zombie));
        assertEquals(zombie.method_6063(), zombie.method_6032());

        // After the vampire moves to x 4 and 40 ticks pass, the bat is at x 4 and y 0.35. It
        // follows the player's position, 0.35 above it.
        vampire.method_5814(4.0, 0.0, 0.0);
        HOST.tick(40);
        assertTrue(vampire.method_5767());
        assertEquals(4.0, bat.method_23317());
        assertEquals(0.35, bat.method_23318(), 1.0E-6);

        // These 160 ticks bring the total to 201 after the request, past the form's end.
        HOST.tick(160);
        assertFalse(vampire.method_31549().field_7478);
        assertFalse(vampire.method_31549().field_7479);
        assertEquals(0.05F, vampire.method_31549().method_7252());
        assertTrue(bats(level).isEmpty());
        assertFalse(vampire.method_5767());
        class_1293 nightVision = vampire.method_6112(class_1294.field_5925);
        assertTrue(nightVision.method_5581());
        assertEquals(400, nightVision.method_5584(), 2);
        assertNotNull(vampire.method_6112(class_1294.field_5906));
        // The 6 of fall damage is refused at the form's end but accepted 100 ticks later, so the
        // protection lasts under 100 ticks.
        assertFalse(vampire.method_5643(vampire.method_48923().fall(), 6.0F));
        assertEquals(vampire.method_6063(), vampire.method_6032());
        HOST.tick(100);
        assertTrue(vampire.method_5643(vampire.method_48923().fall(), 6.0F));
    }

    @Test
    void batFollowsIntoAnotherWorldAndSurvivalForgetsCreativeFlight() {
        class_3222 vampire = vampire("Carmilla");
        // Game mode is set before the form and grants flight, as the next line checks. Switching
        // to field_9215 later must still leave flight off when the form ends.
        vampire.method_7336(class_1934.field_9220);
        assertTrue(vampire.method_31549().field_7478);
        useAbility("bat_form");
        HOST.tick();
        class_3218 overworld = vampire.method_51469();
        assertEquals(1, bats(overworld).size());

        // After the world change and one tick, the overworld has no bat and the nether has one, so
        // the bat moves with the player.
        HOST.changeWorld(vampire, class_1937.field_25180);
        HOST.tick();
        class_3218 nether = vampire.method_51469();
        assertTrue(bats(overworld).isEmpty());
        assertEquals(1, bats(nether).size());

        vampire.method_7336(class_1934.field_9215);
        // 1 + 1 + 199 makes 201 ticks after the request, past the form's end.
        HOST.tick(199);
        assertFalse(vampire.method_31549().field_7478);
        assertTrue(bats(nether).isEmpty());
        assertNull(vampire.method_6112(class_1294.field_5905));
        assertNotNull(vampire.method_6112(class_1294.field_5906));
    }

    /**
     * The same name is used to connect and in the console command, so the race is set on this
     * player.
     */
    private static class_3222 vampire(String name) {
        class_3222 player = HOST.connect(name);
        HOST.consoleCommand("/elderorigins race set " + name + " vampire");
        return player;
    }

    /**
     * Sends as the client and flushes the host without ticking; callers tick before asserting.
     */
    private static void useAbility(String id) {
        class_2540 buf = PacketByteBufs.create();
        new UseAbilityC2SPacket(id).write(buf);
        ClientPlayNetworking.send(ElderOriginsNetworking.USE_ABILITY_C2S, buf);
        HOST.flush();
    }

    /**
     * Removed entities are skipped, so a bat discarded by the form no longer counts. Each call
     * builds a fresh list.
     */
    private static List<class_1420> bats(class_3218 level) {
        return level.entityList().stream().filter(e -> e instanceof class_1420 && !e.isRemoved()).map(e -> (class_1420) e).toList();
    }
}
