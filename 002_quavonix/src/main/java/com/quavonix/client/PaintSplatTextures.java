/*
 * Builds one 128x128 RGBA texture holding four 64x64 white splat masks and registers it with the
 * client texture manager under ATLAS. ensureRegistered clears the image, has drawSplat paint each
 * quadrant, then wraps the image in a DynamicTexture. Each variant's seed is a constant, so the
 * shapes come out the same on every run.
 */
package com.quavonix.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Procedural alpha-mask atlas for paint splats: four cells of soft
 * overlapping blobs, drawn in white. All splats share one atlas.
 */
public final class PaintSplatTextures {
    private PaintSplatTextures() {}

    public static final Identifier ATLAS =
            Identifier.fromNamespaceAndPath("meccha_chameleon", "dynamic/paint_splats");
    public static final int VARIANTS = 4;
    private static final int CELL = 64;
    private static boolean registered;

    public static void ensureRegistered() {
        if (registered) return;
        // The flag is set before building, so any later call returns at once.
        registered = true;
        int size = CELL * 2;
        NativeImage img = new NativeImage(NativeImage.Format.RGBA, size, size, false);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setPixel(x, y, 0);
        for (int v = 0; v < VARIANTS; v++) {
            // Variant v goes to column v % 2 and row v / 2. For example, v = 3 lands at offset
            // (64, 64).
            drawSplat(img, (v % 2) * CELL, (v / 2) * CELL, new Random(0x5AFEL + v * 131L));
        }
        DynamicTexture tex = new DynamicTexture(() -> "meccha_paint_splats", img);
        Minecraft.getInstance().getTextureManager().register(ATLAS, tex);
    }

    /** A central blob plus 6-9 random blobs around it, with soft edges. */
    private static void drawSplat(NativeImage img, int ox, int oy, Random rnd) {
        float cx = CELL * 0.5f, cy = CELL * 0.5f;
        // This gives 7 to 10 blobs. The central blob has radius 19.2, and each of the others has a
        // radius from 4.48 to 12.8, centred within 21.76 of the middle.
        int blobs = 7 + rnd.nextInt(4);
        float[][] b = new float[blobs][3]; // cx, cy, r
        b[0] = new float[]{cx, cy, CELL * 0.30f};
        for (int i = 1; i < blobs; i++) {
            double ang = rnd.nextDouble() * Math.PI * 2;
            double dist = rnd.nextDouble() * CELL * 0.34;
            b[i] = new float[]{(float)(cx + Math.cos(ang) * dist), (float)(cy + Math.sin(ang) * dist),
                    CELL * (0.07f + rnd.nextFloat() * 0.13f)};
        }
        for (int y = 0; y < CELL; y++) for (int x = 0; x < CELL; x++) {
            float best = 0f;
            for (float[] blob : b) {
                float d = (float) Math.sqrt((x + 0.5f - blob[0]) * (x + 0.5f - blob[0])
                        + (y + 0.5f - blob[1]) * (y + 0.5f - blob[1]));
                // Coverage is full inside 62% of the radius and falls linearly to zero at the
                // radius. For example, r = 10 and d = 8 gives 1 - 1.8/3.8 ≈ 0.47.
                float cov = d < blob[2] * 0.62f ? 1f
                        : d < blob[2] ? 1f - (d - blob[2] * 0.62f) / (blob[2] * 0.38f) : 0f;
                best = Math.max(best, cov);
            }
            // Uncovered pixels keep the transparent zero written earlier.
            if (best <= 0f) continue;
            int a = Math.min(255, (int)(best * 255f));
            // Alpha goes in the top byte, with the colour bits all set.
            img.setPixel(ox + x, oy + y, (a << 24) | 0x00FFFFFF);
        }
    }
}
