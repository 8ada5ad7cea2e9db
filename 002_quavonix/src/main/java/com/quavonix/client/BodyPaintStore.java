package com.quavonix.client;

import com.quavonix.QuavoNix;
import com.quavonix.paint.BodyCanvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.Minecraft;

/**
 * The player's own body paint, kept in the global config directory (not the
 * world) so it is the same in every world and on multiplayer servers.
 *
 * It remembers one texture per paint slot (0..PaintSlots.count()-1) and tracks
 * the {@link #slot() active} one. Each canvas is stored at its own pixel size
 * and resampled to the requested size when read.
 * One file holds them all:
 * {@code <gameDir>/config/meccha_chameleon_body.dat}. Only written when
 * something changed.
 */
public final class BodyPaintStore {
    /** Header of the GZIP-compressed slot map. */
    private static final int MAGIC = 0x4D424F44; // "MBOD"
    /**
     * The loader rejects any other version and starts with no saved slots.
     */
    private static final int VERSION = 1;
    /** Sanity cap on stored slots. */
    private static final int MAX_ENTRIES = 64;

    /** slot -> {@code size*size} row-major texture; lazily loaded on first use. */
    private static Map<Integer, int[]> slots;
    /**
     * Set only by put() when a texture really changes. Cleared by save() before it writes.
     */
    private static boolean dirty;
    /**
     * Never written to the file, so it starts at 0 on every run.
     */
    private static int activeSlot;

    private BodyPaintStore() {}

    private static Path file() {
        return Minecraft.getInstance().gameDirectory.toPath()
                .resolve("config").resolve("meccha_chameleon_body.dat");
    }

    // -- Active slot ---------------------------------------------------------

    public static int slot() {
        return activeSlot;
    }

    /** Selects the active paint slot (clamped to the registered paints). */
    public static void setSlot(int s) {
        // Example: with 4 paints, 9 becomes 3 and -2 becomes 0. With no paints, min gives -1 and
        // max lifts it back to 0.
        activeSlot = Math.max(0, Math.min(s, PaintSlots.count() - 1));
    }

    // -- Load / get / put ----------------------------------------------------

    public static boolean has(int slot) {
        // The first call to any accessor reads the file from disk.
        return map().get(slot) != null;
    }

    /**
     * The saved texture for {@code slot}, resampled to the live {@code size},
     * or {@code null} if that slot has never been painted (a fresh canvas).
     */
    public static int[] get(int slot, int size) {
        int[] px = map().get(slot);
        return px == null ? null : BodyCanvas.resample(px, size);
    }

    /** Remembers {@code pixels} as {@code slot}'s texture for saving later. */
    public static void put(int slot, int[] pixels) {
        // Accepts only lengths where sizeOf gives a side whose square equals the length again.
        // Anything else is ignored without marking dirty.
        if (pixels == null || square(BodyCanvas.sizeOf(pixels.length)) != pixels.length) {
            return;
        }
        int[] existing = map().get(slot);
        // Repainting identical pixels leaves dirty unchanged, so save() skips the write.
        if (existing != null && Arrays.equals(existing, pixels)) {
            return; // unchanged — skip the dirty mark / disk write
        }
        // Stores a copy, so later edits to the caller's array don't change the remembered texture.
        map().put(slot, pixels.clone());
        dirty = true;
    }

    private static int square(int n) {
        return n * n;
    }

    private static Map<Integer, int[]> map() {
        // Nothing here resets slots to null, so the file is read at most once per run.
        if (slots == null) {
            slots = load();
        }
        return slots;
    }

    private static Map<Integer, int[]> load() {
        Map<Integer, int[]> out = new HashMap<>();
        Path path = file();
        try {
            // No file yet means no slot has ever been painted.
            if (!Files.exists(path)) {
                return out;
            }
            try (InputStream raw = Files.newInputStream(path);
                 DataInputStream in = new DataInputStream(new GZIPInputStream(raw))) {
                // A wrong header or version yields an empty map, with nothing logged.
                if (in.readInt() != MAGIC || in.readInt() != VERSION) {
                    return out;
                }
                int n = in.readInt();
                // A negative count, or one over 64, is treated as a corrupt file.
                if (n < 0 || n > MAX_ENTRIES) {
                    return out;
                }
                for (int i = 0; i < n; i++) {
                    int slot = in.readInt();
                    int size = in.readInt();
                    // Capping the side at 1024 keeps square(size) within int range (1024*1024 =
                    // 1,048,576) and limits each allocation to 4 MiB of ints. Entries read before
                    // a bad one are kept.
                    if (size <= 0 || size > 1024 || BodyCanvas.sizeOf(square(size)) != size) {
                        return out; // unknown/corrupt entry: keep what we have
                    }
                    int[] px = new int[square(size)];
                    for (int j = 0; j < px.length; j++) {
                        px[j] = in.readInt();
                    }
                    // A duplicate slot id in the file replaces the earlier entry.
                    out.put(slot, px);
                }
            }
        } catch (Exception e) {
            // Any failure, including a file that ends early, discards everything read so far and
            // starts empty.
            QuavoNix.LOGGER.warn("[Meccha] Could not read saved body paint: {}", e.toString());
            return new HashMap<>();
        }
        return out;
    }

    /** Writes every remembered slot if anything changed since it was loaded. */
    public static void save() {
        // Nothing is written if the map was never loaded or nothing changed.
        if (!dirty || slots == null) {
            return;
        }
        // Cleared before writing, so a failed write is not retried until the next change.
        dirty = false;
        Path path = file();
        try {
            Files.createDirectories(path.getParent());
            // Writing to a sibling temp file and then moving it leaves the previous file intact if
            // writing fails partway.
            Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
            try (OutputStream raw = Files.newOutputStream(tmp);
                 DataOutputStream out = new DataOutputStream(new GZIPOutputStream(raw))) {
                out.writeInt(MAGIC);
                out.writeInt(VERSION);
                // Layout after the header: count, then for each entry its slot id, its side, and
                // side*side pixel ints. These must stay in the order load() reads them.
                out.writeInt(slots.size());
                for (Map.Entry<Integer, int[]> e : slots.entrySet()) {
                    out.writeInt(e.getKey());
                    // load() accepts only sides from 1 to 1024.
                    out.writeInt(BodyCanvas.sizeOf(e.getValue().length));
                    for (int px : e.getValue()) {
                        out.writeInt(px);
                    }
                }
            }
            // Runs after the streams have closed, so the GZIP trailer is already in the temp file.
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            QuavoNix.LOGGER.warn("[Meccha] Could not save body paint: {}", e.toString());
        }
    }
}
