// Stand-in for Fabric API net.fabricmc.fabric.api.networking.v1.PacketSender (the response sender handed to receivers).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
