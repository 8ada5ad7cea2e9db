// Stand-in for Minecraft's Screenshot: a copy of a render target's pixels, black (no world is drawn here).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Consumer;

public class Screenshot {
    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> callback) {
        int w = Math.max(1, target.width), h = Math.max(1, target.height);
        NativeImage image = new NativeImage(w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setPixel(x, y, 0xFF000000);
            }
        }
        callback.accept(image);
    }
}
