package com.quavonix.client;

import com.quavonix.QuavoNix;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_276;
import net.minecraft.class_279;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Loads (once) and re-sizes the post-effect chains that back the room
 * view filters. A chain that fails to load is remembered and not retried.
 */
public final class ViewFilterChains {
    private static final Map<class_2960, class_279> CHAINS = new HashMap<>();
    /**
     * Ids here are never retried, so a broken chain logs one warning rather than one per call.
     */
    private static final Set<class_2960> FAILED = new HashSet<>();
    private static int lastWidth = -1;
    private static int lastHeight = -1;

    private ViewFilterChains() {}

    /** Re-sizes all loaded chains to the main render target when it changes. */
    public static void resizeIfNeeded(int width, int height) {
        // Both start at -1, so the first call with a real size always resizes; equal sizes skip
        // the loop.
        if (width == lastWidth && height == lastHeight) {
            return;
        }
        lastWidth = width;
        lastHeight = height;
        for (class_279 chain : CHAINS.values()) {
            try {
                chain.method_1259(width, height);
            } catch (Throwable ignored) {
                // A chain that fails to resize is simply skipped.
            }
        }
    }

    /** Returns the chain for {@code id}, loading it on first use, or null. */
    public static class_279 get(class_2960 id) {
        class_279 cached = CHAINS.get(id);
        if (cached != null) {
            return cached;
        }
        if (FAILED.contains(id)) {
            return null;
        }
        class_310 minecraft = class_310.method_1551();
        class_276 main = minecraft.method_1522();
        // Without a main target, return null but do not mark the id failed, so a later call tries
        // again.
        if (main == null) {
            return null;
        }
        // ids map to shaders/post: "<ns>:fog" -> <ns>:shaders/post/fog.json.
        class_2960 resource = class_2960.method_60655(
                id.method_12836(), "shaders/post/" + id.method_12832() + ".json");
        try {
            class_279 chain = new class_279(
                    minecraft.method_1531(), minecraft.method_1478(),
                    main, resource);
            // Sizing the new chain and recording that size means the next resizeIfNeeded with the
            // same size does nothing.
            chain.method_1259(main.field_1482, main.field_1481);
            CHAINS.put(id, chain);
            lastWidth = main.field_1482;
            lastHeight = main.field_1481;
            return chain;
        } catch (Throwable t) {
            FAILED.add(id);
            QuavoNix.LOGGER.warn("[Meccha Chameleon] Failed to load room view-filter chain {} \u2014 filter disabled",
                    id, t);
            return null;
        }
    }
}
