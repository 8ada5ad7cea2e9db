// Stand-in for Minecraft's ServerLevel: a server world; sounds and particles are printed.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

import standin.Hooks;
import standin.Out;

/**
 * A server world whose sounds and particles are only printed, where Minecraft's sends packets to
 * nearby players.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    /**
     * A fixed spawn, where Minecraft reads it from the level's saved data.
     */
    private net.minecraft.core.BlockPos sharedSpawnPos = new net.minecraft.core.BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Integer floorY) {
        super(dimension, false, floorY);
        this.server = server;
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Integer floorY, int minY, int height) {
        super(dimension, false, floorY, minY, height);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    /** Where players without a respawn point come back. */
    public net.minecraft.core.BlockPos getSharedSpawnPos() { return sharedSpawnPos; }
    @Override public Scoreboard getScoreboard() { return server.getScoreboard(); }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }

    @Override
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    /** Adds the entity unless the loader cancels its joining. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (Hooks.get().entityJoinLevel(entity, this)) return false;
        return super.addFreshEntity(entity);
    }

    /** A player arriving from another level joins this one's entities. */
    public void addDuringTeleport(Entity entity) { super.addFreshEntity(entity); }

    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Out.line(String.format("[world] sound %s at %.1f %.1f %.1f volume %.2f pitch %.2f (heard within %.0f blocks)",
                sound.getLocation(), x, y, z, volume, pitch, sound.getRange(volume)));
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Returns the requested count, where Minecraft returns how many players the particles were
        // sent to.
        Out.line(String.format("[world] particles %s x%d at %.1f %.1f %.1f", type.name(), count, x, y, z));
        return count;
    }

    /** Particles that only one player sees. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean overrideLimiter, boolean alwaysShow,
                                                             double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (player.level() != this) return false;
        Out.line(String.format("[%s] particles %s x%d at %.1f %.1f %.1f", player.getGameProfile().name(), type.name(), count, x, y, z));
        return true;
    }
}
