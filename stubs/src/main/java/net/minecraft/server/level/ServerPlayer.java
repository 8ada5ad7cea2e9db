// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection and game mode.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import standin.Hooks;
import standin.Out;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private RespawnConfig respawnConfig;
    private Input lastClientInput = Input.EMPTY;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    /** The later game's constructor, with the client's settings. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation information) {
        this(server, level, profile);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }
    public MinecraftServer getServer() { return server; }

    public PlayerAdvancements getAdvancements() { return server.getPlayerList().getPlayerAdvancements(this); }

    /** The movement keys the client last sent; a start sets them when a player moves, jumps or sneaks. */
    public Input getLastClientInput() { return lastClientInput; }
    public void setLastClientInput(Input input) { this.lastClientInput = input; }

    /** The bed or anchor the player respawns at, or null for the world spawn. */
    public RespawnConfig getRespawnConfig() { return respawnConfig; }

    /** Back to life after death; unless all data is kept, attachments that do not copy on death are dropped. */
    public void respawn(boolean keepAllPlayerData) {
        revive();
        fallDistance = 0;
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        if (!keepAllPlayerData) dropAttachmentsOnDeath();
    }

    /**
     * Moves the player; into another level it leaves the old one's entities for the new one's and
     * the loader hears of the change of dimension.
     */
    @Override
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relative, float yRot, float xRot, boolean setCamera) {
        double nx = relative.contains(Relative.X) ? getX() + x : x;
        double ny = relative.contains(Relative.Y) ? getY() + y : y;
        double nz = relative.contains(Relative.Z) ? getZ() + z : z;
        float yr = relative.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot;
        float xr = relative.contains(Relative.X_ROT) ? getXRot() + xRot : xRot;
        ServerLevel from = serverLevel();
        if (target != from) {
            from.removeEntity(this);
            setLevel(target);
            target.addDuringTeleport(this);
        }
        if (connection != null) connection.teleport(nx, ny, nz, yr, xr);
        else snapTo(nx, ny, nz, yr, xr);
        if (target != from) {
            Out.line("[world] " + getGameProfile().name() + " went to " + target.dimension().location());
            Hooks.get().playerChangedDimension(this, from.dimension(), target.dimension());
        }
        return true;
    }

    /** Changes the game mode and the abilities that go with it; false when the mode is unchanged. */
    public boolean setGameMode(GameType type) {
        if (!gameMode.changeGameModeForPlayer(type)) return false;
        type.updatePlayerAbilities(getAbilities());
        onUpdateAbilities();
        return true;
    }

    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        if (connection != null) connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), server.getProfilePermissions(getGameProfile()),
                getGameProfile().getName(), getName(), server, this);
    }

    @Override
    protected void onHurt(DamageSource source, float amount) {
        Out.line(String.format("[%s] hurt by %s for %.1f, health %.1f/%.1f", getGameProfile().getName(),
                source.getEntity() != null ? source.getEntity().getName().getString() : source.getMsgId(), amount, getHealth(), getMaxHealth()));
    }

    @Override
    protected void onDeath(DamageSource source) { Out.line("[" + getGameProfile().getName() + "] died (" + source.getMsgId() + ")"); }

    @Override
    protected void dropItems(java.util.List<net.minecraft.world.item.ItemStack> drops) {
        if (!drops.isEmpty()) Out.line("[world] " + getGameProfile().getName() + " dropped " + drops);
        super.dropItems(drops);
    }

    @Override
    protected void dropExperience(int amount) {
        Out.line("[world] " + getGameProfile().getName() + " dropped " + amount + " experience");
        super.dropExperience(amount);
    }

    /** Where a player respawns: a position in a dimension, facing an angle. */
    public record RespawnConfig(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced) {}
}
