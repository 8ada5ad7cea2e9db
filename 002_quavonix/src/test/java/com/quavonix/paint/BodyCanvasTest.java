/*
 * Tests the body canvas: the size it picks from the pixel array length, edits that return new
 * canvases and leave shared constants unchanged, and resampling between 64 and 128. It also
 * round-trips the save codec through JSON and NBT, and the wire codecs at every resolution.
 */
package com.quavonix.paint;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

import org.junit.jupiter.api.Test;

/** The canvas's resolutions, its copy-on-write edits, and its save and wire codecs. */
class BodyCanvasTest {

    /**
     * An array length that fits no known resolution gives a 64 canvas: the 3 values given are kept
     * at the start and the rest read 0. A 5000-value array comes out 4096 long.
     */
    @Test
    void lengthsDecideTheResolutionAndOddOnesBecome64() {
        assertEquals(64, BodyCanvas.EMPTY.size());
        assertEquals(128, BodyCanvas.EMPTY_HD.size());
        assertTrue(BodyCanvas.EMPTY_UHD.isHd());
        BodyCanvas odd = new BodyCanvas(new int[]{1, 2, 3});
        assertEquals(64, odd.size());
        assertEquals(1, odd.pixels()[0]);
        assertEquals(0, odd.pixels()[4095]);
        assertEquals(4096, new BodyCanvas(new int[5000]).pixels().length);
    }

    @Test
    void editsCopyAndResamplingRepeatsOrPicksTexels() {
        BodyCanvas painted = BodyCanvas.EMPTY.withPixel(8, 8, 0xFFFF0000);
        assertTrue(BodyCanvas.EMPTY.isEmpty(), "the shared empty canvas is never changed");
        assertEquals(0xFFFF0000, painted.get(8, 8));
        BodyCanvas head = BodyCanvas.EMPTY.withRegionFilled(BodyPart.values()[0], 0xFF00FF00);
        assertFalse(head.isEmpty());

        // Upscaling 64 to 128 turns texel (8,8) into a 2x2 block, so row 16, column 17 of the 128
        // grid holds its colour. Downscaling back gives the original pixels.
        int[] up = BodyCanvas.resample(painted.pixels(), 128);
        assertEquals(0xFFFF0000, up[16 * 128 + 17], "each texel repeats 2x2");
        int[] down = BodyCanvas.resample(up, 64);
        assertArrayEquals(painted.pixels(), down);
        // Resampling to the same size still returns a new array, not the one passed in.
        assertNotSame(painted.pixels(), BodyCanvas.resample(painted.pixels(), 64));
    }

    @Test
    void saveCodecRoundTripsThroughJsonAndNbt() {
        // The pixel at (127,127) is the last one of the 128 grid, so the round trip has to carry
        // the full HD length.
        BodyCanvas hd = BodyCanvas.EMPTY_HD.withPixel(127, 127, 0xFF123456);
        JsonElement json = BodyCanvas.MAP_CODEC.codec().encodeStart(JsonOps.INSTANCE, hd).getOrThrow();
        BodyCanvas back = BodyCanvas.MAP_CODEC.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        assertArrayEquals(hd.pixels(), back.pixels());
        Tag nbt = BodyCanvas.MAP_CODEC.codec().encodeStart(NbtOps.INSTANCE, hd).getOrThrow();
        assertArrayEquals(hd.pixels(), BodyCanvas.MAP_CODEC.codec().parse(NbtOps.INSTANCE, nbt).getOrThrow().pixels());

        // "rle" wins over "pixels"; with neither the shared empty canvas comes back.
        BodyCanvas raw = BodyCanvas.MAP_CODEC.codec().parse(JsonOps.INSTANCE, JsonParser.parseString("{\"pixels\":[5,6]}")).getOrThrow();
        assertEquals(5, raw.pixels()[0]);
        // An empty object gives back the shared EMPTY instance itself, so the check is for
        // sameness, not equality.
        assertSame(BodyCanvas.EMPTY, BodyCanvas.MAP_CODEC.codec().parse(JsonOps.INSTANCE, JsonParser.parseString("{}")).getOrThrow());
    }

    @Test
    void wireCodecsCarryEveryResolution() {
        // The UHD sample is painted at x = 200, past the 128 width, so only a wider canvas can
        // carry it.
        for (BodyCanvas c : new BodyCanvas[]{BodyCanvas.EMPTY.withPixel(0, 0, 7), BodyCanvas.EMPTY_HD.withPixel(1, 1, 8), BodyCanvas.EMPTY_UHD.withPixel(200, 3, 9)}) {
            ByteBuf buf = Unpooled.buffer();
            BodyCanvas.STREAM_CODEC.encode(buf, c);
            assertArrayEquals(c.pixels(), BodyCanvas.STREAM_CODEC.decode(buf).pixels());
        }
        ByteBuf blank = Unpooled.buffer();
        BodyCanvas.STREAM_CODEC.encode(blank, BodyCanvas.EMPTY);
        assertEquals(7, blank.readableBytes(), "a blank canvas is one run");

        ByteBuf hd = Unpooled.buffer();
        // The HD-only codec round-trips a 128 canvas, and the pixel at (5,5) comes back.
        BodyCanvas.HD_STREAM_CODEC.encode(hd, BodyCanvas.EMPTY_HD.withPixel(5, 5, 1));
        assertEquals(1, BodyCanvas.HD_STREAM_CODEC.decode(hd).get(5, 5));
    }
}
