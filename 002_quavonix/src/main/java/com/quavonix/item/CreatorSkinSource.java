package com.quavonix.item;

import com.quavonix.QuavoNix;
import com.quavonix.skin.MojangSkins;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.server.MinecraftServer;

/**
 * Fetches a player's skin as raw 64x64 pixels, from a copy bundled in the jar
 * or, failing that, downloaded from Mojang.
 */

public final class CreatorSkinSource {

    private static final int TIMEOUT_MS = 6000;

    private CreatorSkinSource() {}

    /** key -> 64x64 ARGB pixels. */

    private static final Map<String, int[]> CACHE = new ConcurrentHashMap<>();
    /** Keys whose lookup already failed, so they are not tried again. */
    private static final Map<String, Boolean> FAILED = new ConcurrentHashMap<>();

    /**
     * Past this size the maps are dropped whole, so they cannot grow without
     * limit over a server's uptime.
     */
    private static final int CACHE_MAX = 128;

    private static void bound() {
        // Clears the whole map rather than evicting entries. Later lookups reload from the jar or
        // download again, and failed keys become retryable.
        if (CACHE.size() > CACHE_MAX) CACHE.clear();
        if (FAILED.size() > CACHE_MAX) FAILED.clear();
    }

    /** Keys currently being warmed. */
    private static final Set<String> INFLIGHT = ConcurrentHashMap.newKeySet();


    /** Cached pixels for a key, or null. Never blocks. */
    public static int[] cached(String id) {
        return CACHE.get(key(id));
    }

    /**
     * The skin for a creator id from the cache or the jar, synchronous and
     * network-free. Null if there is no bundled skin for it.
     */
    public static int[] local(String id) {
        String key = key(id);

        int[] hit = CACHE.get(key);
        if (hit != null) return hit;

        // Never touches the network. Misses are neither cached nor recorded in FAILED.
        int[] px = bundled(key);
        if (px != null) {
            CACHE.put(key, px);
            bound();
        }
        return px;
    }

    /**
     * Loads one creator's skin OFF-THREAD, then calls {@code onReady} ON THE
     * SERVER THREAD if it was found, so the caller can touch world state.
     */
    public static void warm(MinecraftServer server, String id, Runnable onReady) {
        String key = key(id);
        // A cache hit still defers onReady to the server thread, matching the async path.
        if (CACHE.containsKey(key)) { server.execute(onReady); return; }
        // Known failures and keys already in flight return without ever running this onReady. Only
        // the first concurrent caller is notified.
        if (FAILED.containsKey(key) || !INFLIGHT.add(key)) return;

        // A new thread per call. Daemon status keeps it from holding the JVM open at shutdown.
        Thread t = new Thread(() -> {
            int[] px = null;
            try {
                px = bundled(key);
                if (px == null) px = download(key);
            } catch (Exception e) {
                QuavoNix.LOGGER.warn("[Meccha] creator skin warm failed for '{}': {}", key, e.toString());
            }
            // A failure is remembered until bound clears FAILED, so neither warm nor pixels
            // refetch it before then.
            if (px != null) { CACHE.put(key, px); bound(); } else { FAILED.put(key, Boolean.TRUE); bound(); }

            // Removed only after the cache write, so a warm arriving next sees the cached hit.
            INFLIGHT.remove(key);
            int[] result = px;
            // onReady runs only on success. Failure is silent to the caller.
            server.execute(() -> { if (result != null) onReady.run(); });
        }, "meccha-creator-skin");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Fetches pixels for a creator id, OFF-THREAD, and delivers them (or null
     * on failure) ON THE SERVER THREAD.
     */
    public static void pixels(MinecraftServer server, String id, Consumer<int[]> onDone) {
        String key = key(id);
        int[] hit = CACHE.get(key);

        // For a known failure, hit is null, so the caller receives null and refunds.
        if (hit != null || FAILED.containsKey(key)) {
            // Already answered, still deliver on the server thread so the caller
            // never needs to know which branch it took.
            server.execute(() -> onDone.accept(hit));
            return;
        }

        // Unlike warm, there is no in-flight check. Concurrent calls for one key each start their
        // own thread.
        Thread t = new Thread(() -> {
            int[] px = null;
            try {
                px = bundled(key);
                if (px == null) px = download(key);
            } catch (Exception e) {
                QuavoNix.LOGGER.warn("[Meccha] creator skin lookup failed for '{}': {}", key, e.toString());
            }
            if (px != null) { CACHE.put(key, px); bound(); } else { FAILED.put(key, Boolean.TRUE); bound(); }

            int[] result = px;
            server.execute(() -> onDone.accept(result));
        }, "meccha-creator-skin");
        t.setDaemon(true);
        t.start();
    }

    /** A skin baked into the jar, or null if there is none or it does not decode. */
    private static int[] bundled(String id) {
        // Called with the lower-cased key, so bundled file names must be lower case.
        String path = "/assets/meccha_chameleon/textures/creator/" + id + ".png";
        try (InputStream in = CreatorSkinSource.class.getResourceAsStream(path)) {
            if (in == null) {
                // Also logged for every non-bundled id before download is attempted.
                QuavoNix.LOGGER.warn("[Meccha] no bundled creator skin at {}", path);
                return null;
            }
            int[] px = read(in);
            if (px == null) QuavoNix.LOGGER.warn("[Meccha] bundled creator skin {} is not a 64x64 PNG", path);
            return px;
        } catch (Exception e) {
            QuavoNix.LOGGER.warn("[Meccha] bundled creator skin {} failed to decode: {}", path, e.toString());
            return null;
        }
    }

    /**
     * Checks that every creator flagged {@code bundled} actually resolves, and
     * logs an error naming those that do not.
     */
    public static void verifyBundled() {
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (com.quavonix.item.CreatorSets.Set set : com.quavonix.item.CreatorSets.POOL) {
            // local caches each resolved skin, so this also preloads the cache. The 24 pool
            // entries stay under CACHE_MAX.
            if (set.bundled() && local(set.id()) == null) missing.add(set.id());
        }
        if (missing.isEmpty()) {
            QuavoNix.LOGGER.info("[Meccha] {} bundled creator skins verified",
                    com.quavonix.item.CreatorSets.POOL.size());
        } else {
            QuavoNix.LOGGER.error("[Meccha] {} creator(s) are flagged bundled but did NOT resolve, their crates will refund: {}",
                    missing.size(), String.join(", ", missing));
        }
    }

    private static int[] download(String name) throws Exception {
        String url = com.quavonix.skin.MojangSkins.skinUrl(name);
        // A null URL yields null, which the callers record as a failure.
        if (url == null) return null;

        try (InputStream in = com.quavonix.skin.MojangSkins.open(url).getInputStream()) {
            return read(in);
        }
    }

    /** Decodes a PNG to 64x64 ARGB, or null if it is not one. */
    private static int[] read(InputStream in) throws Exception {
        BufferedImage img = ImageIO.read(in);
        // Only exactly 64x64 images pass, so 64x32 skins are rejected.
        if (img == null || img.getWidth() != 64 || img.getHeight() != 64) return null;
        int[] px = new int[64 * 64];
        // Row-major with a scan width of 64. Pixel (x, y) lands at index y*64 + x.
        img.getRGB(0, 0, 64, 64, px, 0, 64);
        return px;
    }

    private static String key(String id) {
        // A null id maps to an empty key rather than throwing.
        return id == null ? "" : id.toLowerCase(Locale.ROOT);
    }
}
