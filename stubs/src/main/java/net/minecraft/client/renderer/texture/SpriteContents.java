// Stand-in for Minecraft's SpriteContents: a sprite's frame size and original image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class SpriteContents {
    private final int width;
    private final int height;
    final NativeImage originalImage;

    /** One frame as wide as the image and as tall (animated sprites stack further frames below). */
    public SpriteContents(NativeImage originalImage) {
        this.originalImage = originalImage;
        this.width = originalImage.getWidth();
        this.height = Math.min(originalImage.getWidth(), originalImage.getHeight());
    }

    public int width() { return width; }
    public int height() { return height; }
    public NativeImage getOriginalImage() { return originalImage; }
}
