// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ClientPacketListener (intermediary class_634).
package net.minecraft;

public class class_634 {
}
