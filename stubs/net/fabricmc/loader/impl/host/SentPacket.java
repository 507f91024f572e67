// Host stand-in: one packet sent through the Fabric networking stand-ins (player = recipient or sender, bytes = a copy of the buffer).
package net.fabricmc.loader.impl.host;

import io.netty.buffer.Unpooled;
import java.util.UUID;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

public record SentPacket(UUID player, class_2960 id, byte[] bytes) {
    /** A fresh buffer over a copy of the bytes, as the receiving side gets it. */
    public class_2540 buffer() {
        return new class_2540(Unpooled.copiedBuffer(bytes));
    }
}
