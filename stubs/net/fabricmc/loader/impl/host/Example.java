// Host stand-in: the README start. Boots the host with the mod, connects one new player, ticks until the race selection screen opens, prints what the player meets.
package net.fabricmc.loader.impl.host;

import com.dradanex.elderorigins.client.screen.RaceSelectionScreen;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.network.HelloS2CPacket;
import com.dradanex.elderorigins.network.SyncRaceS2CPacket;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class Example {
    public static void main(String[] args) {
        Host host = Host.boot();
        class_3222 player = host.connect("Alex");
        System.out.println("Connected " + player.method_7334().getName() + " (" + player.method_5667() + ")");
        int ticks = 0;
        while (!(host.client().field_1755 instanceof RaceSelectionScreen) && ticks < 600) {
            host.tick();
            ticks++;
        }
        for (SentPacket packet : host.clientBound()) {
            class_2540 buf = packet.buffer();
            if (packet.id().equals(ElderOriginsNetworking.HELLO_S2C)) {
                HelloS2CPacket hello = HelloS2CPacket.read(buf);
                System.out.println("Server hello: protocol " + hello.protocolVersion() + ", mod version " + hello.modVersion()
                        + ", mismatch " + hello.protocolMismatch() + ", selectable " + hello.allowlistSelectableRaceIds());
            } else if (packet.id().equals(ElderOriginsNetworking.SYNC_RACE_S2C)) {
                SyncRaceS2CPacket sync = SyncRaceS2CPacket.read(buf);
                System.out.println("Race sync: race " + sync.raceId() + ", available " + sync.availableRaceIds());
            } else {
                System.out.println("Packet " + packet.id() + " (" + packet.bytes().length + " bytes)");
            }
        }
        System.out.println(host.client().field_1755 == null ? "No screen open after " + ticks + " ticks"
                : "Screen after " + ticks + " ticks: " + host.client().field_1755.field_22785.getString());
        print("Chat", player.chatMessages, host.client().field_1724.chatMessages);
        print("Action bar", player.actionBarMessages, host.client().field_1724.actionBarMessages);
        host.stop();
    }

    @SafeVarargs
    private static void print(String kind, java.util.List<class_2561>... lists) {
        for (java.util.List<class_2561> list : lists) {
            list.forEach(message -> System.out.println(kind + ": " + message.getString()));
        }
    }
}
