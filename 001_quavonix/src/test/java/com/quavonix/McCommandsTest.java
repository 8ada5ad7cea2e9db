/*
 * Exercises the /mc commands start, stop, status, role and set as they are issued by the console,
 * an operator and a plain player. Each test reads the chat, title and action-bar lines the server
 * sends back. It then checks the GameManager phase and the Config values those commands change.
 */
package com.quavonix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.game.GameManager;
import com.quavonix.game.GamePhase;
import com.quavonix.game.Role;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The /mc commands from the server console and from players. */
class McCommandsTest extends ServerStartTest {

    @Test
    void startNeedsAnOperatorAndTwoPlayers() {
        run("join alice op");
        // With only one player joined, the start is refused, even from the console.
        assertTrue(has(run("/mc start"), "[console] Cannot start"));
        run("join bob");
        // bob is not an operator, so he gets the generic unknown-command reply.
        assertTrue(has(run("bob /mc start"), "[bob] chat: Unknown or incomplete command"));
        List<String> out = run("alice /mc start");
        assertTrue(has(out, "[alice] chat: Match started."));
        assertTrue(has(out, "[bob] title: Choose your role"));
        assertEquals(GamePhase.ROLE_SELECTION, GameManager.get().getPhase());
        assertTrue(has(run("/mc start"), "Cannot start"), "a running match cannot be started again");
    }

    @Test
    void stopAbortsAndRestoresThePlayers() {
        roundActive();
        assertEquals(100.0f, player("alice").getMaxHealth());
        List<String> out = run("/mc stop");
        assertTrue(has(out, "[console] Match stopped."));
        assertTrue(has(out, "[bob] actionbar: The match was stopped."));
        assertEquals(GamePhase.IDLE, GameManager.get().getPhase());
        // The round's maximum health of 100 goes back to the vanilla 20 once the match stops.
        assertEquals(20.0f, player("alice").getMaxHealth());
        assertEquals("survival", player("bob").gameMode.getGameModeForPlayer().getName());
        // After 100 more ticks the phase is still IDLE, so the stop did not lead into a new lobby.
        run("tick 100");
        assertEquals(GamePhase.IDLE, GameManager.get().getPhase(), "a stop keeps the lobby from starting again");
    }

    @Test
    void statusShowsPhaseTimeAndTeams() {
        roundActive();
        List<String> out = run("bob /mc status");
        // time=0:10 is the time left, rounded up to whole seconds by Util.formatTime; for example,
        // 200 ticks gives (200 + 19) / 20 = 10 seconds.
        assertTrue(has(out, "[bob] chat: [MeccaChameleon] phase=ACTIVE time=0:10 hidersAlive=2 huntersAlive=1"), out.toString());
    }

    @Test
    void roleOnlyDuringRoleSelection() {
        run("join alice op", "join bob");
        assertTrue(has(run("bob /mc role hider"), "[bob] actionbar: Roles can only be chosen during role selection."));
        run("/mc start");
        assertTrue(has(run("bob /mc role hider"), "[bob] actionbar: You chose: Hider"));
        assertEquals(Role.HIDER, GameManager.get().getState(player("bob").getUUID()).role);
        // A role belongs to a player, so the console is turned away.
        assertTrue(has(run("/mc role hunter"), "[console] Only a player can choose a role."));
    }

    @Test
    void setChangesTheConfigWithinItsBounds() {
        run("join alice op", "join bob");
        assertTrue(has(run("alice /mc set roundtime 120"), "[alice] chat: Set the round time to 120 seconds"));
        assertEquals(120, Config.MATCH_SECONDS.get());
        run("/mc set selecttime 600", "/mc set preptime 1");
        assertEquals(600, Config.ROLE_SELECT_SECONDS.get());
        assertEquals(1, Config.HUNTER_PREP_SECONDS.get());
        // The integer argument enforces the bounds and names the limit in its error, and a
        // rejected value leaves the config unchanged.
        assertTrue(has(run("/mc set roundtime 9"), "Integer must not be less than 10, found 9"));
        assertTrue(has(run("/mc set preptime 601"), "Integer must not be more than 600, found 601"));
        assertTrue(has(run("bob /mc set roundtime 100"), "Unknown or incomplete command"));
        assertEquals(120, Config.MATCH_SECONDS.get());
    }
}
