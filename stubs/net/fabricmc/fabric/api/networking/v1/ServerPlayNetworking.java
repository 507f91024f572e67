// Stand-in for Fabric API net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking: receivers by id; sent packets are queued for the host.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBufUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.impl.host.SentPacket;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    public static final List<SentPacket> SENT = new ArrayList<>();

    public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /**
     * The player is ignored; Fabric API checks channels that player's client declared, while this
     * checks the single in-JVM client's receivers.
     */
    public static boolean canSend(class_3222 player, class_2960 id) {
        return ClientPlayNetworking.RECEIVERS.containsKey(id);
    }

    public static void send(class_3222 player, class_2960 id, class_2540 buf) {
        SENT.add(new SentPacket(player.method_5667(), id, ByteBufUtil.getBytes(buf)));
    }

    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
