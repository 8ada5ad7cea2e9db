// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle (RGB) of a size.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override public String name() { return "minecraft:dust"; }
}
