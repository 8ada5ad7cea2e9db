/*
 * Samples opaque block colours from the sprite images behind a block state's baked model quads on
 * one face, either at a single hit point or as an 8x8 grid. sampleAt turns the hit point into
 * block-local coordinates and keeps quads whose plane passes through it. quadUv3d converts that
 * point to sprite-relative UV through barycentric interpolation of the quad's atlas UVs, and
 * sampleTexel reads and tints the texel. Texels with alpha under 128 are skipped. Misses fall back
 * to the particle sprite, then to that sprite's average opaque colour.
 */
package com.quavonix.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class BlockColorSampler {
    /**
     * Opaque white is returned when nothing could be sampled, and it also marks grid cells that no
     * quad has filled yet.
     */
    private static final int FALLBACK = 0xFFFFFFFF;
    /**
     * Texels with alpha below 128 count as transparent in every sampling path.
     */
    private static final int ALPHA_THRESHOLD = 128;

    private BlockColorSampler() {}

    private static BlockStateModel blockModel(BlockState state) {
        return Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state);
    }

    private static List<BlockStateModelPart> collectParts(BlockStateModel model, BlockState state, BlockPos pos) {
        // Seeding from the state's seed for this position makes the parts collected the same on
        // every call for the same state and position.
        RandomSource random = RandomSource.create(state.getSeed(pos));
        List<BlockStateModelPart> parts = new ArrayList<>();
        model.collectParts(random, parts);
        return parts;
    }

    public static int sampleAt(Level level, BlockPos pos, BlockState state, Direction face, Vec3 hit) {
        // Block-local coordinates: for example, a hit at (10.5, 64.25, -3.75) on the block at (10,
        // 64, -4) gives (0.5, 0.25, 0.25).
        double lx = hit.x - pos.getX();
        double ly = hit.y - pos.getY();
        double lz = hit.z - pos.getZ();

        BlockStateModel model = blockModel(state);
        int result = FALLBACK;
        double bestDist = Double.MAX_VALUE;
        for (BlockStateModelPart part : collectParts(model, state, pos)) {
            for (BakedQuad quad : quadsOf(part, face)) {
                double[] hitUv = quadUv3d(quad, lx, ly, lz);
                // Quads whose plane misses the point return null. The 0.0001 slack lets a quad at
                // the same distance replace the current best, so a later coplanar quad wins ties.
                if (hitUv == null || hitUv[2] > bestDist + 0.0001) continue;
                int argb = sampleTexel(level, pos, state, quad, (float) hitUv[0], (float) hitUv[1]);
                if (((argb >>> 24) & 0xFF) >= ALPHA_THRESHOLD) {
                    // Alpha is forced to 0xFF, so the returned colour is always opaque.
                    result = 0xFF000000 | (argb & 0x00FFFFFF);
                    bestDist = hitUv[2];
                }
            }
        }
        // The particle path runs only when no quad produced an opaque texel.
        return result != FALLBACK ? result : sampleParticleAt(state, face, lx, ly, lz);
    }

    private static List<BakedQuad> quadsOf(BlockStateModelPart part, Direction face) {
        // The face quads are copied into a new list so that adding the unculled (null-direction)
        // quads leaves the list from getQuads unchanged.
        List<BakedQuad> all = new ArrayList<>(part.getQuads(face));
        all.addAll(part.getQuads(null));
        return all;
    }

    /**
     * Samples each quad's whole sprite at 8x8 cell centres. Later quads overwrite earlier opaque
     * cells, and cells that stay empty get the particle average.
     */
    public static int[] sample8x8(Level level, BlockPos pos, BlockState state, Direction face) {
        int n = 8;
        int[] out = new int[n * n];
        Arrays.fill(out, FALLBACK);

        BlockStateModel model = blockModel(state);
        for (BlockStateModelPart part : collectParts(model, state, pos)) {
            for (BakedQuad quad : quadsOf(part, face)) {
                for (int gy = 0; gy < n; gy++) {
                    for (int gx = 0; gx < n; gx++) {
                        // Cell centres run from (0 + 0.5) / 8 = 0.0625 to (7 + 0.5) / 8 = 0.9375
                        // in sprite UV.
                        int argb = sampleTexel(level, pos, state, quad, (gx + 0.5f) / n, (gy + 0.5f) / n);
                        if (((argb >>> 24) & 0xFF) >= ALPHA_THRESHOLD) {
                            out[gy * n + gx] = 0xFF000000 | (argb & 0x00FFFFFF);
                        }
                    }
                }
            }
        }

        int fallback = sampleAverage(state);
        for (int i = 0; i < out.length; i++) if (out[i] == FALLBACK) out[i] = fallback;
        return out;
    }

    /**
     * Unlike sample8x8, this reads an 8x8 window of actual texels around the hit point instead of
     * spreading 8x8 samples over the whole sprite.
     */
    public static int[] sample8x8Crop(Level level, BlockPos pos, BlockState state, Direction face, Vec3 hit) {
        double lx = hit.x - pos.getX();
        double ly = hit.y - pos.getY();
        double lz = hit.z - pos.getZ();
        int n = 8;
        int[] out = new int[n * n];
        Arrays.fill(out, FALLBACK);

        BlockStateModel model = blockModel(state);
        for (BlockStateModelPart part : collectParts(model, state, pos)) {
            for (BakedQuad quad : quadsOf(part, face)) {
                TextureAtlasSprite sprite = quad.materialInfo().sprite();
                if (sprite == null) continue;
                double[] hitUv = quadUv3d(quad, lx, ly, lz);
                if (hitUv == null) continue;
                float[] uv = new float[] { (float) hitUv[0], (float) hitUv[1] };
                NativeImage image = ClientAccessors.originalImage(sprite.contents());
                int w = Math.min(sprite.contents().width(), image.getWidth());
                int h = Math.min(sprite.contents().height(), image.getHeight());
                // n x n window of texels centred on the hit point, kept inside the sprite
                int ox = clamp((int) (uv[0] * w) - n / 2, 0, Math.max(0, w - n));
                int oy = clamp((int) (uv[1] * h) - n / 2, 0, Math.max(0, h - n));
                for (int gy = 0; gy < n; gy++) {
                    for (int gx = 0; gx < n; gx++) {
                        // Example: with w = 16 and u = 0.9, the window start is 14 - 4 = 10,
                        // clamped to 8, so texels 8 to 15 are read and the first sample is at fu =
                        // 8.5 / 16. When w < 8 the start is 0, and sampleTexel clamps the overrun
                        // to the last texel.
                        float fu = (ox + gx + 0.5f) / w;
                        float fv = (oy + gy + 0.5f) / h;
                        int argb = sampleTexel(level, pos, state, quad, fu, fv);
                        if (((argb >>> 24) & 0xFF) >= ALPHA_THRESHOLD) {
                            out[gy * n + gx] = 0xFF000000 | (argb & 0x00FFFFFF);
                        }
                    }
                }
            }
        }

        int fallback = sampleAverage(state);
        for (int i = 0; i < out.length; i++) if (out[i] == FALLBACK) out[i] = fallback;
        return out;
    }

    /**
     * Returns 0, which is fully transparent, when the quad has no sprite, so callers skip it. The
     * alpha comes from the image untouched and only RGB is tinted.
     */
    private static int sampleTexel(Level level, BlockPos pos, BlockState state, BakedQuad quad, float fu, float fv) {
        TextureAtlasSprite sprite = quad.materialInfo().sprite();
        if (sprite == null) return 0;
        var contents = sprite.contents();
        NativeImage image = ClientAccessors.originalImage(contents);
        // The smaller of the contents size and the image size keeps the pixel indices inside the
        // image.
        int fw = Math.min(contents.width(), image.getWidth());
        int fh = Math.min(contents.height(), image.getHeight());
        // fu = 1.0 would give index fw, so it is clamped to fw - 1.
        int px = clamp((int) (fu * fw), 0, fw - 1);
        int py = clamp((int) (fv * fh), 0, fh - 1);
        int texel = image.getPixel(px, py);
        int alpha = (texel >>> 24) & 0xFF;
        int rgb = texel & 0x00FFFFFF;
        // Tinting needs both a tinted quad and a level that can supply tint colours. Otherwise the
        // raw texel colour is kept.
        if (quad.materialInfo().isTinted() && level instanceof BlockAndTintGetter tintLevel) {
            int tint = tintColor(state, tintLevel, pos, quad.materialInfo().tintIndex());
            if (tint != -1) rgb = multiply(rgb, tint & 0x00FFFFFF);
        }
        return (alpha << 24) | rgb;
    }

    private static int tintColor(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        // -1 means no tint. A tint source returning opaque white also equals -1, but multiplying
        // by white would leave the colour unchanged anyway.
        if (tintIndex < 0) return -1;
        var source = Minecraft.getInstance().getBlockColors().getTintSource(state, tintIndex);
        return source != null ? source.colorInWorld(state, level, pos) : -1;
    }

    /**
     * Returns {u, v, distance}, with u and v clamped to 0..1 within the sprite and distance
     * measured from the quad's plane, or null when the point is not on the quad.
     */
    private static double[] quadUv3d(BakedQuad quad, double lx, double ly, double lz) {
        TextureAtlasSprite sprite = quad.materialInfo().sprite();
        if (sprite == null) return null;
        double[][] p = new double[4][];
        double[][] uv = new double[4][];
        for (int i = 0; i < 4; i++) {
            var v = quad.position(i);
            // positions beyond block range are taken as pixel units (1/16 of a block)
            double s = (Math.abs(v.x()) > 2 || Math.abs(v.y()) > 2 || Math.abs(v.z()) > 2) ? 1.0 / 16.0 : 1.0;
            p[i] = new double[] {v.x() * s, v.y() * s, v.z() * s};
            long packed = quad.packedUV(i);
            uv[i] = new double[] {UVPair.unpackU(packed), UVPair.unpackV(packed)};
        }
        // The normal comes from the first three vertices. A near-zero normal means a degenerate
        // quad, which yields null.
        double[] e1 = sub(p[1], p[0]);
        double[] e2 = sub(p[2], p[0]);
        double[] n = cross(e1, e2);
        double len = Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
        if (len < 1e-9) return null;
        n[0] /= len;
        n[1] /= len;
        n[2] /= len;

        double[] rel = sub(new double[] {lx, ly, lz}, p[0]);
        // The point must lie within PLANE_EPS of the quad's plane, measured along the unit normal.
        double dist = Math.abs(rel[0] * n[0] + rel[1] * n[1] + rel[2] * n[2]);
        if (dist > PLANE_EPS) return null;

        // project onto the plane that drops the normal's dominant axis
        int drop = Math.abs(n[0]) >= Math.abs(n[1]) && Math.abs(n[0]) >= Math.abs(n[2]) ? 0
                : Math.abs(n[1]) >= Math.abs(n[2]) ? 1
                : 2;
        double[][] p2 = new double[4][];
        for (int i = 0; i < 4; i++) p2[i] = drop2(p[i], drop);
        double[] pt = drop2(new double[] {lx, ly, lz}, drop);

        // The quad is split into triangles 0-1-2 and 0-2-3, and the second is tried only if the
        // point is outside the first.
        double[] atlas = triUv(p2[0], p2[1], p2[2], uv[0], uv[1], uv[2], pt, false);
        if (atlas == null) atlas = triUv(p2[0], p2[2], p2[3], uv[0], uv[2], uv[3], pt, false);
        if (atlas == null) return null;

        float du = sprite.getU1() - sprite.getU0();
        float dv = sprite.getV1() - sprite.getV0();
        // Atlas UV becomes sprite-relative. For example, with U0 = 0.25 and U1 = 0.3125, an atlas
        // u of 0.28125 gives (0.28125 - 0.25) / 0.0625 = 0.5.
        double fu = du != 0 ? (atlas[0] - sprite.getU0()) / du : 0.0;
        double fv = dv != 0 ? (atlas[1] - sprite.getV0()) / dv : 0.0;
        return new double[] {clamp01((float) fu), clamp01((float) fv), dist};
    }

    private static double[] sub(double[] a, double[] b) {
        return new double[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    /**
     * The two kept coordinates: dropping x gives (z, y), dropping y gives (x, z), and dropping z
     * gives (x, y).
     */
    private static double[] drop2(double[] v, int drop) {
        return switch (drop) {
            case 0 -> new double[] {v[2], v[1]};
            case 1 -> new double[] {v[0], v[2]};
            default -> new double[] {v[0], v[1]};
        };
    }

    /**
     * Approximates the texel by projecting the hit point straight onto the face axes of the
     * particle sprite, with no quad geometry involved.
     */
    private static int sampleParticleAt(BlockState state, Direction face, double lx, double ly, double lz) {
        var models = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        TextureAtlasSprite sprite = models.getParticleMaterial(state).sprite();
        if (sprite == null) return sampleAverage(state);

        double[] plane = inPlane(face, lx, ly, lz);
        float fu = clamp01((float) plane[0]);
        // V is flipped so that a second coordinate of 1, the top for side faces, maps to texture
        // row 0.
        float fv = clamp01((float) (1.0 - plane[1]));

        var contents = sprite.contents();
        NativeImage image = ClientAccessors.originalImage(contents);
        int w = Math.min(contents.width(), image.getWidth());
        int h = Math.min(contents.height(), image.getHeight());
        int argb = image.getPixel(clamp((int) (fu * w), 0, w - 1), clamp((int) (fv * h), 0, h - 1));
        if (((argb >>> 24) & 0xFF) < ALPHA_THRESHOLD) return sampleAverage(state);
        return 0xFF000000 | (argb & 0x00FFFFFF);
    }

    /**
     * EAST and WEST fall to the default and use (z, y).
     */
    private static double[] inPlane(Direction face, double x, double y, double z) {
        return switch (face) {
            case UP, DOWN -> new double[] {x, z};
            case NORTH, SOUTH -> new double[] {x, y};
            default -> new double[] {z, y};
        };
    }

    /**
     * Barycentric weights of pt in triangle abc interpolate the texture coordinates. A point at a
     * gives w0 = 1 and returns ta. Any weight below -1e-4 means the point is outside, which gives
     * null unless force is set.
     */
    private static double[] triUv(double[] a, double[] b, double[] c, double[] ta, double[] tb, double[] tc, double[] pt, boolean force) {
        double det = (b[1] - c[1]) * (a[0] - c[0]) + (c[0] - b[0]) * (a[1] - c[1]);
        // A near-zero determinant means the projected triangle is collinear.
        if (Math.abs(det) < 1.0e-12) return null;
        double w0 = ((b[1] - c[1]) * (pt[0] - c[0]) + (c[0] - b[0]) * (pt[1] - c[1])) / det;
        double w1 = ((c[1] - a[1]) * (pt[0] - c[0]) + (a[0] - c[0]) * (pt[1] - c[1])) / det;
        double w2 = 1.0 - w0 - w1;
        if (!force && (w0 < -1e-4 || w1 < -1e-4 || w2 < -1e-4)) return null;
        return new double[] {w0 * ta[0] + w1 * tb[0] + w2 * tc[0], w0 * ta[1] + w1 * tb[1] + w2 * tc[1]};
    }

    /**
     * Averages the opaque pixels over the whole original particle image, not just the contents
     * area. Integer division truncates, so, for example, red values 10 and 11 average to 10.
     */
    public static int sampleAverage(BlockState state) {
        var models = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        TextureAtlasSprite sprite = models.getParticleMaterial(state).sprite();
        if (sprite == null) return FALLBACK;
        var contents = sprite.contents();
        NativeImage image = ClientAccessors.originalImage(contents);
        // Long sums cannot overflow however large the image is.
        long r = 0, g = 0, b = 0;
        int count = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getPixel(x, y);
                if (((argb >>> 24) & 0xFF) < ALPHA_THRESHOLD) continue;
                r += (argb >> 16) & 0xFF;
                g += (argb >> 8) & 0xFF;
                b += argb & 0xFF;
                count++;
            }
        }
        // A fully transparent particle sprite gives opaque white.
        if (count == 0) return FALLBACK;
        return 0xFF000000 | ((int) (r / count) << 16) | ((int) (g / count) << 8) | (int) (b / count);
    }

    /**
     * Multiplies channel by channel and scales back by 255. For example, 200 * 128 / 255 = 100.
     */
    private static int multiply(int rgbA, int rgbB) {
        int r = ((rgbA >> 16) & 0xFF) * ((rgbB >> 16) & 0xFF) / 255;
        int g = ((rgbA >> 8) & 0xFF) * ((rgbB >> 8) & 0xFF) / 255;
        int b = (rgbA & 0xFF) * (rgbB & 0xFF) / 255;
        return (r << 16) | (g << 8) | b;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static float clamp01(float v) {
        return Math.max(0.0f, Math.min(1.0f, v));
    }

    /**
     * The tolerance is in block units, so 0.02 is about a third of a pixel on a 16-pixel texture.
     */
    private static final double PLANE_EPS = 0.02;
}
