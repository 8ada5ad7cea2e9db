/*
 * Keeps one 64x64 image and GPU texture per player UUID, created lazily from SkinData's white skin
 * and registered under a UUID-based path the first time a player is ensured or written to. Full
 * skins and individual strokes are written into the in-memory image, then uploaded once per call;
 * reads come from that image rather than the GPU. clearAll releases and closes every texture and
 * empties the map, so later calls start again from white.
 */
package com.quavonix.client.skin;

import com.quavonix.QuavoNix;
import com.quavonix.client.gui.ColorUtil;
import com.quavonix.game.SkinData;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-side per-player skin storage. Owns the 64x64 {@link NativeImage}s and their
 * {@link DynamicTexture}s, registered under {@code skins/<uuid>}.
 */
public final class ClientSkinManager {

    private record Entry(NativeImage image, DynamicTexture tex, ResourceLocation rl) { }

    private static final Map<UUID, Entry> SKINS = new HashMap<>();

    public static ResourceLocation getTexture(UUID id) {
        Entry e = SKINS.get(id);
        return e == null ? null : e.rl();
    }

    public static boolean has(UUID id) {
        return SKINS.containsKey(id);
    }

    public static ResourceLocation ensure(UUID id) {
        return getOrCreate(id).rl();
    }

    public static void applyFull(UUID id, int[] argb) {
        Entry e = getOrCreate(id);
        // Pixels are row-major with index i = y * 64 + x, so i = 130 lands at x = 2, y = 2; a
        // shorter array updates only its leading cells and anything past 4096 is ignored.
        for (int i = 0; i < 4096 && i < argb.length; i++) {
            e.image.setPixelRGBA(i % 64, i / 64, ColorUtil.argbToNativeAbgr(argb[i]));
        }
        // One upload after the loop pushes the whole image, so the GPU copy matches the image only
        // once this line has run.
        e.tex.upload();
    }

    public static void applyStroke(UUID id, int[] indices, int[] colors) {
        Entry e = getOrCreate(id);
        // Mismatched arrays are cut to the shorter length, and each out-of-range index is skipped
        // on its own without aborting the stroke.
        int n = Math.min(indices.length, colors.length);
        for (int i = 0; i < n; i++) {
            int p = indices[i];
            if (p < 0 || p >= 4096) continue;
            e.image.setPixelRGBA(p % 64, p / 64, ColorUtil.argbToNativeAbgr(colors[i]));
        }
        e.tex.upload();
    }

    /** The current client-side pixel as ARGB, or opaque white if unknown. */
    public static int getPixelArgb(UUID id, int x, int y) {
        Entry e = SKINS.get(id);
        // Unlike the write methods, this lookup never creates an entry for an unknown player.
        if (e == null || !SkinData.inBounds(x, y)) return 0xFFFFFFFF;
        return ColorUtil.argbToNativeAbgr(e.image.getPixelRGBA(x, y));
    }

    /** Free all registered textures/images. */
    public static void clearAll() {
        for (Entry e : SKINS.values()) {
            // A failure releasing one texture is swallowed so the remaining entries are still
            // freed and the map is still cleared.
            try {
                Minecraft.getInstance().getTextureManager().release(e.rl());
                e.tex.close();
            } catch (Throwable ignored) { }
        }
        SKINS.clear();
    }

    private static Entry getOrCreate(UUID id) {
        Entry e = SKINS.get(id);
        if (e != null) return e;
        NativeImage img = new NativeImage(64, 64, true);
        int[] white = SkinData.newWhiteSkin();
        for (int i = 0; i < 4096; i++) {
            img.setPixelRGBA(i % 64, i / 64, ColorUtil.argbToNativeAbgr(white[i]));
        }
        DynamicTexture tex = new DynamicTexture(img);
        ResourceLocation rl = QuavoNix.id("skins/" + id.toString());
        Minecraft.getInstance().getTextureManager().register(rl, tex);
        e = new Entry(img, tex, rl);
        SKINS.put(id, e);
        return e;
    }

    private ClientSkinManager() { }
}
