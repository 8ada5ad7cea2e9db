/*
 * Checks that each of the six server-to-client payloads handled by ClientNetHandler lands in
 * ClientGameState or ClientSkinManager. It also checks that the HUD drawn from that state shows
 * each role's timer, role, score, health and hints, which it reads back as text lines from the
 * screen dump.
 */
package com.quavonix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.client.ClientGameState;
import com.quavonix.client.skin.ClientSkinManager;
import com.quavonix.game.GamePhase;
import com.quavonix.game.Role;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The server's payloads reaching this client, and the HUD they feed. */
class ClientStateAndHudTest extends ClientStartTest {

    @Test
    void theSixPayloadsUpdateTheClient() {
        run("join bob", "join carol", "/mc set selecttime 5", "/mc set preptime 1", "/mc start");
        assertEquals(GamePhase.ROLE_SELECTION, ClientGameState.phase);
        // Five seconds of role selection at twenty ticks a second gives 100 ticks.
        assertEquals(100, ClientGameState.ticksLeft);
        run("dev /mc role hunter", "bob /mc role hider", "carol /mc role hider", "tick 1");
        assertEquals(Role.HUNTER, ClientGameState.selfRole);
        assertEquals(100.0f, ClientGameState.selfMaxHp);
        var bob = host.player("bob").getUUID();
        assertTrue(ClientSkinManager.has(bob), "the full skin of each hider");
        assertEquals(0xFFFFFFFF, ClientSkinManager.getPixelArgb(bob, 0, 0));

        // The freeze goes to the server, which sends bob's hider visual back to this client.
        run("bob send c2s_freeze true 45 45 0");
        assertTrue(ClientGameState.visuals.get(bob).frozen());
        // Stroke index 0 is pixel (0, 0), since indices run row by row over the 64-pixel-wide
        // skin.
        run("bob send c2s_paint_stroke 0 0xFF00FF00");
        assertEquals(0xFF00FF00, ClientSkinManager.getPixelArgb(bob, 0, 0));

        // Stopping sends the IDLE phase, which resets the client state, and the clear-skins
        // payload, which drops both skins and visuals.
        run("/mc stop");
        assertEquals(GamePhase.IDLE, ClientGameState.phase);
        assertFalse(ClientSkinManager.has(bob));
        assertTrue(ClientGameState.visuals.isEmpty());
    }

    @Test
    void theHudDuringARound() {
        run("join bob", "/mc set selecttime 5", "/mc set preptime 1", "/mc start", "dev /mc role hunter", "bob /mc role hider", "tick 21");
        List<String> hunter = run("screen");
        assertTrue(has(hunter, "text \"5:00\""), "the timer in the top bar");
        assertTrue(has(hunter, "text \"Hunt in progress\""));
        assertTrue(has(hunter, "text \"100 / 100\""), "the hunter's health bar");
        assertTrue(has(hunter, "text \"Role: Hunter\""));
        assertTrue(has(hunter, "text \"Score: 0\""));
        assertFalse(has(hunter, "text \"Health"), "the vanilla health layer is hidden");
        assertTrue(has(hunter, "name tag bob hidden"));

        // A fresh match swaps the roles, so the hider's HUD can be checked on the same client.
        run("/mc stop", "/mc start", "dev /mc role hider", "bob /mc role hunter", "tick 21");
        List<String> hider = run("screen");
        assertTrue(has(hider, "text \"Role: Hider\""));
        assertTrue(has(hider, "text \"RMB\"") && has(hider, "text \"Freeze\""), "the hider's hints");
        assertFalse(has(hider, "100 / 100"));
        assertTrue(has(run("png target/hud.png"), "wrote target/hud.png"));
    }
}
