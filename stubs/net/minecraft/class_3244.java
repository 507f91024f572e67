// Stand-in for Minecraft 1.20.1 net.minecraft.server.network.ServerGamePacketListenerImpl (intermediary class_3244).
package net.minecraft;

public class class_3244 {
    public class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }
}
