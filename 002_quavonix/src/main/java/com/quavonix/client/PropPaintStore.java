package com.quavonix.client;

import com.quavonix.QuavoNix;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;
import com.quavonix.pose.PropShapes;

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
import net.minecraft.world.entity.player.Player;

/**
 * Saved prop body-paint, one canvas per prop kind, form and slot. Also holds the active slot
 * index. Loaded lazily from the config dir on first access and written back by {@link #save()}
 * as a gzipped file.
 */
public final class PropPaintStore {

  /**
   * A file whose first two ints do not match MAGIC and VERSION loads as an empty map.
   */
  private static final int MAGIC = 0x4D50524F;   // "MPRO"
  private static final int VERSION = 1;
  /**
   * Caps the entry count read from disk. A negative or larger count loads nothing.
   */
  private static final int MAX_ENTRIES = 4096;

  /**
   * Null until the first map() call loads it from disk. save() does nothing while it is still
   * null.
   */
  private static Map<String, int[]> canvases;
  private static boolean dirty;
  private static int activeSlot;

  private PropPaintStore() {}

  private static Path file() {
    return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("meccha_chameleon_props.dat");
  }

  /** Store key for one canvas slot of a specific prop + form: "&lt;prop&gt;:&lt;form&gt;:&lt;slot&gt;".
   *  Uses the prop kind's key rather than its ordinal. */
  public static String key(int propIdx, int form, int slot) {
    // For form 1 and slot 2 this gives "<prop key>:1:2". Using the prop kind's key keeps saved
    // canvases matched if the kinds are reordered.
    return PropShapes.of(propIdx).key() + ":" + form + ":" + slot;
  }

  /** The GEOMETRY key ("&lt;prop&gt;:&lt;form&gt;") of the WORN prop+form, or {@code null} if
   *  no player or no prop is worn. */
  public static String wornGeometry(Player p) {
    if (p == null) return null;
    int prop = Services.PLATFORM.get(p, PaintAttachments.PROP);
    if (prop < 0) return null;
    int variant = Services.PLATFORM.get(p, PaintAttachments.PROP_VARIANT);
    return PropShapes.of(prop).key() + ":" + PropShapes.formOf(prop, variant);
  }

  /** The store key of the WORN prop+form for the active slot, or {@code null} if none is worn. */
  public static String wornKey(Player p) { return wornKey(p, activeSlot); }

  /** The store key of the WORN prop+form for an explicit slot, or {@code null} if none is worn. */
  public static String wornKey(Player p, int slot) {
    String geom = wornGeometry(p);
    return geom == null ? null : geom + ":" + slot;
  }

  /** The active canvas slot index. */
  public static int slot() { return activeSlot; }

  /** Sets the active slot, clamped to the available slot range. */
  public static void setSlot(int s) { activeSlot = Math.max(0, Math.min(s, PaintSlots.count() - 1)); }

  /** Whether a canvas is saved for the worn prop+form in the given slot. */
  public static boolean has(Player p, int slot) { return get(wornKey(p, slot)) != null; }

  private static Map<String, int[]> map() {
    if (canvases == null) {
      canvases = load();
    }
    return canvases;
  }

  /** Canvas for a key, or {@code null} if none saved. @param key a {@link #key}. */
  public static int[] get(String key) {
    int[] px = key == null ? null : map().get(key);
    return px == null ? null : px.clone();
  }

  /** Stores a 64x64 canvas for a key (no-op if unchanged) and marks dirty. @param key {@link #key}. */
  public static void put(String key, int[] pixels) {
    // Only 64x64 canvases (4096 texels) are stored. Null keys, null arrays and other lengths are
    // ignored without marking dirty.
    if (key == null || pixels == null || pixels.length != 4096) {
      return;
    }
    int[] existing = map().get(key);
    if (existing != null && Arrays.equals(existing, pixels)) {
      return;
    }
    // Stores a copy, so later writes to the caller's array do not change the store without setting
    // dirty.
    map().put(key, pixels.clone());
    dirty = true;
  }

  /** Reads every saved prop canvas. @return key → pixels, or an empty map. */
  private static Map<String, int[]> load() {
    Map<String, int[]> out = new HashMap<>();
    Path f = file();
    try {
      if (!Files.exists(f)) {
        return out;
      }
      try (InputStream in = Files.newInputStream(f);
           DataInputStream d = new DataInputStream(new GZIPInputStream(in))) {
        if (d.readInt() != MAGIC || d.readInt() != VERSION) {
          return out;
        }
        int n = d.readInt();
        if (n < 0 || n > MAX_ENTRIES) {
          return out;
        }
        for (int i = 0; i < n; i++) {
          String key = d.readUTF();
          int size = d.readInt();
          // A size other than 64 stops reading but keeps the entries already read.
          if (size != 64) {
            return out;
          }
          int[] px = new int[size * size];
          for (int j = 0; j < px.length; j++) {
            px[j] = d.readInt();
          }
          out.put(key, px);
        }
      }
    } catch (Exception e) {
      QuavoNix.LOGGER.warn("[Meccha] Could not read saved prop paint: {}", e.toString());
      // Any read failure, such as a truncated or corrupt gzip stream, drops everything read so
      // far.
      return new HashMap<>();
    }
    return out;
  }

  /** Writes all prop canvases via a temp file moved over the target, if anything changed. */
  public static void save() {
    if (!dirty || canvases == null) {
      return;
    }
    // Dirty is cleared before writing, so a failed write is not retried until the next changing
    // put().
    dirty = false;
    Path f = file();
    try {
      Files.createDirectories(f.getParent());
      Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
      try (OutputStream out = Files.newOutputStream(tmp);
           DataOutputStream d = new DataOutputStream(new GZIPOutputStream(out))) {
        d.writeInt(MAGIC);
        d.writeInt(VERSION);
        d.writeInt(canvases.size());
        for (Map.Entry<String, int[]> e : canvases.entrySet()) {
          d.writeUTF(e.getKey());
          // Always 64, matching the size check in load().
          d.writeInt(64);
          for (int px : e.getValue()) {
            d.writeInt(px);
          }
        }
      }
      // The try block closes the gzip stream first, writing its trailer. The move then replaces
      // the target only with a complete file.
      Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING);
    } catch (Exception e) {
      QuavoNix.LOGGER.warn("[Meccha] Could not save prop paint: {}", e.toString());
    }
  }
}
