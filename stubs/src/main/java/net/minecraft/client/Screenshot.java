// Stand-in for Minecraft's Screenshot: a copy of a render target's pixels: the last frame a start handed over (setFrame), or black.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.util.function.Consumer;

public class Screenshot {
    private static BufferedImage frame;

    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> callback) {
        int w = Math.max(1, target.width), h = Math.max(1, target.height);
        NativeImage image = new NativeImage(w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = frame == null ? 0xFF000000 : frame.getRGB(x * frame.getWidth() / w, y * frame.getHeight() / h) | 0xFF000000;
                image.setPixel(x, y, argb);
            }
        }
        callback.accept(image);
    }
}
