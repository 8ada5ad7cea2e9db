/*
 * Checks the effects of wearing chameleon armor on a fresh server, with alice as an operator. A
 * full set of four pieces halves her scale, puts her on the hide team and zeroes her waypoint
 * range, and replacing any piece undoes all three. Her body canvas takes from a worn piece only
 * that piece's own region. A full set spares her in-wall damage only while the suffocation setting
 * is on.
 */
package com.quavonix.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.game.FreshStartTest;
import com.quavonix.game.GlobalSettings;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.paint.PaintComponents;
import com.quavonix.platform.Services;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Chameleon armor worn. */
class ChameleonArmorTest extends FreshStartTest {
    private ServerPlayer alice;

    @BeforeEach
    void join() {
        run("join alice op");
        alice = host.player("alice");
    }

    /**
     * Name of alice's scoreboard team, or null when she has none.
     */
    private String team() {
        var team = host.server().getScoreboard().getPlayersTeam("alice");
        return team == null ? null : team.getName();
    }

    private void wearSet() {
        // Each piece is worn by its item id, so the four commands build the full set.
        for (String p : new String[] {"helmet", "chestplate", "leggings", "boots"}) run("alice wear meccha_chameleon:chameleon_" + p);
    }

    @Test
    void onlyAFullSetShrinksAndHidesThePlayer() {
        wearSet();
        assertEquals(0.5, alice.getScale());
        assertEquals(GlobalSettings.HIDE_TEAM, team(), "the name tag is hidden");
        assertEquals(0.0, alice.getAttributeValue(Attributes.WAYPOINT_TRANSMIT_RANGE), "and the locator");

        // Iron boots replace the chameleon boots, breaking the set.
        run("alice wear minecraft:iron_boots");
        assertEquals(1.0, alice.getScale());
        assertNull(team());
        assertTrue(alice.getAttributeValue(Attributes.WAYPOINT_TRANSMIT_RANGE) > 0);
    }

    @Test
    void theBodyCanvasIsBuiltFromTheRegionsOfTheWornPieces() {
        ItemStack helmet = new ItemStack(MecchaItems.CHAMELEON_HELMET.get());
        // One red pixel in the head region and one in the torso region; only the first reaches the
        // body.
        helmet.set(PaintComponents.CANVAS.get(), BodyCanvas.EMPTY.withPixel(8, 8, 0xFFFF0000).withPixel(20, 20, 0xFFFF0000));
        alice.getInventory().add(helmet);
        run("alice wear meccha_chameleon:chameleon_helmet");
        BodyCanvas body = Services.PLATFORM.get(alice, PaintAttachments.BODY_CANVAS);
        assertEquals(0xFFFF0000, body.get(8, 8), "the head comes from the helmet");
        assertEquals(0, body.get(20, 20), "the torso does not");
    }

    @Test
    void aFullSetIsSafeInsideAWallWhileTheSettingIsOn() {
        // A stone column from 0 64 0 to 0 66 0 encloses alice for the wall checks.
        run("fill 0 64 0 0 66 0 minecraft:stone");
        wearSet();
        assertFalse(has(run("tick 20"), "[alice] hurt by inWall"));
        run("alice wear minecraft:iron_boots");
        assertTrue(has(run("tick 20"), "[alice] hurt by inWall"), "not without the full set");
        run("alice wear meccha_chameleon:chameleon_boots", "/meccha globalsettings suffocation off");
        assertTrue(has(run("tick 20"), "[alice] hurt by inWall"), "not with the setting off");
    }
}
