// Stand-in for Minecraft's PlayerTeam: a scoreboard team, its members (score holder names) and rules.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;

public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    private Visibility nameTagVisibility = Visibility.ALWAYS;
    private CollisionRule collisionRule = CollisionRule.ALWAYS;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = Component.literal(name);
    }

    @Override public String getName() { return name; }
    @Override public Collection<String> getPlayers() { return players; }
    /**
     * Unlike Minecraft's, these setters don't notify the scoreboard, and the values have no
     * getters here.
     */
    public void setNameTagVisibility(Visibility v) { this.nameTagVisibility = v; }
    public void setCollisionRule(CollisionRule r) { this.collisionRule = r; }

    @Override public String toString() { return "PlayerTeam[" + name + " " + players + "]"; }
}
