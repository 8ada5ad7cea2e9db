// Stand-in for Minecraft's PlayerTeam: a scoreboard team, its members (score holder names) and rules.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    private Component prefix = Component.empty(), suffix = Component.empty();
    private ChatFormatting color = ChatFormatting.RESET;
    private boolean allowFriendlyFire = true, seeFriendlyInvisibles = true;
    private Visibility nameTagVisibility = Visibility.ALWAYS, deathMessageVisibility = Visibility.ALWAYS;
    private CollisionRule collisionRule = CollisionRule.ALWAYS;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = Component.literal(name);
    }

    public Scoreboard getScoreboard() { return scoreboard; }
    @Override public String getName() { return name; }
    @Override public Collection<String> getPlayers() { return players; }
    public Component getDisplayName() { return displayName; }
    public void setDisplayName(Component c) { this.displayName = c; }
    public Component getPlayerPrefix() { return prefix; }
    public void setPlayerPrefix(Component c) { this.prefix = c == null ? Component.empty() : c; }
    public Component getPlayerSuffix() { return suffix; }
    public void setPlayerSuffix(Component c) { this.suffix = c == null ? Component.empty() : c; }
    public ChatFormatting getColor() { return color; }
    public void setColor(ChatFormatting c) { this.color = c; }
    public boolean isAllowFriendlyFire() { return allowFriendlyFire; }
    public void setAllowFriendlyFire(boolean b) { this.allowFriendlyFire = b; }
    public boolean canSeeFriendlyInvisibles() { return seeFriendlyInvisibles; }
    public void setSeeFriendlyInvisibles(boolean b) { this.seeFriendlyInvisibles = b; }
    @Override public Visibility getNameTagVisibility() { return nameTagVisibility; }
    public void setNameTagVisibility(Visibility v) { this.nameTagVisibility = v; }
    public Visibility getDeathMessageVisibility() { return deathMessageVisibility; }
    public void setDeathMessageVisibility(Visibility v) { this.deathMessageVisibility = v; }
    @Override public CollisionRule getCollisionRule() { return collisionRule; }
    public void setCollisionRule(CollisionRule r) { this.collisionRule = r; }

    @Override public String toString() { return "PlayerTeam[" + name + " " + players + "]"; }
}
