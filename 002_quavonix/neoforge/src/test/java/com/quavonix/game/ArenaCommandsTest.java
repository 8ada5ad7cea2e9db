/*
 * Exercises the operator's /meccha arena commands on a hollow stone box built before each test:
 * outer walls at 10 and 20 on X and Z and from 64 to 70 on Y, air inside, and a gold block one in
 * from the inner corner. Saved arenas are checked through printed lines and through Arenas
 * directly. Two tests restart the NeoForge server, one to show arenas are kept on disk and one to
 * show that an arenas file that cannot be read is left as it was.
 */
package com.quavonix.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.NeoForgeStart;

/** The operator's arena commands, on a stone box with a gold block in it. */
class ArenaCommandsTest extends FreshStartTest {
    @BeforeEach
    void build() {
        run("join alice op", "fill 10 64 10 20 70 20 minecraft:stone", "fill 11 65 11 19 69 19 minecraft:air",
                "setblock 12 65 12 minecraft:gold_block");
    }

    /**
     * Sets the box's outer corners and a start point in its middle, then saves; the save prints
     * the bounds it stored.
     */
    private List<String> saveBox(String name) {
        return run("alice /meccha arena pos1 10 64 10", "alice /meccha arena pos2 20 70 20", "alice move 15 65 15",
                "alice /meccha arena start", "alice /meccha arena save " + name);
    }

    @Test
    void anArenaIsSavedAdjustedKeptOverARestartAndEdited() {
        assertTrue(has(saveBox("hall"), "Arena hall saved: 10, 64, 10 to 20, 70, 20."));
        // Walls 2 moves each X and Z side in by two, 10..20 becoming 12..18; a further 6 on a box
        // now 7 wide leaves nothing, so it is refused.
        run("alice /meccha arena adjust hall walls 2");
        assertTrue(has(run("alice /meccha arena adjust hall walls 6"), "too small"));

        host.stop();
        host = NeoForgeStart.server();
        run("join alice op");
        assertTrue(has(run("alice /meccha arena list"), "12, 64, 12 to 18, 70, 18"), "loaded again");
        // Ceiling -1 lowers only the top, from 70 to 69.
        assertTrue(has(run("alice /meccha arena adjust hall ceiling -1"), "hall: X 12 to 18, Y 64 to 69, Z 12 to 18"));

        // The start set here, at Z 14, is where tp sends the player after the rename.
        run("alice move 13 65 14", "alice /meccha arena setstart hall");
        assertTrue(has(run("alice /meccha arena reload hall"), "Only imported arenas"));
        assertTrue(has(run("alice /meccha arena rename hall den", "alice /meccha arena list"), "[den]"));
        assertFalse(Arenas.exists("hall"));
        run("alice move 0 64 0", "alice /meccha arena tp den");
        assertEquals(14.0, host.player("alice").getZ(), "to the start set before");

        run("alice /meccha arena delete den");
        // Delete without confirm only asks, so the arena is still there.
        assertTrue(Arenas.exists("den"), "the bare name only asks");
        run("alice /meccha arena delete den confirm");
        for (String cmd : List.of("tp den", "adjust den walls 1", "export den")) {
            assertTrue(has(run("alice /meccha arena " + cmd), "No arena named 'den'."), cmd);
        }
    }

    @Test
    void anUnreadableArenasFileIsNotWrittenOver() throws IOException {
        saveBox("hall");
        host.stop();
        Path file = Path.of(System.getProperty("standin.run", "run"), "world", "meccha_arenas.json");
        // Broken JSON written while the server is stopped; after the next start, saving a new
        // arena must leave the file untouched.
        Files.writeString(file, "[{");
        host = NeoForgeStart.server();
        run("join alice op");
        assertTrue(has(saveBox("den"), "Arena den saved"));
        assertEquals("[{", Files.readString(file));
    }

    @Test
    void aSaveNeedsBothCornersAndOnlyOperatorsBuild() {
        run("alice /meccha arena pos1 10 64 10");
        assertTrue(has(run("alice /meccha arena save half"), "Set both corners and a start point before saving."));
        assertFalse(Arenas.exists("half"));
        run("join bob");
        assertFalse(has(run("bob /meccha arena list"), "Arenas:"));
    }

    @Test
    void anExportedArenaImportsWithItsBlocks() {
        saveBox("hall");
        // The export size counts both corners, so 10..20 and 64..70 give 11x7x11.
        assertTrue(has(run("alice /meccha arena export hall"), "Exported hall.schem (11x7x11, 0 entities)."));
        assertTrue(has(run("alice /meccha arena schematics"), "[hall.schem]"));
        assertTrue(has(run("alice /meccha arena import hall.schem copy"), "Imported 'hall.schem' as reference arena 'copy'"));
        Arena copy = Arenas.get("copy");
        var level = host.server().getLevel(Arenas.ARENA_DIM);
        // The import is placed in the arena dimension, so blocks are checked from its minimum
        // corner: offset 2,1,2 is the gold block at 12,65,12 seen from 10,64,10, and 3,1,3 is the
        // air inside.
        BlockPos min = new BlockPos(copy.minX(), copy.minY(), copy.minZ());
        assertTrue(level.getBlockState(min).is(Blocks.STONE));
        assertTrue(level.getBlockState(min.offset(2, 1, 2)).is(Blocks.GOLD_BLOCK));
        assertTrue(level.getBlockState(min.offset(3, 1, 3)).isAir());
        assertTrue(has(run("alice /meccha arena reload copy"), "Arena copy reloaded (version 1)."));

        assertTrue(has(run("alice /meccha arena import hall.schem copy"), "An arena named 'copy' already exists"));
        assertTrue(has(run("alice /meccha arena import nothere.schem"), "No schematic 'nothere.schem'"));
        // A name that climbs out of the schematics folder is refused.
        assertTrue(has(run("alice /meccha arena import \"../world/hall.schem\""), "Bad schematic file name"));
        // exportall needs a few ticks to finish; hall and copy are the two arenas by now.
        assertTrue(has(run("alice /meccha arena exportall", "tick 3"), "Exported 2 arenas"));
    }
}
