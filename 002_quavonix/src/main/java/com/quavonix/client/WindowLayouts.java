package com.quavonix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quavonix.QuavoNix;
import com.quavonix.platform.Services;

import java.util.HashMap;
import java.util.Map;

/**
 * Persisted per-window scale/offset (Ctrl+scroll / corner buttons).
 *
 * One JSON map {@code key -> {scale, offX, offY, min}} edited by the windows themselves;
 * the same map also holds a few boolean flags (reduced motion, hotkey card).
 */
public final class WindowLayouts {

    private WindowLayouts() {}

    public static final class Layout {
        public float scale = 1.0f;
        public int offX;
        public int offY;
        public boolean min;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until the first call to all(), which loads the file once per session.
     */
    private static Map<String, Layout> layouts;
    private static final int LAYOUT_VERSION = 2;
    private static final String VERSION_KEY = "LayoutVersion";
    // Windows whose saved geometry is dropped once when the stored version is older
    // than LAYOUT_VERSION.
    private static final String[] VERSIONED_KEYS = {"PaintPicker", "PaintMap", "PaintLegend", "PaintHide"};
    public static final String HOTKEY_CARD = "HotkeyCard";
    public static final String REDUCED_MOTION = "ReducedMotion";

    private static java.nio.file.Path file() {
        return Services.PLATFORM.configDir().resolve("meccha_chameleon").resolve("window_layouts.json");
    }

    private static Map<String, Layout> all() {
        if (layouts == null) {
            // An empty map is set before reading, so a missing or unreadable file still leaves a
            // usable map; migrate then stamps it and writes the file.
            layouts = new HashMap<>();
            try {
                java.nio.file.Path p = file();
                if (java.nio.file.Files.exists(p)) {
                    Map<String, Layout> read = GSON.fromJson(java.nio.file.Files.readString(p),
                            new TypeToken<Map<String, Layout>>() {}.getType());
                    // Gson returns null for an empty file.
                    if (read != null) layouts.putAll(read);
                }
            } catch (Exception ex) {
                QuavoNix.LOGGER.warn("[Meccha] Could not load window layouts: {}", ex.toString());
            }
            migrate();
        }
        return layouts;
    }

    /** Drop geometry saved by an older layout format. The version is stored in the
     *  offX of the "LayoutVersion" entry; a missing or older stamp drops the
     *  versioned keys once and stamps the current version. Other entries are kept. */
    private static void migrate() {
        Layout v = layouts.get(VERSION_KEY);
        // The version stamp is kept in the offX field of its own entry.
        if (v != null && (int) v.offX >= LAYOUT_VERSION) return;
        for (String k : VERSIONED_KEYS) layouts.remove(k);
        Layout stamp = new Layout();
        stamp.offX = LAYOUT_VERSION;
        layouts.put(VERSION_KEY, stamp);
        // Saves only when a migration actually happened.
        save();
    }

    public static Layout get(String key) {
        Layout l = all().get(key);
        // A missing key gets a fresh default that is not stored, so changing it persists nothing;
        // use put to store.
        return l == null ? new Layout() : l;
    }

    /** True if this key has a saved entry. */
    public static boolean has(String key) { return all().containsKey(key); }

    /**
     * Always stores min as false, so this overload clears a flag previously kept on the same key.
     */
    public static void put(String key, float scale, int offX, int offY) { put(key, scale, offX, offY, false); }

    public static void put(String key, float scale, int offX, int offY, boolean min) {
        Layout l = new Layout();
        l.scale = scale; l.offX = offX; l.offY = offY; l.min = min;
        // Replaces the whole entry; fields of the old entry are not merged.
        all().put(key, l);
        save();
    }

    /** Whether the windows' slide-in animation is skipped. */
    public static boolean reducedMotion() { return flag("ReducedMotion", false); }

    /** A boolean flag stored by this class.
     *  The {@code min} field repurposed as a generic bool — see {@link #setFlag}. */
    public static boolean flag(String key, boolean def) {
        Layout l = all().get(key);
        // Flags are kept in the min field of a Layout entry in the same map as window geometry.
        return l == null ? def : l.min;
    }

    public static void setFlag(String key, boolean on) {
        // computeIfAbsent keeps the other fields of an existing entry and changes only min.
        all().computeIfAbsent(key, k -> new Layout()).min = on;
        save();
    }

    /**
     * Clears flags and the version stamp too; the next load without a stamp runs migrate again.
     */
    public static void resetAll() { all().clear(); save(); }

    private static void save() {
        try {
            java.nio.file.Path p = file();
            java.nio.file.Files.createDirectories(p.getParent());
            // Every change rewrites the whole map to disk; failures are only logged.
            java.nio.file.Files.writeString(p, GSON.toJson(layouts));
        } catch (Exception ex) {
            QuavoNix.LOGGER.warn("[Meccha] Could not save window layouts: {}", ex.toString());
        }
    }
}
