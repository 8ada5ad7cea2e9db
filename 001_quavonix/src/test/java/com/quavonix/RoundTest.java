/*
 * Plays whole rounds on a server start and checks the rules of each phase. These cover role
 * selection and how roles are drawn, the hunters' hold during prep, and the hunt with its shots,
 * misses and eliminations. They also cover the ending that restores the players. Time advances
 * through the tick lines at twenty ticks a second, so a phase length set in Config seconds lasts
 * twenty times as many ticks.
 */
package com.quavonix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.game.GameManager;
import com.quavonix.game.GamePhase;
import com.quavonix.game.Role;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Whole rounds on the server start, and the rules they rest on. */
class RoundTest extends ServerStartTest {

    private static GamePhase phase() {
        return GameManager.get().getPhase();
    }

    private static Role role(ServerPlayer p) {
        return GameManager.get().getState(p.getUUID()).role;
    }

    @Test
    void huntersWinWhenEveryHiderIsFound() {
        roundInPrep();
        assertEquals(GamePhase.HUNTER_PREP, phase());
        ServerPlayer alice = player("alice");
        // alice is the hunter here, and a hunter's health is raised to 100 for the round.
        assertEquals(100.0f, alice.getHealth());
        assertEquals(0.4625f, player("bob").getScale(), 1e-6);

        // After 40 more ticks the prep is over and the hunt begins.
        List<String> out = run("tick 40");
        assertEquals(GamePhase.ACTIVE, phase());
        assertTrue(has(out, "[alice] title: Hunt!"));
        assertTrue(alice.getInventory().getItem(0).is(Items.BOW), "without TaCZ the hunter gets the bow");
        // The box scales with the player: 0.6 x 1.8 times 0.4625 is about 0.28 x 0.83.
        assertTrue(has(run("bob info"), "box 0.28x0.83"), "the size follows the scale");

        out = run("alice shoot bob");
        assertTrue(has(out, "actionbar: alice found bob!"));
        assertEquals("spectator", player("bob").gameMode.getGameModeForPlayer().getName());
        // The find scores alice one point.
        assertEquals(1, GameManager.get().getState(alice.getUUID()).score);

        // Finding the last hider ends the round at the next tick with a win for the hunters.
        out = run("alice attack carol", "tick 1");
        assertTrue(has(out, "actionbar: alice found carol!"));
        assertTrue(has(out, "[carol] title: The hunters win!"));
        assertEquals(GamePhase.ENDING, phase());

        // The ending phase lasts 100 ticks, after which the round's health and loadout are
        // removed.
        run("tick 100");
        assertEquals(GamePhase.IDLE, phase());
        assertEquals(20.0f, alice.getMaxHealth());
        assertTrue(alice.getInventory().getItem(0).isEmpty(), "the loadout goes with the round");
    }

    @Test
    void hidersWinWhenTimeRunsOut() {
        roundActive();
        // One tick left shows as 0:01, since formatTime rounds up, and the next tick runs the
        // clock out.
        List<String> out = run("tick 199");
        assertEquals(GamePhase.ACTIVE, phase());
        assertTrue(has(out, "[bob] actionbar: Time left: 0:01"));
        assertTrue(has(run("tick 1"), "[alice] title: The hiders win!"));
        assertEquals(GamePhase.ENDING, phase());
    }

    @Test
    void aMissCostsHealthAndMissingOutEliminatesTheHunter() {
        roundActive();
        // A 60-point penalty on 100 health leaves 40 after one miss, and a second miss takes
        // health below zero.
        Config.MISS_PENALTY.set(60.0);
        List<String> out = run("alice shoot");
        assertTrue(has(out, "[alice] actionbar: Missed!"));
        assertEquals(40.0f, player("alice").getHealth());
        out = run("alice shoot", "tick 1");
        // An eliminated hunter keeps the hunter role but is put in spectator mode, and with no
        // hunter left the hiders win.
        assertEquals(Role.HUNTER, role(player("alice")));
        assertEquals("spectator", player("alice").gameMode.getGameModeForPlayer().getName());
        assertTrue(has(out, "[bob] title: The hiders win!"));
    }

    @Test
    void phasesFollowTheirTimers() {
        // selecttime 1 and preptime 1 last 20 ticks each, roundtime 10 lasts 200 ticks, and the
        // ending lasts 100 ticks.
        run("join alice op", "join bob", "/mc set selecttime 1", "/mc set preptime 1", "/mc set roundtime 10", "/mc start");
        // After 19 ticks each phase is still running, and the 20th tick moves it on.
        run("tick 19");
        assertEquals(GamePhase.ROLE_SELECTION, phase());
        run("tick 1");
        assertEquals(GamePhase.HUNTER_PREP, phase(), "nobody chose, so the roles are drawn when time is up");
        run("tick 19");
        assertEquals(GamePhase.HUNTER_PREP, phase());
        run("tick 1");
        assertEquals(GamePhase.ACTIVE, phase());
        run("tick 200");
        assertEquals(GamePhase.ENDING, phase());
        run("tick 99");
        assertEquals(GamePhase.ENDING, phase());
        run("tick 1");
        assertEquals(GamePhase.IDLE, phase());
    }

