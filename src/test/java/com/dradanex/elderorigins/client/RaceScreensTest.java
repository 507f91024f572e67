/*
 * Walks through the race screens on the client. A player with no race gets RaceSelectionScreen
 * after one tick, pages with the < and > buttons, and chooses. The choice goes out as a
 * SELECT_RACE_C2S packet, and its result shows on both the server player and field_1724. The
 * profile screen is read through the texts and blits of one frame. The last test covers two more
 * cases: a choice the server refuses, which waits before offering a retry, and a selection list
 * built only from selectable races in a temporary pack.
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
import com.dradanex.elderorigins.race.IRaceData;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class RaceScreensTest {
    private static final Host HOST = Host.boot();

    @Test
    void newPlayerPagesToVampireAndChoosesIt() {
        class_3222 player = HOST.connect("Mira");
        HOST.tick();
        class_310 client = HOST.client();
        assertInstanceOf(RaceSelectionScreen.class, client.field_1755);
        String page = Play.frameText(HOST);
        // Paging starts at 1 / 6 with Assassin. Each page lists the ability with its key and
        // cooldown.
        assertTrue(page.contains("Choose Your Race\nAssassin\n1 / 6\nA killer who strikes from the"), page);
        assertTrue(page.contains("Ability: Stealth (press G, 20 s cooldown)"), page);
        Play.click(HOST, ">");
        assertTrue(Play.frameText(HOST).contains("Elf\n2 / 6"));
        // From page 2, one < goes to page 1 and the next wraps to the last page, 6 / 6 Vampire.
        Play.click(HOST, "<");
        Play.click(HOST, "<");
        page = Play.frameText(HOST);
        assertTrue(page.contains("Vampire\n6 / 6\nA creature of the night that feeds"), page);
        assertTrue(page.endsWith("Race: Vampire"), page);

        // Escape leaves the selection screen open for a player who has not chosen yet.
        HOST.pressKey(GLFW.GLFW_KEY_ESCAPE);
        HOST.tick();
        assertInstanceOf(RaceSelectionScreen.class, client.field_1755);
        int sent = HOST.serverBound().size();
        Play.click(HOST, "Choose");
        // Until the server answers, the page ends with the waiting line. The first packet sent
        // after the click is the selection request.
        assertTrue(Play.frameText(HOST).endsWith("Waiting for the server..."));
        assertEquals(ElderOriginsNetworking.SELECT_RACE_C2S, HOST.serverBound().get(sent).id());
        HOST.tick();
        assertNull(client.field_1755);
        // One tick later the screen closes, and both player objects report vampire through the
        // IRaceData cast.
        assertEquals("vampire", ((IRaceData) player).elderorigins$getRaceId());
        assertEquals("vampire", ((IRaceData) client.field_1724).elderorigins$getRaceId());
    }

    @Test
    void profileShowsTheRaceAbilityAndHiddenEffects() {
        Play.join(HOST, "Kes", "assassin");
        class_310 client = HOST.client();
        HOST.tick(20);
        HOST.pressKey(GLFW.GLFW_KEY_H);
        HOST.tick();
        assertInstanceOf(RaceProfileScreen.class, client.field_1755);
        HOST.tick();
        class_332 frame = HOST.renderFrame();
        List<String> texts = Play.texts(frame);
        assertTrue(frame.draws.stream().anyMatch(d -> d.op().equals("blit") && d.texture().toString().equals("elderorigins:textures/gui/races/portraits/assassin.png")));
        String shown = String.join("\n", texts);
        assertTrue(shown.contains("Race Profile\nRace: Assassin"), shown);
        assertTrue(shown.contains("A killer who strikes from the shadows."), shown);
        // Each benefit is drawn as a lone + text followed by its + line, and each drawback
        // likewise with -.
        assertTrue(shown.contains("+\n+ Night vision\n"), shown);
        assertTrue(shown.contains("-\n- One heart less maximum health\n"), shown);
        // Racial effects are listed by their raw translation key, here
        // effect.minecraft.night_vision.
        assertTrue(shown.contains("Ability: Stealth (20 s cooldown)\n•\nReady: press G\nRacial effects\n•\neffect.minecraft.night_vision"), shown);
        HOST.pressKey(GLFW.GLFW_KEY_H);
        HOST.tick();
        assertNull(client.field_1755);
    }

    @Test
    void choiceTimesOutForRetryAndTheListFollowsTheServersRaces() throws Exception {
        class_3222 player = HOST.connect("Tobi");
        HOST.tick();
        class_310 client = HOST.client();
        // Tobi gets elf from the console while the selection screen stays open on page 1,
        // Assassin.
        HOST.consoleCommand("/elderorigins race set Tobi elf");
        HOST.tick();
        Play.click(HOST, "Choose");
        // The server refuses the click with an action-bar message, yet the screen still waits
        // after 200 ticks. The failure text appears only on tick 201.
        HOST.tick(200);
        assertEquals(List.of("Only an operator can change your race"), Play.actionBar(player));
        assertTrue(Play.frameText(HOST).endsWith("Waiting for the server..."));
        HOST.tick();
        assertTrue(Play.frameText(HOST).endsWith("Could not choose that race"));
        // With permission level 2, the retry on the same page succeeds and replaces elf with
        // assassin.
        player.setPermissionLevel(2);
        HOST.tick();
        Play.click(HOST, "Choose");
        HOST.tick();
        assertNull(client.field_1755);
        assertEquals("assassin", ((IRaceData) client.field_1724).elderorigins$getRaceId());

        // Inside this pack, orc has selectable set to false. A new player's list therefore shows
        // Elf as 1 / 1 and no Orc.
        Play.withRaces(HOST, Map.of("elf", "{\"displayNameKey\": \"race.elderorigins.elf.name\"}",
                "orc", "{\"displayNameKey\": \"race.elderorigins.orc.name\", \"selectable\": false}"), () -> {
            HOST.connect("Uma");
            HOST.tick();
            String page = Play.frameText(HOST);
            assertTrue(page.contains("Elf\n1 / 1"), page);
            assertFalse(page.contains("Orc"), page);
        });
    }
}
