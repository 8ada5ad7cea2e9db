/*
 * Sends each client-to-server payload from alice's client, some as payload objects through
 * Net.sendAs and some as send console lines. It checks each handler's effect on attachments, worn
 * armour, position, hitbox, arenas and printed output. The steps build on each other: the room
 * alice creates is the one bob joins and hears her whistle in, and arena_1 made near the end is
 * the one whose preview is stored and fetched.
 */
package com.quavonix.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.game.Arenas;
import com.quavonix.game.FreshStartTest;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.FrozenFrame;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.paint.PaintComponents;
import com.quavonix.platform.MecchaAttachment;
import com.quavonix.platform.Services;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.Test;

import standin.Net;
import standin.Out;

/** Each client-to-server payload, sent as alice's client sends it, reaches its handler and does its work. */
class ClientPayloadsTest extends FreshStartTest {
    /**
     * Set once alice has joined; get and the position checks all read this player.
     */
    private ServerPlayer alice;

    private <T> T get(MecchaAttachment<T> a) { return Services.PLATFORM.get(alice, a); }

    private List<String> send(ServerPlayer from, CustomPacketPayload payload) {
        Net.sendAs(from, payload);
        return Out.take();
    }

    @Test
    void everyPayloadDoesItsWork() throws IOException {
        run("join alice op", "join bob");
        alice = host.player("alice");
        // Alice wears the full chameleon set, and the canvas check below reads the helmet.
        for (String piece : List.of("helmet", "chestplate", "leggings", "boots")) run("alice wear meccha_chameleon:chameleon_" + piece);

        assertTrue(has(run("alice send request_rooms"), "<- RoomsPayload["));
        assertTrue(has(send(alice, new RoomActionPayload("create", "", "")), "You created room alice."));
        assertTrue(has(send(host.player("bob"), new RoomActionPayload("join", "alice", "")), "bob joined the room."));
        assertTrue(has(run("alice send room_config hide 30"), "hide set to 30."));
        assertTrue(has(send(alice, new ArenaCornerPayload(1, new BlockPos(3, 64, 3))), "Area corner 1 set at 3, 64, 3."));
        assertTrue(has(run("alice send provoke"), "[bob] sound minecraft:block.note_block"), "the whistle is heard");

        // A canvas that is blank except for pixel (8, 8), which is opaque red.
        BodyCanvas red = BodyCanvas.EMPTY.withPixel(8, 8, 0xFFFF0000);
        send(alice, new SetCanvasPayload(red));
        assertEquals(red, get(PaintAttachments.BODY_CANVAS));
        assertEquals(0xFFFF0000, alice.getItemBySlot(EquipmentSlot.HEAD).get(PaintComponents.CANVAS.get()).get(8, 8), "kept in the helmet");
        run("alice send canvas_delta 64 0,10,0xFF112233");
        int[] px = get(PaintAttachments.BODY_CANVAS).pixels();
        // The run 0,10 covers indices 0 to 9, so px[9] is painted and px[10] stays 0.
        assertEquals(List.of(0xFF112233, 0), List.of(px[9], px[10]), "a run is (start, length, argb)");
        send(alice, new SetPropCanvasPayload(red));
        assertEquals(red, get(PaintAttachments.PROP_CANVAS));
        run("alice send set_prop 0 3");
        assertEquals(List.of(0, 3), List.of(get(PaintAttachments.PROP), get(PaintAttachments.PROP_VARIANT)));
        // A prop of -1 takes the disguise off again.
        run("alice send set_prop -1 0");
        assertEquals(-1, get(PaintAttachments.PROP));

        run("alice send pose 3");
        assertEquals(List.of(true, 3), List.of(get(PaintAttachments.POSING), get(PaintAttachments.POSE)));
        send(alice, new LockPayload(true, 90f, false, FrozenFrame.NONE));
        assertEquals(List.of(true, 90f), List.of(get(PaintAttachments.LOCKED), get(PaintAttachments.LOCK_YAW)));
        run("alice send set_orient 1 30 false");
        assertEquals(30f, get(PaintAttachments.LOCK_PITCH));
        // After this orientation set, a move of 0.5 on x must land alice at exactly 1.0.
        run("alice send set_orient 1 0 true", "alice send move_prop 0.5 0 0 true");
        assertEquals(1.0, alice.getX(), 1e-6);
        // A stone wall at z = 1, from x 0 to 3 and y 64 to 66, that nudge must push alice toward.
        run("fill 0 64 1 3 66 1 minecraft:stone", "alice send nudge");
        assertTrue(alice.getZ() > 0.5, "pushed up against the wall");
        run("alice send set_size false");
        // With set_size false the player is at normal scale, 1.0.
        assertEquals(1.0, alice.getScale());
        run("alice send crawl", "tick 1");
        assertTrue(get(PaintAttachments.CRAWLING));
        // One tick lets the crawl take effect before the hitbox height is read.
        assertEquals(0.6f, alice.getBbHeight(), 1e-6, "the crawling hitbox");

        run("alice send arena_edit new - -");
        // arena_edit new creates the arena, and here its name is arena_1, which the preview steps
        // below use.
        assertTrue(Arenas.exists("arena_1"));
        var png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png);
        send(alice, new ArenaPreviewPayload("arena_1", png.toByteArray()));
        // The reply's printout shows the byte array's length, which must match the size of the PNG
        // that was sent.
        assertTrue(has(run("alice send preview_request arena_1"), "png=byte[" + png.size() + "]"), "stored, then sent on request");
        // Bob receives a splat at the brushed position, with y read as a double.
        assertTrue(has(run("alice send brush_paint 0.5 63 3"), "[bob] <- PaintSplatPayload[x=0.5, y=63.0, z=3.0"));
    }
}
