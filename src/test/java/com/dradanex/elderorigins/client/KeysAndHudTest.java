/*
 * Drives the client of a shared Host by pressing keys and ticking, then checks three outputs: the
 * ability packets the client sends, the screen held in field_1755, and the texts a rendered frame
 * draws. Each test notes how many server-bound packets exist before it acts. abilities then
 * decodes only the packets after that index. Permission and race data are changed mid-test to show
 * the hint path, the screen path and the no-ability message.
 */
package com.dradanex.elderorigins.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.client.screen.RaceProfileScreen;
import com.dradanex.elderorigins.client.screen.RaceSelectionScreen;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.network.UseAbilityC2SPacket;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class KeysAndHudTest {
    private static final Host HOST = Host.boot();
    /**
     * Matched exactly against drawn frame texts. It appears when a player without permission
     * presses I.
     */
    private static final String ADMIN_HINT = "Only an operator can change your race";

    @Test
    void keysUseTheAbilityAndOpenScreens() {
        class_3222 player = Play.join(HOST, "Gil", "elf");
        class_310 client = HOST.client();
        // Taken before any press, so abilities(sent) sees only the packets this test produced.
        int sent = HOST.serverBound().size();
        HOST.pressKey(GLFW.GLFW_KEY_G);
        HOST.tick();
        HOST.pressKey(GLFW.GLFW_KEY_G);
        HOST.tick();
        HOST.tick();
        HOST.pressKey(GLFW.GLFW_KEY_G);
        HOST.tick();
        // Three G presses with this tick spacing must yield exactly two windstep packets, so not
        // every press reaches the server.
        assertEquals(List.of("windstep", "windstep"), abilities(sent));

        HOST.pressKey(GLFW.GLFW_KEY_I);
        HOST.tick();
        assertNull(client.field_1755);
        assertTrue(Play.texts(HOST.renderFrame()).contains(ADMIN_HINT));
        player.setPermissionLevel(2);
        HOST.tick(20);
        HOST.pressKey(GLFW.GLFW_KEY_I);
        HOST.tick();
        // After permission level 2 and 20 ticks, the same key opens RaceSelectionScreen instead.
        assertInstanceOf(RaceSelectionScreen.class, client.field_1755);
        Play.click(HOST, "Choose");
        HOST.tick();
        assertNull(client.field_1755);

        HOST.pressKey(GLFW.GLFW_KEY_H);
        HOST.tick();
        assertInstanceOf(RaceProfileScreen.class, client.field_1755);
        // H toggles: a second press closes the profile it opened.
        HOST.pressKey(GLFW.GLFW_KEY_H);
        HOST.tick();
        assertNull(client.field_1755);
    }

    @Test
    void hudShowsTheActiveAbilityThenItsCooldown() {
        Play.join(HOST, "Hal", "elf");
        HOST.pressKey(GLFW.GLFW_KEY_G);
        HOST.tick();
        class_332 frame = HOST.renderFrame();
        assertTrue(frame.draws.stream().anyMatch(d -> d.op().equals("blit") && d.texture().toString().equals("elderorigins:textures/gui/abilities/windstep.png")));
        // Right after use the second text is 3s, the active time the test name refers to. After 80
        // more ticks it reads 35s, the cooldown left.
        assertEquals(List.of("Windstep", "3s"), Play.texts(frame));
        HOST.tick(80);
        assertEquals(List.of("Windstep", "35s"), Play.texts(HOST.renderFrame()));
    }

    @Test
    void hintsLastAndRepeatOnlyAfterAPauseAndARaceWithoutAbilitySaysSo() throws Exception {
        Play.join(HOST, "Ivo", "orc");
        HOST.pressKey(GLFW.GLFW_KEY_I);
        HOST.tick();
        HOST.tick(10);
        HOST.pressKey(GLFW.GLFW_KEY_I);
        HOST.tick(14);
        assertTrue(Play.texts(HOST.renderFrame()).contains(ADMIN_HINT));
        HOST.tick();
        assertFalse(Play.texts(HOST.renderFrame()).contains(ADMIN_HINT));
        HOST.pressKey(GLFW.GLFW_KEY_I);
        HOST.tick();
        assertTrue(Play.texts(HOST.renderFrame()).contains(ADMIN_HINT));

        int sent = HOST.serverBound().size();
        // The temporary pack gives orc an empty abilityId, so G draws a message instead of sending
        // anything.
        Play.withRaces(HOST, Map.of("orc", "{\"displayNameKey\": \"race.elderorigins.orc.name\", \"abilityId\": \"\"}"), () -> {
            HOST.tick();
            HOST.pressKey(GLFW.GLFW_KEY_G);
            HOST.tick();
            assertTrue(Play.texts(HOST.renderFrame()).contains("Your race has no active ability"));
        });
        // Checked after withRaces has reloaded the normal data; it covers the G press made inside
        // the body.
        assertEquals(List.of(), abilities(sent));
    }

    /**
     * Returns the ability id of each USE_ABILITY_C2S packet from index from onward, in send order.
     * Packets with other ids are skipped.
     */
    private static List<String> abilities(int from) {
        return HOST.serverBound().subList(from, HOST.serverBound().size()).stream()
                .filter(p -> p.id().equals(ElderOriginsNetworking.USE_ABILITY_C2S))
                .map(p -> UseAbilityC2SPacket.read(p.buffer()).abilityId()).toList();
    }
}
