package com.quavonix.client;

import com.quavonix.QuavoNix;
import com.quavonix.skin.MojangSkins;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

/**
 * Fetches a player's 64×64 skin (pixels, row-major) via {@link MojangSkins}.
 *
 * Async: the download runs on a daemon worker thread and the result is handed back on the client thread via
 * {@code Minecraft.execute}. Results are cached by lower-cased name; failures cache too (one attempt per name
 * per session).
 */
public final class LiveSkinFetch {

    private LiveSkinFetch() {}

    private static final Map<String, int[]> CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> FAILED = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> IN_FLIGHT = new ConcurrentHashMap<>();

    public static boolean cached(String name) {
        return CACHE.containsKey(key(name));
    }

    public static int[] cachedPixels(String name) {
        return CACHE.get(key(name));
    }

    public static boolean failed(String name) {
        return FAILED.containsKey(key(name));
    }

    /** Fetch {@code name}'s 64×64 skin on a worker thread, then hand the pixels (or null on failure) back on the
     *  client thread via {@code onDone}. Cached hits and known failures answer immediately; a fetch already in
     *  flight for the same name is not started again. */
    public static void fetch(String name, Consumer<int[]> onDone) {
        String key = key(name);
        int[] hit = CACHE.get(key);
        if (hit != null) {
            onDone.accept(hit);
            return;
        }
        if (FAILED.containsKey(key)) {
            onDone.accept(null);
            return;
        }
        // putIfAbsent claims the name atomically. A second caller arriving while the download runs
        // returns here, and its onDone is never invoked.
        if (IN_FLIGHT.putIfAbsent(key, Boolean.TRUE) != null) return;
        Thread t = new Thread(() -> {
            int[] px = null;
            try {
                px = download(key);
            } catch (Exception e) {
                QuavoNix.LOGGER.warn("[Meccha] live skin fetch failed for '{}': {}", key, e.toString());
            }
            // The outcome is recorded before the in-flight mark is cleared. A caller arriving
            // right after removal then hits the cache or the failure entry instead of starting
            // another download.
            if (px != null) CACHE.put(key, px); else FAILED.put(key, Boolean.TRUE);
            IN_FLIGHT.remove(key);
            int[] result = px;
            // The callback always runs on the client thread, receiving the pixels or null.
            Minecraft.getInstance().execute(() -> onDone.accept(result));
        }, "meccha-skin-fetch");
        // Daemon, so a pending download does not keep the JVM alive on exit.
        t.setDaemon(true);
        t.start();
    }

    /** Blocking download on the worker thread. Null if the skin is unresolvable or not exactly 64×64. */
    private static int[] download(String name) throws Exception {
        String url = MojangSkins.skinUrl(name);
        if (url == null) return null;
        try (InputStream in = MojangSkins.open(url).getInputStream();
             NativeImage img = NativeImage.read(in)) {
            if (img.getWidth() != 64 || img.getHeight() != 64) return null;
            int[] px = new int[64 * 64];
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    // Row-major: pixel (x, y) is stored at y × 64 + x, so (3, 2) lands at index
                    // 131.
                    px[y * 64 + x] = img.getPixel(x, y);
                }
            }
            return px;
        }
    }

    private static String key(String name) {
        // Locale.ROOT keeps the lower-casing independent of the user's locale. A null name maps to
        // a single shared key.
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }
}