    @Test
    void rolesAreDrawnWithinTheCaps() {
        run("join p1 op", "join p2", "join p3", "join p4", "/mc set selecttime 1", "/mc start", "tick 20");
        // With nobody choosing, join order decides: p1 fills the minimum hunter slot and the
        // others hide.
        assertEquals(Role.HUNTER, role(player("p1")), "the minimum hunter is filled first, in join order");
        for (String hider : List.of("p2", "p3", "p4")) assertEquals(Role.HIDER, role(player(hider)));

        run("/mc stop");
        Config.MAX_HUNTERS.set(1);
        run("/mc start", "p1 /mc role hunter");
        assertTrue(has(run("p2 /mc role hunter"), "[p2] actionbar: The hunter team is full."));
        // A player may choose their own role again even when the hunter team is at its cap of one.
        assertTrue(has(run("p1 /mc role hunter"), "[p1] actionbar: You chose: Hunter"), "one's own role can be chosen again");

        run("/mc stop", "/mc start", "p1 /mc role hider", "p2 /mc role hider", "p3 /mc role hider", "p4 /mc role hider", "tick 1");
        assertEquals(GamePhase.HUNTER_PREP, phase());
        // When every player picks hider, the last one is moved over so the round has a hunter. The
        // round starts at the next tick because everyone has chosen.
        assertEquals(Role.HUNTER, role(player("p4")), "with no hunter, the last hider is moved over");
    }

    @Test
    void huntersAreHeldAndBlindDuringPrep() {
        roundInPrep();
        ServerPlayer alice = player("alice");
        double x = alice.getX();
        // During prep the hunter's movement speed is zero, so a move request leaves x unchanged.
        assertEquals(0.0, alice.getAttributeValue(Attributes.MOVEMENT_SPEED));
        run("alice move 8 64 8", "tick 1");
        assertEquals(x, alice.getX());
        assertFalse(alice.getActiveEffects().isEmpty());
        // After 40 ticks in all, the prep ends, its effects are gone and the speed is restored.
        run("tick 39");
        assertTrue(alice.getActiveEffects().isEmpty());
        assertTrue(alice.getAttributeValue(Attributes.MOVEMENT_SPEED) > 0.0);
    }

    @Test
    void participantsTakeNoDamageAndLoseNoItemsOrExperience() {
        roundActive();
        // A live hunter takes no damage from a hider, and a death drops neither items nor
        // experience.
        List<String> out = run("bob attack alice", "alice xp 5", "alice die");
        assertEquals(100.0f, player("alice").getMaxHealth());
        assertFalse(has(out, "hurt by bob"), "a live hunter takes no damage");
        assertTrue(has(out, "[alice] experience 0"));
        assertTrue(has(out, "[alice] died"));
        assertFalse(has(out, "alice dropped"), "no items and no experience drop");
    }

    @Test
    void aPlayerWhoLeavesGetsTheirItemsBackAndLateJoinersSpectate() {
        run("join alice op", "join bob", "join carol", "carol hold minecraft:diamond 3");
        run("/mc set selecttime 1", "/mc set preptime 1", "/mc set roundtime 10", "/mc start",
                "alice /mc role hunter", "bob /mc role hider", "carol /mc role hider", "tick 21");
        ServerPlayer carol = player("carol");
        // The round clears the hotbar slot, and leaving gives back the diamonds and the game mode.
        assertTrue(carol.getInventory().getItem(0).isEmpty());
        run("quit carol");
        assertTrue(carol.getInventory().getItem(0).is(Items.DIAMOND));
        assertEquals("survival", carol.gameMode.getGameModeForPlayer().getName(), "and their game mode");
        assertEquals(1, GameManager.get().hidersAlive());

        run("join dave");
        // A player who joins mid-round is made a spectator.
        assertEquals("spectator", player("dave").gameMode.getGameModeForPlayer().getName());

        // With no hider online, the hunters win at the next tick.
        List<String> out = run("quit bob", "tick 1");
        assertTrue(has(out, "[alice] title: The hunters win!"), "no hider left online");
    }

    @Test
    void hidersFreezePoseAndHonk() {
        roundActive();
        ServerPlayer bob = player("bob");
        List<String> out = run("bob send c2s_freeze true 90 90 0");
        // Freezing keeps the hider in the air, with flight on and a flying speed of 0.01.
        assertTrue(bob.getAbilities().flying);
        assertEquals(0.01f, bob.getAbilities().getFlyingSpeed());
        assertTrue(has(out, "S2CHiderVisual["));
        assertTrue(has(run("bob send c2s_set_pose 3"), "poseId=3"));
        // Pose 3 lies flat, so the hitbox height is 0.6 times the scale.
        assertEquals(0.6f * bob.getScale(), bob.getBbHeight(), 1e-4, "lying flat: the pose's hitbox");

        out = run("bob hold quavonix:honker", "bob use");
        assertTrue(has(out, "[world] sound quavonix:honk"), out.toString());
        assertTrue(has(out, "volume 1.25"));
        // A second honk straight away is refused, and the player is told how much cooldown is
        // left.
        assertTrue(has(run("bob send c2s_honk"), "[bob] actionbar: Honk ready in 21s"));
        assertFalse(has(run("alice hold quavonix:honker", "alice use"), "sound quavonix:honk"), "hunters cannot honk");

        run("bob send c2s_freeze false 0 0 0");
        // Unfreezing takes flight away again.
        assertFalse(bob.getAbilities().mayfly);
    }
}
