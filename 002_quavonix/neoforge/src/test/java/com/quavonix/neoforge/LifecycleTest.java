/*
 * Follows players through join, quit, death, respawn and room logout on the NeoForge server start.
 * It then restarts the server on the same world to show that stats, arenas, the hub spawn and the
 * kits setting survive while rooms do not. restart overwrites the in-memory kits value and puts
 * the settings file back, so the value read after the restart must come from the file.
 */
package com.quavonix.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.game.GlobalSettings;
import com.quavonix.item.MecchaItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

import standin.NeoForgeStart;

/** Login, respawn, logout, and the server's start and stop. */
class LifecycleTest extends MecchaServerTest {

    @Test
    void loginSendsTheVersionOneBrushAndLaterTheWelcome() {
        expect("[bob] <- MecchaVersionPayload[version=1.0.0]", "join bob");
        assertEquals(1, count("bob", MecchaItems.PAINT_BRUSH.get()));
        // The welcome is not printed in the first 39 ticks after joining. It arrives on the 40th,
        // together with the settings and rooms payloads.
        assertFalse(has(run("tick 39"), "Right-click the paint brush"));
        List<String> out = expect("[bob] <- GlobalSettingsPayload[", "tick 1");
        assertTrue(has(out, "[bob] <- RoomsPayload["));
        assertTrue(has(out, "[bob] chat: Welcome! Right-click the paint brush"));
        run("quit bob", "join bob");
        assertEquals(1, count("bob", MecchaItems.PAINT_BRUSH.get()), "no second brush");
    }

    @Test
    void firstJoinGoesToTheHubOnceAndRespawnsGoThere() {
        run("join alice op", "/meccha setspawn 3 65 3", "join bob");
        // A spawn set at block 3 places a player at its centre, 3.5.
        assertEquals(3.5, player("bob").getX(), 1e-9);
        run("bob move 20 64 20", "quit bob", "join bob");
        assertEquals(0.5, player("bob").getX(), 1e-9, "only the first join");
        run("alice move 20 64 20", "alice die", "alice respawn");
        assertEquals(3.5, player("alice").getZ(), 1e-9);
    }

    @Test
    void logoutLeavesTheRoom() {
        run("join alice", "join bob", "bob /meccha room create r1", "alice /meccha room join r1");
        List<String> out = expect("[alice] chat: bob left the room.", "quit bob");
        assertTrue(has(out, "[alice] chat: alice now leads the room."));
    }

    /** Stops the server and starts a new one on the same world. */
    private void restart() throws Exception {
        host.stop();
        // The settings stay in memory across a stop: forget them there, keeping the file.
        Path settings = host.server().getWorldPath(LevelResource.ROOT).resolve("meccha_settings.json");
        // The file is read before setKits and written back afterwards, so the saved content is
        // what the new server loads. null means no file existed, and none is written.
        String saved = Files.exists(settings) ? Files.readString(settings) : null;
        GlobalSettings.setKits(false);
        if (saved != null) Files.writeString(settings, saved);
        host = NeoForgeStart.server();
    }

    @Test
    void statsArenasSettingsAndSpawnOutliveTheServer() throws Exception {
        run("join bob", "bob send canvas_delta 64 0,10,0xFF112233");
        restart();
        // The 10 pixels are the single run of length 10 sent before the first restart.
        expect("[bob] chat: Pixels painted: 10 (0 whole skins)", "join bob", "bob /meccha stats");
        run("join alice op", "alice /meccha room create r1", "/meccha setspawn 3 65 3", "/meccha globalsettings kits on",
                "alice move 0 65 0", "alice /meccha arena pos1", "alice move 10 70 10", "alice /meccha arena pos2",
                "alice move 5 65 5", "alice /meccha arena start", "alice /meccha arena save a1");
        restart();
        run("join alice op", "join carol");
        // Carol has never joined this world, so her first join lands on the saved hub spawn.
        assertEquals(3.5, player("carol").getX(), 1e-9);
        expect("overworld: 0, 65, 0 to 10, 70, 10", "alice /meccha arena list");
        expect("[console]   kits: ON", "/meccha globalsettings kits");
        // Room r1 was created before the restart and is gone after it.
        expect("[alice] chat: No rooms yet.", "alice /meccha room list");
    }
}
