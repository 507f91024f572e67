/*
 * Runs the join, race selection and allowlist flows against one host that all three tests share,
 * so players, races and config carry over and the order of steps matters. The client sends choices
 * through the client's select-race call, and flush carries them to the server and the replies
 * back. Packet logs are sliced from a recorded size mark and filtered by receiving player, so only
 * packets sent after that point to that player are inspected. The allowlist test writes the config
 * file and restores an empty object in finally.
 */
package com.dradanex.elderorigins.network;

import static com.dradanex.elderorigins.network.ElderOriginsNetworking.HELLO_S2C;
import static com.dradanex.elderorigins.network.ElderOriginsNetworking.SYNC_PLAYER_RACES_S2C;
import static com.dradanex.elderorigins.network.ElderOriginsNetworking.SYNC_RACE_DEFS_S2C;
import static com.dradanex.elderorigins.network.ElderOriginsNetworking.SYNC_RACE_S2C;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.ElderOriginsClient;
import com.dradanex.elderorigins.client.ClientPlayerRaceCache;
import com.dradanex.elderorigins.client.ClientRaceDefinitions;
import com.dradanex.elderorigins.client.screen.RaceSelectionScreen;
import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.item.ModItems;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceRewardHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.host.Host;
import net.fabricmc.loader.impl.host.SentPacket;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class JoinAndSelectionTest {
    private static final Host HOST = Host.boot();

    @Test
    void joiningSyncsThePlayerAndEveryClientSeesWhoIsWhat() {
        class_3222 bram = HOST.connect("Bram");
        // The client at this point belongs to Bram, so Bram becomes an orc before Ada joins and
        // appears in her race list.
        select("orc");
        // The mark is taken just before Ada connects, so sent(ada, mark) holds only her join
        // traffic.
        int mark = HOST.clientBound().size();
        class_3222 ada = HOST.connect("Ada");

        // The exact order is checked: race definitions come before the player list, and the hello
        // appears twice, once pushed on join and once as the reply.
        assertEquals(List.of(HELLO_S2C, SYNC_RACE_S2C, SYNC_RACE_DEFS_S2C, SYNC_PLAYER_RACES_S2C, HELLO_S2C),
                sent(ada, mark).stream().map(SentPacket::id).toList(), "join pushes, then the client's hello is answered");
        HelloS2CPacket hello = HelloS2CPacket.read(sent(ada, mark).get(0).buffer());
        assertEquals(2, hello.protocolVersion());
        assertEquals("1.0.0", hello.modVersion());
        // No allowlist is configured at this stage, so the hello carries an empty set.
        assertEquals(Set.of(), hello.allowlistSelectableRaceIds());
        assertEquals("orc", lastRaces(bram, mark).playerRaces().get(bram.method_5667()), "every client gets the list");
        assertEquals("orc", ClientPlayerRaceCache.get(bram.method_5667()));
        // The selection screen only opens after a tick, for a client player that has no race yet.
        HOST.tick();
        assertInstanceOf(RaceSelectionScreen.class, HOST.client().field_1755, "a player without a race is asked to choose");

        mark = HOST.clientBound().size();
        // Disconnecting sends the remaining players an updated list and sends the leaving player
        // nothing; the client cache then falls back to "none" for the absent UUID.
        HOST.disconnect(bram);
        assertFalse(lastRaces(ada, mark).playerRaces().containsKey(bram.method_5667()), "the leaving player is dropped from the list");
        assertTrue(sent(bram, mark).isEmpty());
        assertEquals("none", ClientPlayerRaceCache.get(bram.method_5667()));

        select("elf");
        // Respawn returns the player to use from now on, so the ada reference is replaced before
        // the later checks.
        ada = HOST.respawn(ada, false);
        assertEquals("elf", clientRace(), "the respawned client player is synced again");
        // Changing to another dimension must also keep the client's race in sync.
        HOST.changeWorld(ada, class_1937.field_25180);
        assertEquals("elf", clientRace());
        // Slicing from 0 takes the newest player list Ada ever received, which must show her as an
        // elf.
        assertEquals("elf", lastRaces(ada, 0).playerRaces().get(ada.method_5667()));
    }

    @Test
    void choosingARaceCommitsRewardsAndSizeUnderTheRules() {
        class_3222 cato = HOST.connect("Cato");
        // An unknown id is dropped silently: the race stays "none" and no action-bar message is
        // sent.
        select("wizard");
        assertEquals("none", race(cato));
        assertTrue(cato.actionBarMessages.isEmpty());

        select("assassin");
        assertEquals("assassin", race(cato));
        assertEquals("assassin", clientRace());
        assertEquals(1, swords(cato));
        assertTrue(cato.method_5752().contains(RaceRewardHandler.ASSASSIN_SWORD_GIVEN_TAG));
        assertEquals("assassin", ClientPlayerRaceCache.get(cato.method_5667()), "the choice is broadcast");

        // A player who already has a race and lacks permission is refused with a message and keeps
        // the current race.
        select("dwarf");
        assertEquals("Only an operator can change your race", lastActionBar(cato));
        assertEquals("assassin", race(cato));

        // With permission level 2 the player may change race, and choosing assassin again must not
        // add a second sword.
        cato.setPermissionLevel(2);
        select("assassin");
        assertEquals(1, swords(cato), "the sword is given once");
        ((IRaceData) cato).elderorigins$setCooldown("ability:stealth", 99_999L);
        // A stealth cooldown was planted just before, so this switch can show that changing race
        // clears every cooldown, removes the sword and its given-tag, and sets the height to 1.5.
        select("dwarf");
        assertEquals("dwarf", race(cato));
        assertEquals(0, swords(cato));
        assertFalse(cato.method_5752().contains(RaceRewardHandler.ASSASSIN_SWORD_GIVEN_TAG));
        assertTrue(((IRaceData) cato).elderorigins$getCooldowns().isEmpty());
        assertEquals(1.5F, cato.method_17682(), 1.0E-4F);

        // With the player at y 0.4, blocks from y 2 to 5 leave 1.6 of headroom: enough for a
        // 1.5-tall dwarf (reaching 1.9) but not a 1.8-tall elf (reaching 2.2).
        cato.method_5859(0.5, 0.4, 0.5);
        for (int x = -1; x <= 1; x++) {
            for (int y = 2; y <= 5; y++) {
                for (int z = -1; z <= 1; z++) {
                    cato.method_37908().setSolid(new class_2338(x, y, z), true);
                }
            }
        }
        select("elf");
        // The failed resize rolls everything back: the race, the height and the client's copy all
        // stay dwarf, and the reply reuses the unavailable-race message.
        assertEquals("dwarf", race(cato), "no room to stand 1.8 tall: rolled back");
        assertEquals("That race is not available on this server", lastActionBar(cato));
        assertEquals(1.5F, cato.method_17682(), 1.0E-4F);
        assertEquals("dwarf", clientRace());
    }

    @Test
    void onlyAllowlistedRacesAreOfferedAndAccepted() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("elderorigins.json");
        // The entries differ in case and one carries a namespace, yet they still match elf and
        // orc.
        Files.writeString(file, "{\"selectableRaceAllowlist\": [\"Elf\", \"elderorigins:orc\"]}");
        ElderOriginsConfig.load();
        try {
            class_3222 dana = HOST.connect("Dana");
            assertEquals(List.of("elf", "orc"), ClientRaceDefinitions.availableForSelection().stream()
                    .map(ClientRaceDefinitions.RaceUiDefinition::id).toList());
            // Vampire exists but is outside the allowlist, so it is refused with a message.
            select("vampire");
            assertEquals("That race is not available on this server", lastActionBar(dana));
            assertEquals("none", race(dana));
            select("orc");
            assertEquals("orc", race(dana));
        } finally {
            // Restoring an empty object keeps the allowlist from leaking into later tests on the
            // shared host.
            Files.writeString(file, "{}");
            ElderOriginsConfig.load();
        }
    }

    /**
     * Sends the choice from the test client, then flushes so the server has handled it and its
     * replies have reached the client before the caller checks any state.
     */
    private static void select(String raceId) {
        ElderOriginsClient.sendSelectRace(raceId);
        HOST.flush();
    }

    /**
     * Returns the client-bound packets from index from onward that went to the given player, in
     * the order they were sent.
     */
    private static List<SentPacket> sent(class_3222 to, int from) {
        List<SentPacket> all = HOST.clientBound();
        return all.subList(from, all.size()).stream().filter(p -> p.player().equals(to.method_5667())).toList();
    }

    /**
     * Decodes the newest player-race list sent to the player after from; if none was sent, the
     * index becomes -1 and the call throws.
     */
    private static SyncPlayerRacesS2CPacket lastRaces(class_3222 to, int from) {
        List<SentPacket> races = sent(to, from).stream().filter(p -> p.id().equals(SYNC_PLAYER_RACES_S2C)).toList();
        return SyncPlayerRacesS2CPacket.read(races.get(races.size() - 1).buffer());
    }

    private static String race(class_1657 player) {
        return ((IRaceData) player).elderorigins$getRaceId();
    }

    /**
     * Reads the race held by the client-side player, which only sync packets update.
     */
    private static String clientRace() {
        return race(HOST.client().field_1724);
    }

    /**
     * Counts the stacks in the inventory list that match the assassin sword, so a stack holding
     * several swords counts once.
     */
    private static long swords(class_3222 player) {
        return player.method_31548().field_7547.stream().filter(s -> s.method_31574(ModItems.ASSASSIN_SWORD)).count();
    }

    private static String lastActionBar(class_1657 player) {
        return player.actionBarMessages.get(player.actionBarMessages.size() - 1).getString();
    }
}
