// Stand-in for Minecraft's DamageSources: the common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * A new source each call; Minecraft's returns one kept instance.
     */
    public DamageSource genericKill() { return new DamageSource("genericKill", null, null, true); }
    /** Suffocating inside a block. */
    public DamageSource inWall() { return new DamageSource("inWall", null, null, false); }
    public DamageSource playerAttack(Player attacker) { return new DamageSource("player", attacker, attacker, false); }
    public DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource("arrow", arrow, owner, false); }
}
