// Stand-in for Minecraft's DisplaySlot: where a scoreboard objective shows.
package net.minecraft.world.scores;

import java.util.Locale;

public enum DisplaySlot {
    LIST, SIDEBAR, BELOW_NAME;

    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
