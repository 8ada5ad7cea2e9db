/*
 * Drives Fabric's own server wiring through console lines on a fresh world, checking that
 * commands, tick work, events, mixins and networking reach the game. Most tests first call
 * hiding(), which leaves alice seeking and bob hiding in room r1, and then assert on printed lines
 * or on player state read back through Services.PLATFORM attachments. Two tests replace the host
 * mid-test, one by restarting the server to show world files are read at start.
 */
package com.quavonix.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.FrozenFrame;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.network.*;
import com.quavonix.platform.Services;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

import standin.FabricStart;
import standin.Net;
import standin.Out;

/** Part 002's jobs that go through Fabric's own wiring (QuavoNixFabric, MecchaNetworkFabric), run from the Fabric server start. */
class FabricStartTest extends FabricServerStartTest {

    @Test
    void bothCommandTreesAreRegistered() {
        run("join alice");
        assertTrue(has(run("alice /meccha help"), "Pick a topic"));
        assertTrue(has(run("alice /mecchapaint clear"), "Cleared paint"));
    }

    @Test
    void eachTickPinsALockedPlayerAndHoldsAClimber() {
        run("join alice", "setblock 1 64 0 minecraft:stone");
        ServerPlayer alice = player("alice");
        // Setting the LOCKED attachment directly skips the lock packet; the tick that follows pins
        // the player where they stand, so the later move is undone and X reads 0.5 again.
        Services.PLATFORM.set(alice, PaintAttachments.LOCKED, true);
        run("tick", "alice move 5 64 5", "alice sneak on", "alice jump on", "tick");
        assertEquals(0.5, alice.getX(), "pinned back where the lock began");
        // At 0.5, 64, 0.5 the player stands beside the stone at 1 64 0, so sneak and jump together
        // count as climbing and gravity drops to zero.
        run("alice move 0.5 64 0.5", "tick");
        assertEquals(0.0, alice.getAttributeValue(Attributes.GRAVITY), "sneak + jump at a wall");
    }

    @Test
    void startLoadsTheWorldFilesAndStopEndsTheRounds() throws Exception {
        hiding();
        Files.createDirectories(WORLD);
        // The spawn file is written while the server still runs and is read only by the next
        // start, so it must be in place before the restart below.
        Files.writeString(WORLD.resolve("meccha_spawn.json"), "{\"dim\":\"minecraft:overworld\",\"x\":7.5,\"y\":64,\"z\":7.5}");
        // Stopping closes the round that hiding() opened, which prints the room-closed line.
        host.stop();
        assertTrue(has(Out.take(), "Room r1 was closed."));
        host = FabricStart.server();
        run("join carol");
        assertEquals(7.5, player("carol").getX(), "the hub spawn read at start");
    }

    @Test
    void aSeekerFindsAHiderByHittingIt() {
        hiding();
        assertTrue(has(run("tick 200", "alice attack bob"), "alice found bob!"));
    }

    @Test
    void entityUseIsRefusedInARound() {
        hiding();
        assertTrue(has(run("bob interact alice"), "right-clicked alice: FAIL"));
    }

    @Test
    void anOwnerReanchorsABotByShiftUsingItEmptyHanded() {
        run("join alice op", "/meccha globalsettings bots on", "alice /meccha room create r1", "alice /meccha dummy spawn");
        // A yaw of 270 wraps to -90, the value the bot's LOCK_YAW must show.
        player("alice").setYRot(270f);
        // Sneaking with an empty hand is the re-anchor gesture; the owner's Z of 4 becomes the
        // bot's.
        run("alice hold minecraft:air", "alice sneak on", "alice move 3 64 4", "alice interact Bot 1");
        ServerPlayer bot = player("Bot 1");
        assertEquals(4.0, bot.getZ());
        assertEquals(-90f, Services.PLATFORM.get(bot, PaintAttachments.LOCK_YAW), "the owner's yaw, wrapped");
    }

    @Test
    void blocksInARoundFollowTheRoomRules() {
        hiding();
        // Three blocks test the round's rules: a door is allowed, stone is refused, and a bed
        // cannot set a spawn point.
        run("setblock 4 64 4 minecraft:oak_door", "setblock 5 64 5 minecraft:stone", "setblock 6 64 6 minecraft:white_bed");
        assertFalse(has(run("bob use 4 64 4"), "FAIL"), "a door is on the round's allowlist");
        assertTrue(has(run("bob use 5 64 5"), "stone} at 5 64 5: FAIL"));
        assertTrue(has(run("bob use 6 64 6"), "cannot set a spawn point"));
    }

    @Test
    void fabricsOwnMixinsUpgradeOnTheAnvilShrinkAFullSetAndActOnChatButtons() {
        run("join alice op", "alice xp 100");
        // With 100 levels of XP, the helmet and a netherite block upgrade on the anvil, and the
        // result reports its canvas resolution.
        assertTrue(has(run("alice anvil meccha_chameleon:chameleon_helmet minecraft:netherite_block"), "resolution=128"));
        for (String p : List.of("helmet", "chestplate", "leggings", "boots")) run("alice wear meccha_chameleon:chameleon_" + p);
        // All four chameleon pieces worn outside a round halve the scale.
        assertEquals(0.5f, player("alice").getScale(), "a full set outside a round");
        assertTrue(has(run("alice /meccha help settings", "alice click 9"), "See name tags: ON"));
    }

