/*
 * Plays whole rounds on a started server through scripted commands, asserting on printed lines,
 * positions, game modes and the room's phase. Timing is counted in ticks at 20 per second. With
 * the lobby's settings, seeking begins 300 ticks after start and lasts 600 ticks, and a map
 * roulette adds 100 ticks in front. The tests cover a seeker win in a saved arena, a hider win by
 * time with whistles, shotgun shots and decoys, infection and eliminations, and each seeker power
 * with its cooldown.
 */
package com.quavonix.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.item.MecchaItems;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Whole rounds, finds and powers on the server start. */
class RoundTest extends RoomStartTest {

    @Test
    void seekersWinInARandomArena() {
        // A stone floor and a saved arena named park are made around 110 64 110. alice then
        // returns to 0.5 64 0.5 so the trip back after the round can be checked.
        run("fill 100 63 100 120 63 120 minecraft:stone", "join alice op", "alice move 110 64 110",
                "alice /meccha arena pos1 100 64 100", "alice /meccha arena pos2 120 74 120", "alice /meccha arena start",
                "alice /meccha arena save park", "alice move 0.5 64 0.5");
        // The random choice is sent as a client room action, so the start rolls among saved
        // arenas, park being the only one.
        lobby("alice send room_action arena use *random*");
        see(run("alice /meccha room start"), "<- MapRollPayload[maps=[park], picked=park");
        // The seeker draft waits until the roulette's 100 ticks are over.
        assertFalse(has(run("tick 99"), "SeekerDraftPayload"), "the map roulette runs first");
        see(run("tick 1"), "[carol] <- SeekerDraftPayload[", "[carol] chat: Seekers: bob");

        ServerPlayer bob = player("bob"), carol = player("carol");
        // 100 ticks after the draft, every player is at the arena start in adventure mode and has
        // earned the join advancement.
        List<String> out = run("tick 100");
        for (String p : List.of("alice", "bob", "carol", "dave")) {
            assertEquals(new Vec3(110, 64, 110), player(p).position(), p + " is sent to the start");
            assertEquals(GameType.ADVENTURE, player(p).gameMode.getGameModeForPlayer());
            see(out, "[" + p + "] advancement: meccha_chameleon:join_round");
        }
        see(out, "[bob] <- ClientboundSetObjectivePacket[add mcround");
        assertTrue(holdsRoomGear(carol) && holdsRoomGear(bob), "the gear is handed out");
        assertFalse(bob.getActiveEffects().isEmpty(), "the seeker is blind while the hiders hide");
        // A seeker who moves while hiders hide is put back on the next tick.
        run("bob move 104 64 104", "tick 1");
        assertEquals(new Vec3(110, 64, 110), bob.position(), "and held at the start");

        // 100 + 1 + 199 ticks after the draft is 400 after start: the usual 300 plus the
        // roulette's 100.
        see(run("tick 199"), "[bob] title: Seek!");
        see(run("bob attack carol", "bob attack dave"), "[alice] chat: bob found carol!", "[dave] actionbar: bob found you!",
                "[bob] <- ClientboundSetScorePacket[mcround carol");
        assertEquals(GameType.SPECTATOR, carol.gameMode.getGameModeForPlayer(), "a found hider watches");
        // Finding alice, the last hider, ends the round for the seekers and moves it to reveal.
        see(run("bob attack alice"), "[alice] chat: The seekers win! 0 of 3 hiders were never found",
                "[bob] advancement: meccha_chameleon:win_seeker");
        assertEquals(Room.Phase.REVEAL, room().phase());

        // Reveal lasts 1 s here, so 20 ticks later the objective is removed and stats count bob's
        // win.
        see(run("tick 20", "bob /meccha stats"), "[carol] <- ClientboundSetObjectivePacket[remove mcround]",
                "[bob] chat: Seeker: 1 wins in 1 rounds");
        // Everyone returns to where they stood before the round, in survival, with no room gear
        // left.
        for (String p : List.of("alice", "bob", "carol", "dave")) {
            assertEquals(new Vec3(0.5, 64, 0.5), player(p).position(), p + " is sent back");
            assertEquals(GameType.SURVIVAL, player(p).gameMode.getGameModeForPlayer());
            assertFalse(holdsRoomGear(player(p)), p);
        }
    }

