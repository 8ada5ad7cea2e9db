// Stand-in for Minecraft's GameType: the game modes.
package net.minecraft.world.level;

import java.util.Locale;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    /** Sets the abilities a mode grants, as Minecraft does on a mode change. */
    public void updatePlayerAbilities(Abilities a) {
        a.mayfly = this == CREATIVE || this == SPECTATOR;
        a.instabuild = this == CREATIVE;
        a.invulnerable = this == CREATIVE || this == SPECTATOR;
        a.flying = this == SPECTATOR || (this == CREATIVE && a.flying);
        a.mayBuild = this != ADVENTURE && this != SPECTATOR;
    }
}