    @Test
    void aHiderCannotSwapOutRoomGear() {
        hiding();
        assertTrue(has(run("bob hold minecraft:iron_helmet", "bob use"), "room gear stays on"));
    }

    @Test
    void theArmedBrushMarksACornerWhereItHits() {
        run("join alice op", "alice /meccha room create r1", "alice send room_action arena marker -");
        assertTrue(has(run("alice hit 3 63 3"), "Area corner 1 set at 3, 63, 3"));
    }

    @Test
    void fullChameleonCoverTakesNoInWallDamage() {
        run("join alice", "join bob");
        for (String piece : new String[] {"helmet", "chestplate", "leggings", "boots"}) run("bob wear meccha_chameleon:chameleon_" + piece);
        // The stone fills -1..1 on X and Z at heights 64 and 65, around where both players joined;
        // after 20 ticks only the player without chameleon cover is hurt.
        List<String> out = run("fill -1 64 -1 1 65 1 minecraft:stone", "tick 20");
        assertTrue(has(out, "[alice] hurt by inWall"));
        assertFalse(has(out, "[bob] hurt"));
    }

    @Test
    void deathPutsAHiderOutWhenTheRoomSaysSo() {
        hiding("elimdeath");
        assertTrue(has(run("bob die"), "bob died and is out."));
    }

    @Test
    void leavingTheDimensionPutsAHiderOutWhenTheRoomSaysSo() {
        hiding("elimdimension");
        assertTrue(has(run("bob dim the_nether"), "bob left the round's dimension and is out."));
    }

    @Test
    void aRespawnGoesToTheHub() {
        run("join alice op", "alice /meccha setspawn 10 64 10", "alice die", "alice respawn");
        assertEquals(10.5, player("alice").getX());
    }

    @Test
    void aLoginGetsTheVersionABrushTheHubAndAWelcome() {
        run("join alice op", "alice /meccha setspawn 10 64 10");
        assertTrue(has(run("join bob"), "[bob] <- MecchaVersionPayload[version=1.0.0]"));
        ServerPlayer bob = player("bob");
        assertEquals("meccha_chameleon:paint_brush", bob.getInventory().getItem(0).getItem().toString());
        assertEquals(10.5, bob.getX());
        assertTrue(has(run("tick 40"), "[bob] chat: Welcome!"));
    }

    @Test
    void aLogoutLeavesTheRoom() {
        run("join alice", "join bob", "alice /meccha room create r1", "bob /meccha room join r1");
        assertTrue(has(run("quit bob"), "bob left the room."));
    }

    @Test
    void clientsWithoutTheModAreTurnedAwayBeforePlay() {
        // The vanilla client is refused during login, so it never appears in the player list.
        assertTrue(has(run("join carl vanilla"), "carl lost connection: This server needs this mod, version 1.0.0"));
        assertNull(host.server().getPlayerList().getPlayerByName("carl"));
    }

    @Test
    void everyClientPayloadReachesItsHandler() {
        run("join alice op", "alice /meccha room create r1");
        for (String piece : new String[] {"helmet", "chestplate", "leggings", "boots"}) run("alice wear meccha_chameleon:chameleon_" + piece);
        ServerPlayer a = player("alice");
        // One of each client payload, sent in order as the armoured operator; the lock comes
        // before the orient and move payloads, whose effects are checked against it below.
        for (CustomPacketPayload p : new CustomPacketPayload[] {
                new SetCanvasPayload(BodyCanvas.EMPTY), new SetPropCanvasPayload(BodyCanvas.EMPTY), new CanvasDeltaPayload(64, new int[0]),
                new PosePayload(1), new LockPayload(true, 90f, false, FrozenFrame.NONE), new SetOrientPayload(0, 45f, false),
                new MovePayload(0f, 0f, 1f, true), new NudgePayload(), new SetPropPayload(-1, 0), new CrawlPayload(), new SetSizePayload(true),
                new ShaderStatePayload(true), new ProvokePayload(), new RequestRoomsPayload(), new BrushPaintPayload(0.5f, 64f, 2f),
                new ArenaCornerPayload(1, BlockPos.ZERO), new ArenaEditPayload("new", "", ""), new PreviewRequestPayload("x"),
                new ArenaPreviewPayload("x", new byte[0]), new RoomConfigPayload("hide", 20), new RoomActionPayload("leave", "", "")}) {
            Net.sendAs(a, p);
        }
        assertEquals(45f, Services.PLATFORM.get(a, PaintAttachments.LOCK_YAW), "locked, then turned");
        // The move payload's 1 on Z, added to the join Z of 0.5, gives 1.5.
        assertEquals(1.5, a.getZ(), "moved while locked");
        assertTrue(Services.PLATFORM.get(a, PaintAttachments.CRAWLING) && Services.PLATFORM.get(a, PaintAttachments.SIZE_MINI));
        // All the sends printed before this one take, so each expected line is looked for in the
        // same list.
        List<String> out = Out.take();
        for (String s : List.of("advancement: meccha_chameleon:pose", "sound minecraft:block.note_block", "<- RoomsPayload", "<- PaintSplatPayload",
                "Area corner 1 set", "New arena", "<- PreviewDataPayload[arena=x", "preview was not saved", "hide set to 20", "You left")) {
            assertTrue(has(out, s), s);
        }
    }
}
