// Stand-in for Minecraft's AbstractTexture: a texture as the GPU holds it (here a BufferedImage kept in memory).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;

public abstract class AbstractTexture implements AutoCloseable {
    private BufferedImage uploaded;
    protected boolean blur;
    protected boolean mipmap;

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    /** Copies the image's pixels to the "GPU" copy that GuiGraphics draws from. */
    protected void uploadImage(NativeImage image) {
        BufferedImage img = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getPixelRGBA(x, y);
                img.setRGB(x, y, c & 0xFF00FF00 | (c & 0xFF) << 16 | (c >> 16) & 0xFF);
            }
        }
        uploaded = img;
    }

    /** The pixels last uploaded, as ARGB; null once released. */
    public BufferedImage uploaded() { return uploaded; }

    public boolean isBlurred() { return blur; }

    public void releaseId() { uploaded = null; }

    @Override
    public void close() { releaseId(); }
}
