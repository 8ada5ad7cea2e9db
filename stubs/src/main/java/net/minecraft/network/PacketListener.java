// Stand-in for Minecraft's PacketListener: the handler on one end of a connection.
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public interface PacketListener {
    PacketFlow flow();

    default void onDisconnect(DisconnectionDetails details) {}
}
