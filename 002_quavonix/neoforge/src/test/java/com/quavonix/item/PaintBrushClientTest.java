/*
 * Drives a NeoForge client start through the paint brush. It checks that only one brush is given,
 * on the first join, and that the first use opens the tutorial while later uses open the room
 * browser. It then checks that corner marking answers only once an arena edit has armed it.
 */
package com.quavonix.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.client.RoomBrowserScreen;
import com.quavonix.client.TutorialScreen;
import com.quavonix.game.FreshStartTest;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.NeoForgeStart;

/** The paint brush on the NeoForge client start, whose player dev joins a fresh world. */
@Tag("client")
class PaintBrushClientTest extends FreshStartTest {
    /**
     * Makes the base class start a client host with the player dev, rather than a server, for each
     * test here.
     */
    @Override
    protected Host start() { return NeoForgeStart.client("dev"); }

    @Test
    void theStarterBrushOpensTheTutorialThenTheMenuAndMarksCornersWhenArmed() {
        // Quitting and joining again checks that a rejoin adds no second brush.
        run("quit dev", "join dev");
        assertEquals(1, carried("dev", MecchaItems.PAINT_BRUSH.get()).size(), "one brush, on the first join only");

        run("dev use");
        assertTrue(Minecraft.getInstance().screen instanceof TutorialScreen);
        // ESCAPE closes the tutorial, and the tick lets the close take effect before the second
        // use, which must then open the room browser.
        run("press ESCAPE", "tick 1");
        List<String> out = run("dev use");
        assertTrue(Minecraft.getInstance().screen instanceof RoomBrowserScreen, "the tutorial is seen once");
        assertTrue(has(out, "[dev] <- RoomsPayload["), "the menu asks for the rooms");

        assertFalse(has(run("dev hit 4 63 4"), "Corner"), "not armed yet");
        run("dev send arena_edit new - -");
        assertTrue(has(run("dev hit 4 63 4"), "Corner 1 set at 4, 63, 4. Now set the other corner."));
        // The second hit completes the pair and turns marking off, so the third hit at the first
        // corner must print nothing about corners.
        out = run("dev hit -6 63 -6");
        assertTrue(has(out, "Corner 2 set at -6, 63, -6.") && has(out, "Corner marking off."));
        assertFalse(has(run("dev hit 4 63 4"), "Corner"));
        assertFalse(host.server().overworld().getBlockState(new BlockPos(4, 63, 4)).isAir(), "the brush breaks nothing");
    }
}
