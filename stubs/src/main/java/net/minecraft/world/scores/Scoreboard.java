// Stand-in for Minecraft's Scoreboard: its teams; a score holder is in at most one team.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam t = new PlayerTeam(this, name);
        teams.put(name, t);
        return t;
    }

    /** Moves the holder into the team (out of any other); false when it was already there. */
    public boolean addPlayerToTeam(String holder, PlayerTeam team) {
        PlayerTeam cur = teamByPlayer.get(holder);
        if (cur == team) return false;
        if (cur != null) removePlayerFromTeam(holder, cur);
        teamByPlayer.put(holder, team);
        team.getPlayers().add(holder);
        return true;
    }

    public void removePlayerFromTeam(String holder, PlayerTeam team) {
        if (teamByPlayer.get(holder) != team) throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        teamByPlayer.remove(holder);
        team.getPlayers().remove(holder);
    }

    public PlayerTeam getPlayersTeam(String holder) { return teamByPlayer.get(holder); }
}
