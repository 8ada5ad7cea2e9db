/*
 * Drives the local player "dev" through console lines and checks that the hider's pose, honk and
 * paint keys and both mouse buttons reach the server's PlayerState and come back into
 * ClientGameState. Each test starts a fresh client, so the state read through self() belongs to
 * the current match.
 */
package com.quavonix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.client.ClientGameState;
import com.quavonix.client.gui.PaintPaletteScreen;
import com.quavonix.game.GameManager;
import com.quavonix.game.PlayerState;
import com.quavonix.game.Pose;

import net.minecraft.client.CameraType;

import org.junit.jupiter.api.Test;

/** The hider's keys and mouse buttons on the client start. */
class ClientKeysTest extends ClientStartTest {

    /**
     * The server-side match state of the local player, looked up by the integrated server's player
     * UUID.
     */
    private PlayerState self() {
        return GameManager.get().getState(host.localServerPlayer().getUUID());
    }

    @Test
    void poseAndHonkKeysReachTheServer() {
        huntAsHider();
        run("key pose", "tick 1");
        assertEquals(Pose.CURLED, self().pose);
        // The client pose comes back through the server's hider visual, so this checks the whole
        // round trip.
        assertEquals(Pose.CURLED, ClientGameState.selfPose);
        assertTrue(has(run("key honk", "tick 1"), "[world] sound quavonix:honk"));
    }

    @Test
    void rightMouseFreezesPaintOpensThePaletteAndLeftMouseUnfreezes() {
        huntAsHider();
        run("key paint", "tick 1");
        assertNull(mc.screen, "the palette opens only while frozen");

        run("click 240 135 right", "tick 1");
        assertTrue(self().frozen);
        assertTrue(host.localServerPlayer().getAbilities().flying);
        // Two F5 presses step the vanilla view cycle twice, yet the camera still ends in
        // third-person back.
        run("press F5", "press F5", "tick 1");
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType(), "a frozen hider is kept out of first person");

        run("key paint", "tick 1");
        assertTrue(mc.screen instanceof PaintPaletteScreen);
        run("press ESCAPE");
        assertNull(mc.screen);

        run("click 240 135 left", "tick 1");
        assertFalse(self().frozen);
        assertFalse(ClientGameState.selfFrozen);
    }

    @Test
    void huntersKeysDoNothing() {
        run("join bob", "/mc set selecttime 5", "/mc set preptime 1", "/mc start", "dev /mc role hunter", "bob /mc role hider", "tick 21");
        run("key pose", "click 240 135 right", "tick 1");
        assertEquals(Pose.STANDING, self().pose);
        assertFalse(self().frozen);
    }
}
