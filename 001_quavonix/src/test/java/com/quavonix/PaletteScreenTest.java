/*
 * Opens the paint palette the way a frozen hider would, then clicks, drags, types and scrolls at
 * fixed screen positions. It checks what the palette writes into ClientGameState: tool, current
 * colour, brush texture, brush size and camera distance. The last test paints as another player
 * and checks both the server's skin array and this client's copy.
 */
package com.quavonix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.client.ClientGameState;
import com.quavonix.client.gui.PaintPaletteScreen;
import com.quavonix.client.skin.ClientSkinManager;
import com.quavonix.game.GameManager;

import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The paint palette, opened as a frozen hider opens it, and its effect on the paint state. */
class PaletteScreenTest extends ClientStartTest {

    @Test
    void toolsSwatchesAndTheColourWheel() {
        openPalette();
        assertTrue(mc.screen instanceof PaintPaletteScreen);
        run("click 30 20");
        assertEquals(ClientGameState.Tool.FILL, ClientGameState.tool);
        run("click 52 20");
        assertEquals(ClientGameState.Tool.EYEDROPPER, ClientGameState.tool);

        // Picking a colour swatch also switches back to the brush tool, even from the eyedropper.
        run("click 71 191");
        assertEquals(0xFFFF0000, ClientGameState.currentColor, "the seventh colour swatch is red");
        assertEquals(ClientGameState.Tool.BRUSH, ClientGameState.tool);

        // A block swatch stores the block's texture as the brush, so its first texel is compared
        // with stone's colour.
        run("click 5 219");
        assertNotNull(ClientGameState.brushTexture, "a block swatch paints with its texture");
        assertEquals(Blocks.STONE.baseColor(), ClientGameState.brushTexture[0]);
        run("click 75 20");
        assertNull(ClientGameState.brushTexture, "the fourth tool cell goes back to a flat colour");

        // The drag sets the value to full before the wheel click, so the pick depends on hue and
        // saturation alone.
        run("drag 10 157 120 157", "click 8 69");
        assertEquals(0xFF00FFFF, ClientGameState.currentColor, "full value, the wheel's left edge: cyan");
    }

    @Test
    void slidersAndTheHexField() {
        openPalette();
        run("drag 4 105 120 105", "drag 4 129 4 129");
        assertEquals(0xFFFF0000, ClientGameState.currentColor);

        // END followed by eight backspaces empties the eight-digit field before the new value is
        // typed.
        run("click 10 181", "press END");
        for (int i = 0; i < 8; i++) run("press BACKSPACE");
        // The text is RRGGBBAA, so 00FF00FF reads as opaque green, which is 0xFF00FF00 in ARGB.
        run("type 00FF00FF");
        assertEquals(0xFF00FF00, ClientGameState.currentColor);
        for (int i = 0; i < 8; i++) run("press BACKSPACE");
        // Five characters that include non-hex letters parse to null, so the colour is not
        // changed.
        run("type 12XYZ");
        assertEquals(0xFF00FF00, ClientGameState.currentColor, "an invalid hex value changes nothing");

        run("drag 4 165 120 165");
        assertEquals(16, ClientGameState.brushSize);
    }

    @Test
    void theEyedropperSamplesTheWorldAndScrollZooms() {
        openPalette();
        run("look 0 80", "tick 1", "click 52 20", "click 300 135");
        assertEquals(Blocks.GRASS_BLOCK.baseColor(), ClientGameState.currentColor);
        float distance = ClientGameState.paintCamDistance;
        run("scroll 300 135 1");
        // One scroll notch moves the paint camera 0.4 closer.
        assertEquals(distance - 0.4f, ClientGameState.paintCamDistance, 1e-5);
    }

    @Test
    void aStrokeIsAppliedAndRebroadcastToTheOtherClients() {
        run("join bob", "/mc set selecttime 5", "/mc set preptime 1", "/mc start", "dev /mc role hunter", "bob /mc role hider", "tick 21");
        var bob = host.player("bob").getUUID();
        run("bob send c2s_freeze true 0 0 0", "bob send c2s_paint_stroke 130,131 0xFF112233,0xFF445566");
        assertEquals(0xFF112233, GameManager.get().getState(bob).skin[130]);
        // On the 64-pixel-wide skin, index 131 is x = 131 % 64 = 3 and y = 131 / 64 = 2.
        assertEquals(0xFF445566, ClientSkinManager.getPixelArgb(bob, 131 % 64, 131 / 64), "applied to bob's skin on this client");
    }
}
