// Host stand-in: one packet sent through the Fabric networking stand-ins (player = recipient or sender, bytes = a copy of the buffer).
package net.fabricmc.loader.impl.host;

import java.util.UUID;
import net.minecraft.class_2960;

public record SentPacket(UUID player, class_2960 id, byte[] bytes) {
}