    @Test
    void hidersWinByTimeEachPhaseTimed() {
        lobby("alice /meccha room config pool 30", "alice /meccha room start", "tick 99");
        assertEquals(Room.Phase.STARTING, room().phase());
        run("tick 200");
        assertEquals(Room.Phase.HIDING, room().phase(), "hide 10 s");
        // Seeking opens by announcing the whistle time: the last 30% of a 30 s seek is 9 s, so
        // whistles come at 21 s.
        see(run("tick 1"), "[carol] <- WhistlePayload[seconds=21,");
        assertEquals(Room.Phase.SEEKING, room().phase(), "the whistles come in the last 30% of 30 s");

        // 21 s is 420 ticks: nothing sounds after 419, and the next tick plays one note per hider,
        // three in all.
        assertFalse(has(run("tick 419"), "sound minecraft:block.note_block"));
        List<String> out = run("tick 1");
        assertEquals(3, out.stream().filter(l -> l.startsWith("[bob] sound minecraft:block.note_block")).count(), "each hider whistles");
        see(out, "[bob] <- WhistlePayload[seconds=-1,");

        // 180 more ticks complete the 600-tick seek. One tick early the phase is still 2 with 1 s
        // left, and the last tick gives the win to the hiders.
        see(run("tick 179"), "phase=2, secondsLeft=1, seekers=1");
        see(run("tick 1"), "[bob] title: The hiders win!", "[carol] advancement: meccha_chameleon:win_hider",
                "phase=3, secondsLeft=1, seekers=1, yourScore=10]");
        // The pool of 30 is split among the three unfound hiders, 10 each.
        assertTrue(player("dave").isCurrentlyGlowing(), "seek 30 s; the pool of 30 shared; the hiders shown");
        // Reveal is 1 s: after 19 ticks it holds, and the 20th returns to the lobby and ends the
        // glow.
        run("tick 19");
        assertEquals(Room.Phase.REVEAL, room().phase());
        run("tick 1");
        assertEquals(Room.Phase.LOBBY, room().phase(), "reveal 1 s");
        assertFalse(player("dave").isCurrentlyGlowing());
    }

    @Test
    void shotgunFindsAndShattersDecoys() {
        // Three shells, a 10-tick shot cooldown and decoys on, with shotpenalty set through the
        // client's room_config action.
        seeking("alice /meccha room config ammo 3", "alice send room_config shotpenalty 1",
                "alice /meccha room config shotcd 10", "alice /meccha room config decoy 1");
        // bob faces +z: a hider on a block 5 away, a wall at 11.
        run("setblock 0 64 5 minecraft:stone", "setblock 0 65 11 minecraft:stone", "carol move 0.5 65 5.5",
                "dave move 8 64 8", "alice move -8 64 -8", "bob hold meccha_chameleon:shotgun");
        // alice is a hider, so her attack finds nobody. bob's shot finds carol on the block in its
        // path, and the beam stops there without a paint splat.
        List<String> out = run("alice attack dave", "bob use");
        assertFalse(has(out, "found dave"), "a hider finds nobody");
        see(out, "[dave] chat: bob found carol!", "[bob] actionbar: Shots left: 2");
        assertFalse(has(out, "PaintSplatPayload"), "the beam stops at the hider");
        // 9 ticks into the 10-tick cooldown the use is only consumed.
        see(run("tick 9", "bob use"), "[bob] used 1 meccha_chameleon:shotgun: CONSUME");

        // dave leaves a decoy where carol stood and walks off, and bob's shot hits the decoy,
        // costing a shell.
        see(run("tick 1", "dave move 0.5 65 5.5", "dave sneak on", "dave send provoke", "dave move 8 64 8", "bob use"),
                "[dave] actionbar: Decoy placed.", "[bob] actionbar: That was a decoy!", "[dave] actionbar: A seeker hit your decoy.",
                "[bob] advancement: meccha_chameleon:splat", "[bob] actionbar: Shots left: 1");
        assertEquals(4, host.server().getPlayerList().getPlayerCount(), "the decoy is gone");
        // After the decoy hit, the next shot waits 60 ticks instead of 10.
        see(run("tick 59", "bob use"), "CONSUME");
        // With nobody in the way the beam reaches the wall and paints, using the last shell.
        see(run("tick 1", "bob use"), "[bob] <- PaintSplatPayload[", "[bob] actionbar: Shots left: 0");
        // At 0 shells, waiting out the cooldown no longer helps.
        see(run("tick 60", "bob use"), "[bob] actionbar: Out of ammo");
    }

