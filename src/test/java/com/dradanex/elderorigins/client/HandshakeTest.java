/*
 * Tests the client side of the mod's join handshake on a shared Host. One test checks that a join
 * sends HELLO_C2S and that the race selection screen waits until no other screen is open. The
 * other simulates a server without the mod by emptying the server's receivers, and checks the
 * timeout message and the selection screen that follows. It then sends a hello with a different
 * protocol number and checks the mismatch message. rejoinWorld swaps the client's world without a
 * join event.
 */
package com.dradanex.elderorigins.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.client.screen.RaceSelectionScreen;
import com.dradanex.elderorigins.config.ServerConfigSnapshot;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.network.HelloS2CPacket;
import com.dradanex.elderorigins.race.IRaceData;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1937;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_485;
import net.minecraft.class_638;
import org.junit.jupiter.api.Test;

class HandshakeTest {
    private static final Host HOST = Host.boot();

    @Test
    void joinSaysHelloAndOffersSelectionOnceNoScreenIsOpen() {
        // Packets queued before this join are skipped, so only this player's HELLO_C2S can satisfy
        // the check.
        int sent = HOST.serverBound().size();
        class_3222 player = HOST.connect("Nia");
        assertTrue(HOST.serverBound().subList(sent, HOST.serverBound().size()).stream()
                .anyMatch(p -> p.id().equals(ElderOriginsNetworking.HELLO_C2S) && p.player().equals(player.method_5667())));
        class_310 client = HOST.client();
        // While another screen is open, the selection screen is held back. Once that screen is
        // closed it appears on the next tick, with no action-bar message.
        client.method_1507(new class_485(class_2561.method_43470("Inventory")));
        HOST.tick(3);
        assertInstanceOf(class_485.class, client.field_1755);
        client.method_1507(null);
        HOST.tick();
        assertInstanceOf(RaceSelectionScreen.class, client.field_1755);
        assertTrue(client.field_1724.actionBarMessages.isEmpty());
    }

    @Test
    void serverWithoutTheModTimesOutAndAMismatchedOneIsNamed() {
        class_3222 player = HOST.connect("Oren");
        HOST.consoleCommand("/elderorigins race set Oren dwarf");
        HOST.tick();
        class_310 client = HOST.client();
        assertEquals("dwarf", ((IRaceData) client.field_1724).elderorigins$getRaceId());
        // The receivers are copied so that the finally block can restore them for the other tests
        // sharing the host.
        Map<class_2960, ServerPlayNetworking.PlayChannelHandler> channels = new HashMap<>(ServerPlayNetworking.RECEIVERS);
        try {
            ServerPlayNetworking.RECEIVERS.clear();
            rejoinWorld(client);
            // A world change resets the client's race to "none" before any server data arrives.
            assertEquals("none", ((IRaceData) client.field_1724).elderorigins$getRaceId());
            // Nothing appears for 199 ticks, and the timeout message appears on the 200th.
            HOST.tick(199);
            assertTrue(client.field_1724.actionBarMessages.isEmpty());
            HOST.tick();
            assertEquals(List.of("No Elder Origins handshake from the server"), Play.actionBar(client.field_1724));
            HOST.tick();
            // After the timeout, the selection screen opens on the following tick anyway.
            assertInstanceOf(RaceSelectionScreen.class, client.field_1755);
            client.method_1507(null);

            client.field_1724.actionBarMessages.clear();
            rejoinWorld(client);
            class_2540 buf = PacketByteBufs.create();
            // The hello advertises protocol 3 and mod version "9.9". The expected message shows
            // that the client's own protocol is 2.
            new HelloS2CPacket(3, "9.9", true, ServerConfigSnapshot.fromCurrentServerConfig(), Set.of()).write(buf);
            ServerPlayNetworking.send(player, ElderOriginsNetworking.HELLO_S2C, buf);
            // Running past the 200-tick timeout shows that, after a mismatched hello, only the
            // mismatch message is posted and no timeout message follows.
            HOST.tick(260);
            assertEquals(List.of("Elder Origins protocol mismatch: client 2, server 3 (server mod version 9.9)"), Play.actionBar(client.field_1724));
            assertFalse(ClientJoinHandler.hasInitialSync());
        } finally {
            ServerPlayNetworking.RECEIVERS.putAll(channels);
        }
    }

    /** The client's world goes away and a new one appears without a join event (a server that does not announce itself). */
    private static void rejoinWorld(class_310 client) {
        // The world is held so it can be restored after one tick without a world, which the client
        // sees as leaving and rejoining.
        class_638 level = client.field_1687;
        client.field_1687 = null;
        HOST.tick();
        client.field_1687 = level;
        HOST.tick();
    }
}
