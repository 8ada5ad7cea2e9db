// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Each particle here is only a named record, not a type entered in Minecraft's particle type
     * registry.
     */
    public static final SimpleParticleType POOF = new SimpleParticleType("minecraft:poof");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("minecraft:cloud");
    public static final SimpleParticleType CRIT = new SimpleParticleType("minecraft:crit");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("minecraft:smoke");
    public static final SimpleParticleType SONIC_BOOM = new SimpleParticleType("minecraft:sonic_boom");
    public static final SimpleParticleType SWEEP_ATTACK = new SimpleParticleType("minecraft:sweep_attack");
    public static final SimpleParticleType WAX_OFF = new SimpleParticleType("minecraft:wax_off");

    private ParticleTypes() {}
}
