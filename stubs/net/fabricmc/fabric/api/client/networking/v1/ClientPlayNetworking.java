// Stand-in for Fabric API net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking: receivers by id; sent packets are queued for the host.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBufUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.host.SentPacket;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    public static final List<SentPacket> SENT = new ArrayList<>();

    public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static boolean canSend(class_2960 id) {
        return player() != null && ServerPlayNetworking.RECEIVERS.containsKey(id);
    }

    /**
     * Unlike Fabric API, nothing goes on the network: the bytes are queued in SENT under the local
     * player's UUID.
     */
    public static void send(class_2960 id, class_2540 buf) {
        SENT.add(new SentPacket(player().method_5667(), id, ByteBufUtil.getBytes(buf)));
    }

    private static net.minecraft.class_746 player() {
        class_310 client = class_310.method_1551();
        return client == null ? null : client.field_1724;
    }

    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
