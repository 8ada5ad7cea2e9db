package com.quavonix.client;

import com.quavonix.paint.BodyCanvas;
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
 * Client-only GPU texture cache for prop-paint canvases, keyed by player UUID.
 *
 * <p>Each canvas is uploaded to a {@link DynamicTexture} registered with the texture manager,
 * and the resulting {@link Identifier} is returned for rendering.
 *
 * <p>Re-upload is gated on the canvas pixel array's IDENTITY plus
 * {@link BodyPaint#propPaintVersion}: while both are unchanged the cached texture is reused;
 * a new array or a bumped version forces the upload.
 */
public final class PropCanvasTextures {

  /** Opaque white, used for unpainted texels in the colour texture. */
  private static final int WHITE = 0xFFFFFFFF;

  /**
   * Records the pixel array by identity and the paint version at the time of the last upload. Both
   * must match before the cached texture is reused.
   */
  private record Entry(DynamicTexture texture, Identifier id, int[] pixelsRef, int paintVersion) {}

  private static final Map<UUID, Entry> CACHE = new HashMap<>();

  private PropCanvasTextures() {}

  /** Registers/refreshes the canvas texture for {@code uuid} and returns its id. */
  public static Identifier update(UUID uuid, BodyCanvas canvas) {
    int size = canvas.size();
    int[] pixels = canvas.pixels();
    int paintVersion = BodyPaint.propPaintVersion(uuid);
    Entry existing = CACHE.get(uuid);
    // Reuse needs a live image whose width equals the canvas size. An entry with no image is not
    // freed here; a fresh texture is built and registered under the same id below.
    boolean reusable = existing != null
        && existing.texture.getPixels() != null && existing.texture.getPixels().getWidth() == size;
    if (existing != null && !reusable && existing.texture.getPixels() != null) {
      // size changed — tear down and rebuild below
      free(existing);
      CACHE.remove(uuid);
      existing = null;
    }
    // The array check is by identity, so a canvas edited in place is only re-uploaded once its
    // paint version changes.
    if (reusable && existing.pixelsRef == pixels && existing.paintVersion == paintVersion) {
      return existing.id; // canvas untouched — skip the upload
    }

    // On reuse the texels are rewritten into the existing image and then uploaded, so no new GPU
    // texture is made.
    NativeImage image = reusable ? existing.texture.getPixels() : new NativeImage(size, size, true);
    for (int y = 0; y < size; y++) {
      for (int x = 0; x < size; x++) {
        // Only an alpha byte of 0 maps to white. For example 0x00FF0000 becomes 0xFFFFFFFF, while
        // 0x80FF0000 is written unchanged.
        int color = canvas.get(x, y);
        // Fully transparent texels become opaque white; painted colour is written as-is.
        image.setPixel(x, y, ((color >>> 24) & 0xFF) == 0 ? WHITE : color);
      }
    }
    if (reusable) {
      existing.texture.upload();
      // The entry is replaced so the new array and version are what the next call compares
      // against.
      CACHE.put(uuid, new Entry(existing.texture, existing.id, pixels, paintVersion));
      return existing.id;
    }
    DynamicTexture texture = new DynamicTexture(() -> "meccha_prop_canvas", image);
    // Dashes are stripped from the UUID, so the path is "propcanvas/" plus its 32 hex digits.
    Identifier id = Identifier.fromNamespaceAndPath("meccha_chameleon", "propcanvas/" + uuid.toString().replace("-", ""));
    Minecraft.getInstance().getTextureManager().register(id, texture);
    CACHE.put(uuid, new Entry(texture, id, pixels, paintVersion));
    return id;
  }

  /** Separate cache for the alpha-preserving textures, registered under their own "_alpha" ids. */
  private static final Map<UUID, Entry> ALPHA_CACHE = new HashMap<>();

  /** Registers/refreshes the canvas texture for {@code uuid} with texels copied unchanged
   *  (transparent texels stay transparent) and returns its id. */
  public static Identifier updateAlpha(UUID uuid, BodyCanvas canvas) {
    int size = canvas.size();
    int[] pixels = canvas.pixels();
    int paintVersion = BodyPaint.propPaintVersion(uuid);
    Entry existing = ALPHA_CACHE.get(uuid);
    boolean reusable = existing != null
        && existing.texture.getPixels() != null && existing.texture.getPixels().getWidth() == size;
    if (existing != null && !reusable && existing.texture.getPixels() != null) {
      free(existing);
      ALPHA_CACHE.remove(uuid);
      existing = null;
    }
    if (reusable && existing.pixelsRef == pixels && existing.paintVersion == paintVersion) {
      return existing.id;
    }
    NativeImage image = reusable ? existing.texture.getPixels() : new NativeImage(size, size, true);
    for (int y = 0; y < size; y++) {
      for (int x = 0; x < size; x++) {
        image.setPixel(x, y, canvas.get(x, y)); // raw canvas colour, alpha kept
      }
    }
    if (reusable) {
      existing.texture.upload();
      ALPHA_CACHE.put(uuid, new Entry(existing.texture, existing.id, pixels, paintVersion));
      return existing.id;
    }
    DynamicTexture texture = new DynamicTexture(() -> "meccha_prop_canvas_alpha", image);
    // The "_alpha" suffix keeps this id apart from the colour texture of the same player.
    Identifier id = Identifier.fromNamespaceAndPath("meccha_chameleon", "propcanvas/" + uuid.toString().replace("-", "") + "_alpha");
    Minecraft.getInstance().getTextureManager().register(id, texture);
    ALPHA_CACHE.put(uuid, new Entry(texture, id, pixels, paintVersion));
    return id;
  }

  /** Drops textures for players not in {@code alive} and frees their GPU resources. */
  public static void sweep(Set<UUID> alive) {
    // Skips both scans when nothing is cached.
    if (CACHE.isEmpty() && ALPHA_CACHE.isEmpty()) {
      return;
    }
    sweep(CACHE, alive);
    sweep(ALPHA_CACHE, alive);
  }

  private static void sweep(Map<UUID, Entry> cache, Set<UUID> alive) {
    Iterator<Map.Entry<UUID, Entry>> it = cache.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<UUID, Entry> e = it.next();
      if (!alive.contains(e.getKey())) {
        free(e.getValue());
        // Removing through the iterator avoids a ConcurrentModificationException during the scan.
        it.remove();
      }
    }
  }

  /** Frees every cached texture. */
  public static void releaseAll() {
    for (Entry entry : CACHE.values()) {
      free(entry);
    }
    CACHE.clear();
    for (Entry entry : ALPHA_CACHE.values()) {
      free(entry);
    }
    ALPHA_CACHE.clear();
  }

  private static void free(Entry entry) {
    // The id is released from the texture manager before the texture is closed.
    Minecraft.getInstance().getTextureManager().release(entry.id);
    entry.texture.close();
  }
}
