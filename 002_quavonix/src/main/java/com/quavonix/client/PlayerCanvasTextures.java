package com.quavonix.client;

import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.BodyPart;
import com.quavonix.paint.SkinRegions;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * One dynamic canvas texture per player (and per raw flag), re-uploaded only when the canvas size, pixel
 * array, enabled mask or paint version changed. Parts outside the enabled mask are transparent.
 */
public final class PlayerCanvasTextures {
    private static final int CANVAS_WHITE = 0xFFFFFFFF;   // an unpainted enabled region
    private static final int TRANSPARENT = 0x00000000;    // a hidden region

    // Keyed by uuid + raw flag so the normal texture and the map texture each get their own image.
    private record Key(UUID uuid, boolean raw) {}

    /**
     * Each entry holds a registered GPU texture, so removing one must go through free; sweep and
     * releaseAll do this.
     */
    private static final Map<Key, Entry> CACHE = new HashMap<>();

    private PlayerCanvasTextures() {}

    /** Unpainted enabled regions show white. */
    public static Identifier update(UUID uuid, BodyCanvas canvas, int enabledMask) {
        return update(uuid, canvas, enabledMask, false);
    }

    /** The HD layer's texture: the same upload, sized from the canvas like {@link #update}. */
    public static Identifier updateHd(UUID uuid, BodyCanvas canvas, int enabledMask) {
        return update(uuid, canvas, enabledMask, false);
    }

    /** Raw canvas content: unpainted regions stay transparent. */
    public static Identifier updateForMap(UUID uuid, BodyCanvas canvas, int enabledMask) {
        return update(uuid, canvas, enabledMask, true);
    }

    /**
     * The canvas image for {@code uuid} at the canvas's current size, pixel content and enabled parts,
     * re-uploaded only when any of those or the paint version changed.
     */
    private static Identifier update(UUID uuid, BodyCanvas canvas, int enabledMask, boolean raw) {
        int size = canvas.size();
        int[] pixels = canvas.pixels();
        int paintVersion = BodyPaint.paintVersion(uuid);
        Key key = new Key(uuid, raw);

        Entry existing = CACHE.get(key);
        // Reuse only a dynamic texture whose resolution still matches the canvas; otherwise tear it down
        // so the upload happens at the canvas's current resolution.
        boolean reusable = existing != null && existing.texture.getPixels() != null
                && existing.texture.getPixels().getWidth() == size;
        // Only a texture whose image width no longer matches the canvas is freed and dropped here.
        if (existing != null && !reusable && existing.texture.getPixels() != null) {
            free(existing);
            CACHE.remove(key);
            existing = null;
        }

        // The pixel array is compared by identity: a new array forces a re-upload, while edits
        // made in place are caught only through paintVersion.
        if (reusable && existing.pixelsRef == pixels && existing.mask == enabledMask
                && existing.paintVersion == paintVersion) {
            return existing.id;
        }

        // On reuse the existing image is overwritten in place and then re-uploaded under the same
        // id.
        NativeImage image = reusable ? existing.texture.getPixels() : new NativeImage(size, size, true);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setPixel(x, y, pixelFor(canvas, enabledMask, x, y, size, raw));
            }
        }
        if (reusable) {
            existing.texture.upload();
            // Entry is an immutable record, so the cache slot is replaced to record the new array,
            // mask and version.
            CACHE.put(key, new Entry(existing.texture, existing.id, pixels, enabledMask, paintVersion));
            return existing.id;
        }
        DynamicTexture texture = new DynamicTexture(() -> "meccha_canvas", image);
        Identifier id = Identifier.fromNamespaceAndPath("meccha_chameleon",
                "canvas/" + uuid.toString().replace("-", "") + (raw ? "_map" : ""));
        Minecraft.getInstance().getTextureManager().register(id, texture);
        CACHE.put(key, new Entry(texture, id, pixels, enabledMask, paintVersion));
        return id;
    }

    /** Drops textures for players not in {@code alive}. */
    public static void sweep(Set<UUID> alive) {
        if (CACHE.isEmpty()) return;
        Iterator<Map.Entry<Key, Entry>> it = CACHE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Key, Entry> e = it.next();
            // Drops both the normal and the map entry for a uuid that is not in alive.
            if (!alive.contains(e.getKey().uuid())) {
                free(e.getValue());
                it.remove();
            }
        }
    }

    /** Releases every canvas texture and empties the cache. */
    public static void releaseAll() {
        for (Entry entry : CACHE.values()) free(entry);
        CACHE.clear();
    }

    private static void free(Entry entry) {
        Minecraft.getInstance().getTextureManager().release(entry.id);
        // Releases the id from the texture manager first, then closes the texture.
        entry.texture.close();
    }

    /** Pixel at scaled (size x size) coords: an enabled part's paint (unpainted base shows white unless {@code raw}); anything else transparent. */
    private static int pixelFor(BodyCanvas canvas, int enabledMask, int x, int y, int size, boolean raw) {
        BodyPart part = SkinRegions.partAtScaled(x, y, size);
        // One mask bit per BodyPart ordinal: ordinal 3 is tested with bit 8.
        if (part != null && (enabledMask & (1 << part.ordinal())) != 0) {
            int color = canvas.get(x, y);
            // Alpha 0 marks an unpainted pixel.
            return (color >>> 24 & 0xFF) == 0 ? (raw ? TRANSPARENT : CANVAS_WHITE) : color;
        }
        // Overlay layer; same enabled gate, but unpainted stays transparent.
        BodyPart ov = SkinRegions.overlayPartAtScaled(x, y, size);
        if (ov != null && (enabledMask & (1 << ov.ordinal())) != 0) {
            int color = canvas.get(x, y);
            return (color >>> 24 & 0xFF) == 0 ? TRANSPARENT : color;
        }
        return TRANSPARENT;
    }

    private record Entry(DynamicTexture texture, Identifier id,
                         int[] pixelsRef, int mask, int paintVersion) {}
}
