package com.quavonix.client;

import com.quavonix.QuavoNix;
import com.quavonix.network.PreviewDataPayload;
import com.quavonix.network.PreviewRequestPayload;
import com.quavonix.platform.ClientNet;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/** Arena preview images: requested once from the server (PreviewRequestPayload
 *  → PreviewDataPayload), with bundled textures as the fallback. */
public final class ArenaPreviews {

    public record Entry(Identifier id, int width, int height) {}

    /** Bundled textures (null when missing), keyed by slug. */
    private static final Map<String, Entry> BUNDLED = new HashMap<>();
    /** Server-streamed previews (dynamic textures), keyed by slug. */
    private static final Map<String, Entry> SERVER = new HashMap<>();
    private static final Set<String> ASKED = new HashSet<>();

    private ArenaPreviews() {}

    private static String key(String name) {
        // Lowercase, with every other character turned into "_". "My Arena!" becomes "my_arena_".
        // Names that differ only in those characters share one key.
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
    }

    public static Entry get(String name) {
        if (name == null || name.isEmpty()) return null;
        String k = key(name);
        Entry fromServer = SERVER.get(k);
        if (fromServer != null) return fromServer;
        // One request per key until clear(). The request carries the original name, not the key.
        if (!ASKED.contains(k)) {
            ASKED.add(k);
            ClientNet.sendToServer(
                    new PreviewRequestPayload(name));
        }
        // containsKey is used because a missing resource is cached as null, so the resource
        // manager is asked only once.
        if (BUNDLED.containsKey(k)) return BUNDLED.get(k);
        Identifier id = Identifier.fromNamespaceAndPath("meccha_chameleon",
                "textures/gui/arena_previews/" + k + ".png");
        Entry e = Minecraft.getInstance().getResourceManager().getResource(id).isPresent()
                ? new Entry(id, 320, 180) : null;
        BUNDLED.put(k, e);
        return e;
    }

    /** A fresh render arrived — replaces any earlier texture under the same key. */
    public static void receive(PreviewDataPayload payload) {
        String k = key(payload.arena());
        // Marked as asked even without a prior request, so get() will not ask for it again.
        ASKED.add(k); // answered either way
        // An empty answer keeps any earlier server texture and the bundled fallback.
        if (payload.png().length == 0) return; // nothing rendered
        try (NativeImage image = NativeImage.read(payload.png())) {
            // Copy into an image we own; the decoded one is closed with this block.
            NativeImage owned = new NativeImage(image.getWidth(), image.getHeight(), false);
            owned.copyFrom(image);
            Identifier id = Identifier.fromNamespaceAndPath("meccha_chameleon", "arena_preview/" + k);
            release(k); // free the old frame before registering the new one
            Minecraft.getInstance().getTextureManager()
                    .register(id, new DynamicTexture(
                            () -> "meccha_arena_preview", owned));
            SERVER.put(k, new Entry(id, owned.getWidth(), owned.getHeight()));
        } catch (Exception e) {
            QuavoNix.LOGGER.warn("[Meccha] unreadable arena preview for {}: {}",
                    payload.arena(), e.toString());
        }
    }

    private static void release(String k) {
        Entry old = SERVER.remove(k);
        if (old != null) Minecraft.getInstance().getTextureManager().release(old.id());
    }

    /** Frees the server textures and forgets bundled lookups and requests, so
     *  previews are asked for again. Iterates over a key copy since release
     *  removes entries. */
    public static void clear() {
        for (String k : new ArrayList<>(SERVER.keySet())) release(k);
        BUNDLED.clear();
        ASKED.clear();
    }
}
