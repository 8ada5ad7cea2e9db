// Stand-in for Minecraft's MobEffect.
package net.minecraft.world.effect;

/**
 * Holds only an id; Minecraft's has a category and colour.
 */
public class MobEffect {
    private final String id;

    public MobEffect(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
