// Stand-in for Minecraft's ClientLevel: the client's view of a world (in one process, the integrated server's
// level: blocks are read from it), with the client's own player entities and the particles it spawned lately.
package net.minecraft.client.multiplayer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import standin.Out;

public class ClientLevel extends Level implements BlockAndTintGetter {
    /** How many of the latest particles are kept. */
    private static final int PARTICLES_KEPT = 256;

    private final Level world;
    private final Deque<Particle> particles = new ArrayDeque<>();

    public ClientLevel(Level world) {
        super(world.dimension(), true, null);
        this.world = world;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) { return world.getBlockState(pos); }

    /** Only a sound the local player makes is played here (the server sends the rest). */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (except != null && except == Minecraft.getInstance().player) {
            Out.line(String.format("[client] sound %s at %.1f %.1f %.1f volume %.2f pitch %.2f", sound.getLocation(), x, y, z, volume, pitch));
        }
    }

    /** A particle appears (nothing is drawn: the latest ones are kept). */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.addLast(new Particle(particle, x, y, z));
        if (particles.size() > PARTICLES_KEPT) particles.removeFirst();
    }

    /** The latest particles, oldest first. */
    public List<Particle> recentParticles() { return List.copyOf(particles); }

    public record Particle(ParticleOptions options, double x, double y, double z) {}

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }
}
