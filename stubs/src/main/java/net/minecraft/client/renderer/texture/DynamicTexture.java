// Stand-in for Minecraft's DynamicTexture: a texture from a NativeImage the code keeps, edits and re-uploads (later: with a label).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this(() -> "dynamic", pixels); }

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
        upload();
    }

    /** Makes the image's current pixels the ones drawn. */
    public void upload() {
        if (pixels != null) uploadImage(pixels);
    }

    /** The image the texture keeps (null once closed). */
    public NativeImage getPixels() { return pixels; }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            releaseId();
            pixels = null;
        }
    }
}
