package com.quavonix.client.paint;

import com.quavonix.client.gui.ColorUtil;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reads a block's texture pixels for the paint palette: the first frame of the block model's
 * particle sprite, as ARGB.
 */
public final class BlockTextureSampler {

    /** Returned where a block has no readable sprite: opaque mid grey. */
    private static final int FALLBACK = 0xFF808080;

    /**
     * The texture scaled (nearest neighbour) to 16x16, row-major: entry y * 16 + x. Alpha is kept
     * as the texture has it.
     */
    public static int[] sample(BlockState state) {
        int[] out = new int[256];
        SpriteContents sprite = sprite(state);
        if (sprite == null) {
            Arrays.fill(out, FALLBACK);
            return out;
        }
        NativeImage img = sprite.getOriginalImage();
        int w = sprite.width(), h = sprite.height();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                out[y * 16 + x] = ColorUtil.argbToNativeAbgr(img.getPixelRGBA(x * w / 16, y * h / 16));
            }
        }
        return out;
    }

    /**
     * The texel at face coordinates u, v (0..1, v = 0 at the top; values outside are clamped),
     * made fully opaque.
     */
    public static int samplePixel(BlockState state, double u, double v) {
        SpriteContents sprite = sprite(state);
        if (sprite == null) return FALLBACK;
        int w = sprite.width(), h = sprite.height();
        int px = Math.max(0, Math.min(w - 1, (int) (u * w)));
        int py = Math.max(0, Math.min(h - 1, (int) (v * h)));
        return ColorUtil.argbToNativeAbgr(sprite.getOriginalImage().getPixelRGBA(px, py)) | 0xFF000000;
    }

    /** The particle sprite of the block's model, or null if it cannot be read. */
    private static SpriteContents sprite(BlockState state) {
        try {
            SpriteContents c = Minecraft.getInstance().getBlockRenderer().getBlockModel(state)
                    .getParticleIcon().contents();
            return c.getOriginalImage() != null && c.width() > 0 && c.height() > 0 ? c : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private BlockTextureSampler() {}
}
