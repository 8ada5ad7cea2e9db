// Stand-in for Fabric API's PacketSender: the sender of one connection, as a callback hands it over.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
