/*
 * Reads the colour of the pixel under a hit point on a painting entity. The hit position is turned
 * into horizontal and vertical fractions of the painting's bounding box. Those fractions pick a
 * pixel of the variant's sprite in the paintings atlas, which is returned as opaque ARGB. Any
 * other entity, a missing atlas or sprite, or a mostly transparent pixel yields 0. supported names
 * the entities sample can read.
 */
package com.quavonix.client;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.data.AtlasIds;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.decoration.painting.PaintingVariant;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EntityColorSampler {

    private EntityColorSampler() {}

    public static boolean supported(Entity entity) {
        return entity instanceof Painting;
    }

    public static int sample(Entity entity, Vec3 hit) {
        if (entity instanceof Painting painting) return samplePainting(painting, hit);
        return 0;
    }

    private static int samplePainting(Painting painting, Vec3 hit) {
        Holder<PaintingVariant> holder = painting.getVariant();
        PaintingVariant variant = holder.value();

        TextureAtlasSprite sprite;
        try {
            sprite = Minecraft.getInstance().getAtlasManager()
                    .getAtlasOrThrow(AtlasIds.PAINTINGS)
                    .getSprite(variant.assetId());
        } catch (RuntimeException ex) {
            return 0; // painting atlas unavailable
        }
        if (sprite == null) return 0;

        AABB box = painting.getBoundingBox();
        Direction dir = painting.getDirection();
        Direction right = dir.getCounterClockWise();   // horizontal axis the width runs along
        double u, v;
        if (right.getAxis() == Direction.Axis.X) {
            double span = box.maxX - box.minX;
            // A zero-thickness span would divide by zero, so the fraction falls back to the
            // centre, 0.5.
            u = span <= 0 ? 0.5 : (hit.x - box.minX) / span;
            // Flips u when the width axis points negative, so that u grows along the painting's
            // counter-clockwise direction.
            if (right.getStepX() < 0) u = 1.0 - u;
        } else {
            double span = box.maxZ - box.minZ;
            u = span <= 0 ? 0.5 : (hit.z - box.minZ) / span;
            if (right.getStepZ() < 0) u = 1.0 - u;
        }
        double spanY = box.maxY - box.minY;
        v = spanY <= 0 ? 0.5 : 1.0 - (hit.y - box.minY) / spanY; // image row 0 is the top

        SpriteContents contents = sprite.contents();
        NativeImage image = ClientAccessors.originalImage(contents);
        // Taking the smaller of the sprite and image sizes keeps the chosen pixel inside both.
        int w = Math.min(contents.width(), image.getWidth());
        int h = Math.min(contents.height(), image.getHeight());
        // For example, u = 0.25 with w = 32 gives px 8. u = 1.0 gives 32, which is clamped to the
        // last column, 31.
        int px = clamp((int) (clamp01(u) * w), 0, w - 1);
        int py = clamp((int) (clamp01(v) * h), 0, h - 1);

        int argb = image.getPixel(px, py);
        if (((argb >>> 24) & 0xFF) < 128) return 0;   // mostly-transparent pixel → 0
        // Alpha is forced to 0xFF, so a sampled colour is never 0 and 0 stays free to mean no
        // colour.
        return 0xFF000000 | (argb & 0x00FFFFFF);
    }

    private static double clamp01(double v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    private static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : Math.min(v, hi);
    }
}
