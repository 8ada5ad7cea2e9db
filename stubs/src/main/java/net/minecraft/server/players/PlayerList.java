// Stand-in for Minecraft's PlayerList: who is online, and who is an operator.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import standin.Hooks;
import standin.Net;
import standin.Out;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    /** Each player's advancement progress, kept across logins for the server's life. */
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    /** Each player's saved attachments, kept across logins for the server's life (the game keeps them in the player's file). */
    private final Map<UUID, Map<Object, Object>> savedData = new HashMap<>();
    /** Each player's inventory slots, kept the same way. */
    private final Map<UUID, List<ItemStack>> savedInventories = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** A player logs in: joins the list and the world, then the loader's login event runs. */
    public void placeNewPlayer(ServerPlayer player) { placeNewPlayer(null, player, null); }

    /** The later game's form: the player's network connection (a fake player's, say) and its login cookie. */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        new ServerGamePacketListenerImpl(connection, player);
        player.attachmentMap().putAll(savedData.getOrDefault(player.getUUID(), Map.of()));
        List<ItemStack> inventory = savedInventories.getOrDefault(player.getUUID(), List.of());
        for (int i = 0; i < inventory.size(); i++) player.getInventory().setItem(i, inventory.get(i));
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        Out.line("[server] " + Component.translatable("multiplayer.player.joined", player.getName()).getString());
        // The login packet goes out before what the loader's login listeners send.
        Net.loggedIn(player);
        Hooks.get().playerLoggedIn(player);
    }

    /** A player logs out: the loader's logout event runs while the player is still listed. */
    public void remove(ServerPlayer player) {
        Hooks.get().playerLoggedOut(player);
        savedData.put(player.getUUID(), player.savedAttachments());
        List<ItemStack> inventory = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) inventory.add(player.getInventory().getItem(i).copy());
        savedInventories.put(player.getUUID(), inventory);
        player.serverLevel().removeEntity(player);
        players.remove(player);
        Out.line("[server] " + Component.translatable("multiplayer.player.left", player.getName()).getString());
        Net.loggedOut(player);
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

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        PlayerAdvancements a = advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements(player));
        a.setPlayer(player);
        return a;
    }

    /**
     * A dead player comes back: alive, at its respawn point (or the world spawn), keeping only
     * the attachments that copy on death unless all data is kept (as on returning from the End).
     * Then the loader hears of it.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        ServerPlayer.RespawnConfig cfg = player.getRespawnConfig();
        ServerLevel level = cfg == null ? null : server.getLevel(cfg.dimension());
        if (level == null) level = server.overworld();
        Vec3 at = cfg != null && level == server.getLevel(cfg.dimension()) ? Vec3.atBottomCenterOf(cfg.pos()) : Vec3.atBottomCenterOf(level.getSharedSpawnPos());
        player.respawn(keepAllPlayerData);
        // A respawn places the player anew: no change of dimension is announced, even into another level.
        ServerLevel from = player.serverLevel();
        if (level != from) {
            from.removeEntity(player);
            player.setLevel(level);
            level.addDuringTeleport(player);
        }
        float yRot = cfg != null ? cfg.angle() : 0.0F;
        if (player.connection != null) player.connection.teleport(at.x, at.y, at.z, yRot, 0.0F);
        else player.snapTo(at.x, at.y, at.z, yRot, 0.0F);
        Out.line("[server] " + player.getGameProfile().name() + " respawned");
        Hooks.get().playerRespawned(player, keepAllPlayerData);
        return player;
    }
}
