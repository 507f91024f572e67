/*
 * Builds a temporary data pack whose races replace the built-in set on reload. It then checks the
 * server, a player who joined before the reload and one who joins after it. The pack holds a valid
 * race, a nested file with a namespaced id marked not selectable, a file that fails to parse, and
 * an orc file marked not selectable. The reload sends online players the new definitions, so the
 * client list, the list command and selection all follow the pack.
 */
package com.dradanex.elderorigins.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.ElderOriginsClient;
import com.dradanex.elderorigins.client.ClientRaceDefinitions;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatapackRacesTest {
    private static final Host HOST = Host.boot();

    @TempDir
    Path pack;

    @Test
    void datapackRacesReplaceTheBuiltInOnesOnReload() throws Exception {
        class_3222 eli = HOST.connect("Eli");
        Path races = Files.createDirectories(pack.resolve("data/elderorigins/races"));
        // The ability id has padding and mixed case, and the display key is 200 characters long;
        // the key is later cut to 128, and the ability resolves as windstep.
        Files.writeString(races.resolve("pixie.json"), "{\"abilityId\": \" WindStep \", \"displayNameKey\": \"" + "k".repeat(200) + "\"}");
        // This file sits in a subfolder, which is still scanned; its id field gives the name, and
        // Mod:Golem normalizes to golem.
        Files.writeString(Files.createDirectories(races.resolve("sub")).resolve("golem.json"), "{\"id\": \"Mod:Golem\", \"selectable\": false}");
        Files.writeString(races.resolve("broken.json"), "{\"id\": ");
        Files.writeString(races.resolve("orc.json"), "{\"selectable\": false}");
        HOST.addDataPackFolder(pack);
        // The mark is taken before the reload, so only the definition packets it triggers are
        // searched.
        int mark = HOST.clientBound().size();
        HOST.reloadData();

        assertTrue(HOST.clientBound().subList(mark, HOST.clientBound().size()).stream()
                .anyMatch(p -> p.player().equals(eli.method_5667()) && p.id().equals(ElderOriginsNetworking.SYNC_RACE_DEFS_S2C)));
        assertEquals(128, ClientRaceDefinitions.byId("pixie").orElseThrow().displayNameKey().length(), "long values are cut");
        assertFalse(ClientRaceDefinitions.byId("golem").orElseThrow().selectable());
        assertTrue(ClientRaceDefinitions.byId("broken").isEmpty(), "a file that fails to parse is skipped");
        assertEquals(List.of("pixie"), ClientRaceDefinitions.availableForSelection().stream()
                .map(ClientRaceDefinitions.RaceUiDefinition::id).toList(), "a player connected before the reload is offered the new race");
        HOST.command(eli, "/elderorigins race list");
        assertEquals("Selectable races: pixie", last(eli.chatMessages));
        assertTrue(RaceRegistry.availableForSelectionForServer().isEmpty(), "the built-in orc is marked not selectable");

        class_3222 fen = HOST.connect("Fen");
        assertEquals(List.of("pixie"), ClientRaceDefinitions.availableForSelection().stream()
                .map(ClientRaceDefinitions.RaceUiDefinition::id).toList());
        // Elf was built in; after the reload it is unknown, so the choice is dropped without any
        // message.
        select("elf");
        assertEquals("none", ((IRaceData) fen).elderorigins$getRaceId(), "built-in races are no longer valid");
        assertTrue(fen.actionBarMessages.isEmpty());
        // Golem exists but is not selectable, so it gets the unavailable message instead of
        // silence.
        select("golem");
        assertEquals("That race is not available on this server", last(fen.actionBarMessages));
        select("pixie");
        HOST.command(fen, "/elderorigins race get Fen");
        // The cooldown reads 35 s because the pack sets none, which matches the config default for
        // windstep.
        assertEquals("Fen is pixie, with windstep (cooldown 35 s)", last(fen.chatMessages));
    }

    private static void select(String raceId) {
        ElderOriginsClient.sendSelectRace(raceId);
        HOST.flush();
    }

    /**
     * Returns the text of the newest message; an empty list would throw.
     */
    private static String last(List<class_2561> messages) {
        return messages.get(messages.size() - 1).getString();
    }
}
