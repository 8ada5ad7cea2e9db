// Stand-in for Minecraft's DustParticleOptions: a redstone-dust particle of an RGB colour and size.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override public String name() { return String.format("minecraft:dust #%06X x%.1f", color & 0xFFFFFF, scale); }
}
