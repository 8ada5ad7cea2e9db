// Stand-in for Minecraft's ClientPacketListener: the connection to a client start's integrated server: its players, commands as the local player, disconnecting.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.Net;
import standin.Out;

public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) { this.server = server; }

    /** Everyone online, in the order they joined. */
    public Collection<PlayerInfo> getOnlinePlayers() {
        List<PlayerInfo> out = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) out.add(new PlayerInfo(p.getGameProfile()));
        return out;
    }

    /** The online player with this id, or null. */
    public PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        return p == null ? null : new PlayerInfo(p.getGameProfile());
    }

    /** The network connection under this listener: closing it shows the reason, and the local player leaves the server. */
    public Connection getConnection() {
        return new Connection(PacketFlow.CLIENTBOUND) {
            @Override
            public void disconnect(DisconnectionDetails details) {
                super.disconnect(details);
                Out.line("[client] disconnected: " + details.reason().getString());
                ServerPlayer self = Net.client() == null ? null : server.getPlayerList().getPlayer(Net.client().playerId());
                if (self != null && self.connection != null) self.connection.disconnect(details.reason());
            }
        };
    }

    /** Runs the command (without its slash) on the server, as the local player. */
    public void sendCommand(String command) {
        ServerPlayer self = server.getPlayerList().getPlayer(Net.client().playerId());
        if (self != null) server.getCommands().performPrefixedCommand(self.createCommandSourceStack(), command);
    }
}
