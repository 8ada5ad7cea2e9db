// Stand-in for Minecraft's Team: a team's name and its name-tag and collision rules.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.Locale;

public abstract class Team {
    public abstract String getName();
    public abstract Visibility getNameTagVisibility();
    public abstract CollisionRule getCollisionRule();
    public abstract Collection<String> getPlayers();

    public boolean isAlliedTo(Team other) { return other == this; }

    public enum Visibility {
        ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM;

        public String getSerializedName() { return name().toLowerCase(Locale.ROOT).replace("_", ""); }
    }

    public enum CollisionRule {
        ALWAYS, NEVER, PUSH_OTHER_TEAMS, PUSH_OWN_TEAM;

        public String getSerializedName() { return name().toLowerCase(Locale.ROOT).replace("_", ""); }
    }
}