    @Test
    void infectionAndEliminations() {
        // Infection turns a found hider into a seeker, and elimdimension puts out a hider who
        // leaves the round's dimension.
        seeking("alice send room_config infection 1", "alice /meccha room config elimdimension on");
        ServerPlayer carol = player("carol"), alice = player("alice");
        // carol, found by bob, seeks at once and finds dave.
        see(run("bob attack carol", "carol attack dave"), "[carol] actionbar: You were found: now you seek!",
                "[alice] chat: carol found dave!");
        assertTrue(room().isSeeker(carol.getUUID()) && holdsRoomGear(carol), "with the seeker gear");

        // With elimdeath off, alice dies and respawns still a hider, with her helmet back.
        run("alice die", "alice respawn");
        assertTrue(room().isHider(alice.getUUID()), "elimdeath is off");
        assertTrue(MecchaItems.isRoomGear(alice.getItemBySlot(EquipmentSlot.HEAD)), "the gear comes back");
        // Leaving for the nether puts alice out, and with no hider left the seekers win.
        see(run("alice dim the_nether"), "[bob] chat: alice left the round's dimension and is out.", "[bob] title: The seekers win!");

        // After the 20-tick reveal, elimdeath is turned on and a new round is run 300 ticks into
        // seeking, where a death puts dave out.
        run("tick 20", "alice /meccha room config elimdeath on", "alice /meccha room start", "tick 300");
        see(run("dave die"), "[bob] chat: dave died and is out.");
        assertFalse(room().isLive(player("dave").getUUID()));
    }

    /**
     * Puts the power item in bob's hand and uses it, returning the printed lines.
     */
    private List<String> use(String power) {
        return run("bob hold meccha_chameleon:power_" + power, "bob use");
    }

    /** bob uses the power: it answers, then cools down. */
    private void cast(String power, String answer) {
        see(use(power), answer);
        ServerPlayer bob = player("bob");
        // The cooldown is read on the item still in bob's main hand, the one just used.
        assertTrue(bob.getCooldowns().isOnCooldown(bob.getMainHandItem()), power);
    }

    @Test
    void eachPowerThenItsCooldown() {
        // sniff's cooldown is set to 5 s; 100 ticks after start the round is not yet seeking, so
        // the power is refused.
        lobby("alice send room_config powercdsniff 5", "alice /meccha room start", "tick 100");
        see(use("sniff"), "[bob] actionbar: Powers work only for seekers while seeking.");
        // carol stands next to bob; dave walks off, leaving a trail.
        run("tick 200", "carol move 2.5 64 0.5", "alice move -6 64 0.5", "dave move 0.5 64 20", "tick 10",
                "dave move 0.5 64 40", "tick 10");

        cast("sniff", "Nearest hider: about 3 blocks away.");
        // 5 s is 100 ticks: 99 ticks on, sniff stays silent, and one tick more lets it answer.
        assertFalse(has(run("tick 99", "bob use"), "Nearest hider"), "powercdsniff 5 s");
        see(run("tick 1", "bob use"), "Nearest hider");
        cast("sonar", "[bob] <- ClientboundTrackedWaypointPacket");
        cast("pulse", "Pulse pushed 1 hiders.");
        cast("compass", "[bob] <- ClientboundTrackedWaypointPacket");
        assertTrue(player("bob").getMainHandItem().has(DataComponents.LODESTONE_TRACKER), "the needle points at a hider");
        // 160 ticks after the compass is used, the tracked hider is warned.
        see(run("tick 160"), "actionbar: A seeker's compass is pointing at you!");
        run("carol move 0.5 64 15"); // where the bomb lands: she glows for bob alone
        // The bomb reveals only carol, and her glow reaches bob as entity data sent to him.
        see(use("bomb"), "Bomb revealed 1 hiders.",
                "[bob] <- ClientboundSetEntityDataPacket[id=" + player("carol").getId() + ", packedItems=[DataValue[id=0, value=64]]]");
        cast("trail", "A fresh trail appears.");
        cast("mono", "0 hiders painted in one colour revealed.");

        // Switching a power off applies in the next round once it is seeking.
        run("alice /meccha room stop", "alice send room_config powersniff 0", "alice /meccha room start", "tick 300");
        see(use("sniff"), "[bob] actionbar: That power is turned off in this room.");
    }
}
