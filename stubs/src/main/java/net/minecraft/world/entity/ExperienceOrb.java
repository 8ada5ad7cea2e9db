// Stand-in for Minecraft's ExperienceOrb: experience waiting to be picked up.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import standin.Hooks;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /** A player touches the orb: unless the loader cancels, the player gains its experience. */
    public void playerTouch(Player player) {
        if (isRemoved() || Hooks.get().pickupXp(player, this)) return;
        player.giveExperiencePoints(value);
        discard();
    }
}
