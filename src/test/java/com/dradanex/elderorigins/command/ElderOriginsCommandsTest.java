/*
 * Drives the race command on a booted test host with one operator (permission level 2) and one
 * plain player, checking the chat replies and the return codes. Anyone can use the list and get
 * subcommands. The set subcommand returns 0 without permission or for an unknown race, and the
 * race stays "none". A successful set returns 1, stores the race on the player, gives the assassin
 * sword and queues a race sync packet for that player. The client's copy changes only once flush
 * delivers the queued packets.
 */
package com.dradanex.elderorigins.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.item.ModItems;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.race.IRaceData;
import java.util.List;
import net.fabricmc.loader.impl.host.Host;
import net.fabricmc.loader.impl.host.SentPacket;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class ElderOriginsCommandsTest {
    @Test
    void raceCommandTypedByOperatorAndPlainPlayer() {
        Host host = Host.boot();
        class_3222 admin = host.connect("Admin");
        admin.setPermissionLevel(2);
        class_3222 alex = host.connect("Alex");

        host.command(alex, "/elderorigins race list");
        assertEquals("Selectable races: assassin, elf, dwarf, orc, merfolk, vampire", lastChat(alex));
        host.command(alex, "/elderorigins race get Admin");
        assertEquals("Admin is none, with no active ability", lastChat(alex));
        // The race name is valid here, yet a plain player's set still returns 0, so this refusal
        // comes from missing permission, not from the race.
        assertEquals(0, host.command(alex, "/elderorigins race set Alex assassin"));
        assertEquals(0, host.command(admin, "/elderorigins race set Alex wizard"));
        assertEquals("Unknown race: wizard", lastChat(admin));
        assertEquals("none", ((IRaceData) alex).elderorigins$getRaceId());

        // Records the current packet count so that only the packets caused by the next set are
        // sliced out and inspected.
        int sent = host.clientBound().size();
        assertEquals(1, host.command(admin, "/elderorigins race set Alex assassin"));
        assertEquals("Set the race of Alex to assassin", lastChat(admin));
        assertEquals("assassin", ((IRaceData) alex).elderorigins$getRaceId());
        assertTrue(alex.method_31548().field_7547.stream().anyMatch(stack -> stack.method_31574(ModItems.ASSASSIN_SWORD)));
        List<SentPacket> packets = host.clientBound().subList(sent, host.clientBound().size());
        assertTrue(packets.stream().anyMatch(p -> p.player().equals(alex.method_5667()) && p.id().equals(ElderOriginsNetworking.SYNC_RACE_S2C)));
        // Until flush runs, the client-side player still holds the old race; delivering the queued
        // sync packet is what updates it.
        host.flush();
        assertEquals("assassin", ((IRaceData) host.client().field_1724).elderorigins$getRaceId());
        host.command(alex, "/elderorigins race get Alex");
        assertEquals("Alex is assassin, with stealth (cooldown 20 s)", lastChat(alex));
    }

    /**
     * Returns the text of the newest chat message; an empty list would throw, so callers always
     * run a command first.
     */
    private static String lastChat(class_1657 player) {
        List<class_2561> messages = player.chatMessages;
        return messages.get(messages.size() - 1).getString();
    }
}
