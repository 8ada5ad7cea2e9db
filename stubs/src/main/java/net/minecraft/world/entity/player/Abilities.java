// Stand-in for Minecraft's Abilities: flight, build and invulnerability flags.
package net.minecraft.world.entity.player;

/**
 * Lacks the walking speed Minecraft's Abilities also keeps.
 */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;

    public float getFlyingSpeed() { return flyingSpeed; }
    public void setFlyingSpeed(float speed) { this.flyingSpeed = speed; }

    @Override public String toString() {
        return "mayfly=" + mayfly + " flying=" + flying + " flySpeed=" + flyingSpeed + " invulnerable=" + invulnerable;
    }
}
