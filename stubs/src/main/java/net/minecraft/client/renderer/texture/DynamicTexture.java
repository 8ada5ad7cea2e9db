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

    /** An empty (transparent) image of the size. */
    public DynamicTexture(Supplier<String> label, int width, int height, boolean useCalloc) {
        this(label, new NativeImage(width, height, useCalloc));
    }

    /** Makes the image's current pixels the ones drawn. */
    public void upload() {
        if (pixels != null) uploadImage(pixels);
    }

    /** The image the texture keeps (null once closed). */
    public NativeImage getPixels() { return pixels; }

    public void setPixels(NativeImage image) {
        if (pixels != null) pixels.close();
        pixels = image;
    }

    /** What the texture was made for, as its creator named it. */
    public String getLabel() { return label.get(); }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            releaseId();
            pixels = null;
        }
    }
}
