// Stand-in for Minecraft's Scoreboard: objectives, display slots and teams; a score holder is in at most one team.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<DisplaySlot, Objective> displays = new EnumMap<>(DisplaySlot.class);
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamByPlayer = new HashMap<>();
    private final Map<String, Map<Objective, Integer>> scores = new HashMap<>();

    public Objective getObjective(String name) { return objectives.get(name); }
    public Collection<Objective> getObjectives() { return objectives.values(); }

    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName,
                                  ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, NumberFormat numberFormat) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective o = new Objective(this, name, criteria, displayName, renderType, displayAutoUpdate, numberFormat);
        objectives.put(name, o);
        return o;
    }

    public void removeObjective(Objective o) {
        objectives.remove(o.getName());
        displays.values().removeIf(d -> d == o);
        for (Map<Objective, Integer> m : scores.values()) m.remove(o);
    }

    public void setDisplayObjective(DisplaySlot slot, Objective o) {
        if (o == null) displays.remove(slot);
        else displays.put(slot, o);
    }

    public Objective getDisplayObjective(DisplaySlot slot) { return displays.get(slot); }

    public void setScore(String holder, Objective o, int value) { scores.computeIfAbsent(holder, k -> new HashMap<>()).put(o, value); }
    public Integer getScore(String holder, Objective o) { return scores.getOrDefault(holder, Map.of()).get(o); }
    public void resetScore(String holder, Objective o) { scores.getOrDefault(holder, new HashMap<>()).remove(o); }

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }
    public Collection<PlayerTeam> getPlayerTeams() { return teams.values(); }
    public Collection<String> getTeamNames() { return teams.keySet(); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam t = new PlayerTeam(this, name);
        teams.put(name, t);
        return t;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        for (String p : team.getPlayers()) teamByPlayer.remove(p);
        team.getPlayers().clear();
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

    public boolean removePlayerFromTeam(String holder) {
        PlayerTeam cur = teamByPlayer.get(holder);
        if (cur == null) return false;
        removePlayerFromTeam(holder, cur);
        return true;
    }

    public void removePlayerFromTeam(String holder, PlayerTeam team) {
        if (teamByPlayer.get(holder) != team) throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        teamByPlayer.remove(holder);
        team.getPlayers().remove(holder);
    }

    public PlayerTeam getPlayersTeam(String holder) { return teamByPlayer.get(holder); }
}
