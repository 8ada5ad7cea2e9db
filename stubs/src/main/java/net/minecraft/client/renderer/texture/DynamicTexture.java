// Stand-in for Minecraft's DynamicTexture: a texture made from a NativeImage the code keeps and re-uploads.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        upload();
    }

    /** Makes the image's current pixels the ones drawn. */
    public void upload() {
        if (pixels != null) uploadImage(pixels);
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            releaseId();
            pixels = null;
        }
    }
}
