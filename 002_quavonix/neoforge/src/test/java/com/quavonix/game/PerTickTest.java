/*
 * Checks work done on each server or player tick: the lock pin and wall climbing, rescue from
 * below the world and the removal of stray decoys, the announcement rotation, and the top sidebar
 * outside rounds. It builds on RoomStartTest's helpers, and one test restarts the NeoForge server
 * to read an announcements file from disk.
 */
package com.quavonix.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.network.LockPayload;
import com.quavonix.paint.FrozenFrame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

import standin.Net;
import standin.NeoForgeStart;

/** The work done on each server or player tick. */
class PerTickTest extends RoomStartTest {

    @Test
    void lockPinAndWallClimb() {
        run("join alice op");
        for (String piece : List.of("helmet", "chestplate", "leggings", "boots")) run("alice wear meccha_chameleon:chameleon_" + piece);
        ServerPlayer alice = player("alice");
        // First locked, then unlocked: the locked pass snaps X back to 0.5, the unlocked pass
        // keeps the move to 3.
        for (boolean lock : new boolean[] {true, false}) {
            Net.sendAs(alice, new LockPayload(lock, 0f, false, FrozenFrame.NONE));
            run("alice move 3 64 3", "tick 1");
            assertEquals(lock ? 0.5 : 3.0, alice.getX(), 1e-9, "pinned while locked");
        }
        // Gravity 0.08 is the default; climbing needs a block beside the player, so on open floor
        // it stays.
        run("alice sneak on", "alice jump on", "tick 1");
        assertEquals(0.08, alice.getAttributeValue(Attributes.GRAVITY), 1e-9, "the floor is no wall");
        // Stone at 2,64,3 is next to the player at 3,64,3, so gravity goes to zero until jump is
        // released.
        run("setblock 2 64 3 minecraft:stone", "tick 1");
        assertEquals(0.0, alice.getAttributeValue(Attributes.GRAVITY), 1e-9);
        run("alice jump off", "tick 1");
        assertEquals(0.08, alice.getAttributeValue(Attributes.GRAVITY), 1e-9);
    }

    @Test
    void voidRescueAndDecoySweep() {
        lobby("alice /meccha setspawn 20 64 20", "join erin", "erin move 0 -72 0", "tick 1");
        assertEquals(-72.0, player("erin").getY(), "not yet 8 below the world");
        // One block lower, at -73, is past the rescue depth, and the player is sent to the hub
        // spawn at 20.5.
        see(run("erin move 0 -73 0", "tick 1"), "[erin] chat: You fell out of the world");
        assertEquals(20.5, player("erin").getX(), 1e-9);
        // The decoy is toggled before any round, so within 20 ticks it is removed again because
        // its owner is not hiding.
        assertTrue(Clones.toggle(player("carol"), room()));
        run("tick 20");
        assertEquals(5, host.server().getPlayerList().getPlayerCount(), "a decoy goes once its owner is not hiding");
        // Once the round has run 100 ticks, the same fall leaves the player at -73.
        run("alice /meccha room start", "tick 100", "carol move 0 -73 0", "tick 1");
        assertEquals(-73.0, player("carol").getY());
    }

    @Test
    void announcementsInTurnAtTheirInterval() throws IOException {
        assertFalse(has(run("tick 5"), "[Meccha]"), "nobody to tell");
        see(run("join alice op", "tick 1"), "[alice] chat: §6[Meccha] §r§aWelcome!");
        // The 17999 ticks plus one add up to 18000, which is 900 s at 20 ticks a second; the
        // message is due then, but announcements are off, so nothing is sent.
        assertFalse(has(run("tick 17999", "/meccha globalsettings announcements off", "tick 1"), "[Meccha]"),
                "every 900 s, and not while switched off");
        // Switching announcements back on sends the overdue message on the next tick, and the one
        // after follows 18000 ticks later.
        see(run("/meccha globalsettings announcements on", "tick 1"), "[alice] chat: §6[Meccha] §r§b§lEvents!");
        see(run("tick 18000"), "[alice] chat: §6[Meccha] §r§bJoin the community & find teammates");

        Path file = Path.of(System.getProperty("standin.run", "run"), "config", "meccha_chameleon", "announcements.json");
        // A messages file in the config folder replaces the built-in messages at the next start;
        // the link markup shows only its text.
        Files.writeString(file, "{\"messages\": [\"See [our rules](https://invite.example/our rules)\"]}");
        host.stop();
        host = NeoForgeStart.server();
        see(run("join alice op", "tick 1"), "[alice] chat: §6[Meccha] §rSee our rules");
    }

    @Test
    void topBoardTurnsOutsideRounds() {
        String board = "[erin] <- ClientboundSetObjectivePacket[add mctop";
        lobby("/meccha globalsettings topsidebar on", "join erin");
        List<String> first = run("tick 100").stream().filter(l -> l.startsWith(board)).toList();
        assertFalse(first.isEmpty());
        // Two snapshots 100 ticks apart differ, so the board turned between them.
        assertNotEquals(first, run("tick 100").stream().filter(l -> l.startsWith(board)).toList(), "another board");
        List<String> out = run("alice /meccha room start", "tick 200", "/meccha globalsettings topsidebar off");
        // Once the round runs, the top board is no longer added for the players in it.
        assertFalse(has(out, "[alice] <- ClientboundSetObjectivePacket[add mctop"), "the round owns the sidebar");
    }
}
