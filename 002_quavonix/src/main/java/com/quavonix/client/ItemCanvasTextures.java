package com.quavonix.client;

import com.quavonix.paint.BodyCanvas;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * 16x16 textures for item parts, sampled from a paint canvas. The mask gives the
 * part's shape; only pixels on the mask come from the canvas, the rest stay
 * transparent.
 *
 * <p>Each distinct image is registered once as a dynamic texture and cached by a
 * hash of its pixels; {@link #releaseAll()} releases and closes them all.
 */
public final class ItemCanvasTextures {
    private ItemCanvasTextures() {}

    /** A swatch for one part: the texture id, and whether any masked pixel is painted. */
    public record Swatch(Identifier id, boolean painted) {}

    private static final int ICON = 16;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int TRANSPARENT = 0;

    /** Cache size limit; the eldest textures beyond it are freed. */
    private static final int MAX = 256;

    private record Holder(DynamicTexture texture, Identifier id, boolean painted) {}

    // Access-ordered with LRU eviction, freeing the evicted texture.
    private static final Map<Long, Holder> CACHE = new LinkedHashMap<>(32, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<Long, Holder> eldest) {
            if (size() > MAX) {
                free(eldest.getValue());
                return true;
            }
            return false;
        }
    };

    /**
     * Never reused, so a swatch rebuilt after eviction gets a new id.
     */
    private static int seq;

    /**
     * The part as a 16x16 swatch.
     *
     * @param mask  the part's mask, true where the part is (row-major)
     * @param region the {x, y, w, h} it samples from the canvas
     */
    public static Swatch get(Item item, BodyCanvas canvas, boolean[] mask, int[] region) {
        int[] px = new int[ICON * ICON];
        // Seeded with the item's registry id, so identical pixels on different items are cached
        // apart.
        long hash = 0x14650fb0739d0383L ^ BuiltInRegistries.ITEM.getId(item);
        boolean painted = false;
        for (int iy = 0; iy < ICON; iy++) {
            for (int ix = 0; ix < ICON; ix++) {
                int idx = iy * ICON + ix;
                int rgb;
                // The mask must hold at least 256 entries, row-major.
                if (!mask[idx]) {
                    rgb = TRANSPARENT; // off the part stays out of the silhouette
                } else {
                    // Nearest sample from the part's canvas region.
                    int tx = region[0] + ix * region[2] / ICON;
                    int ty = region[1] + iy * region[3] / ICON;
                    int c = canvas.get(tx, ty);
                    // Zero alpha reads as white. A part painted opaque pure white also reads as
                    // unpainted.
                    rgb = ((c >>> 24 & 0xff) == 0) ? WHITE : c; // unpainted reads as white
                    if (rgb != WHITE) painted = true;
                }
                px[idx] = rgb;
                // Transparent pixels are mixed in too, so the mask shape changes the key.
                hash = hash * 0x100000001b3L ^ rgb; // FNV-style mix of every pixel
            }
        }
        Holder hold = CACHE.get(hash);
        if (hold == null) {
            hold = build(px, painted);
            CACHE.put(hash, hold);
        }
        return new Swatch(hold.id, hold.painted);
    }

    private static Holder build(int[] px, boolean painted) {
        NativeImage image = new NativeImage(ICON, ICON, true);
        for (int iy = 0; iy < ICON; iy++)
            for (int ix = 0; ix < ICON; ix++)
                image.setPixel(ix, iy, px[iy * ICON + ix]);
        DynamicTexture texture = new DynamicTexture(() -> "meccha_icon", image);
        Identifier id = Identifier.fromNamespaceAndPath("meccha_chameleon", "icon/" + (seq++));
        Minecraft.getInstance().getTextureManager().register(id, texture);
        return new Holder(texture, id, painted);
    }

    /** Release and close every cached swatch. */
    public static void releaseAll() {
        for (Holder h : CACHE.values()) free(h);
        // clear() does not call removeEldestEntry, so every texture is freed above first.
        CACHE.clear();
    }

    private static void free(Holder h) {
        Minecraft.getInstance().getTextureManager().release(h.id);
        // The id is released from the manager before the texture is closed.
        h.texture.close();
    }
}
