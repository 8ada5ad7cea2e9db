// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection and game mode.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

import standin.Out;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }
    public MinecraftServer getServer() { return server; }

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

    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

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
}
