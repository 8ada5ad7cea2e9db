// Stand-in for Minecraft's PlayerList: who is online, and who is an operator.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import standin.Hooks;
import standin.Out;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** A player logs in: joins the list and the world, then the loader's login event runs. */
    public void placeNewPlayer(ServerPlayer player) {
        new ServerGamePacketListenerImpl(player);
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        Out.line("[server] " + Component.translatable("multiplayer.player.joined", player.getName()).getString());
        Hooks.get().playerLoggedIn(player);
    }

    /** A player logs out: the loader's logout event runs while the player is still listed. */
    public void remove(ServerPlayer player) {
        Hooks.get().playerLoggedOut(player);
        player.serverLevel().removeEntity(player);
        players.remove(player);
        Out.line("[server] " + Component.translatable("multiplayer.player.left", player.getName()).getString());
    }

    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }
    public int getPlayerCount() { return players.size(); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void op(GameProfile profile) { ops.add(profile.getId()); }
    public void deop(GameProfile profile) { ops.remove(profile.getId()); }
    public boolean isOp(GameProfile profile) { return ops.contains(profile.getId()); }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : getPlayers()) p.sendSystemMessage(message, overlay);
    }

    public MinecraftServer getServer() { return server; }
}
