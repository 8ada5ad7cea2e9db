// Stand-in for Mojang's NativeImage: a real pixel array; get/setPixelRGBA take ABGR (1.21.1), getPixel/setPixel take ARGB (later).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /** The pixel layouts; every image here holds 8-bit RGBA. */
    public enum Format { RGBA, RGB, LUMINANCE_ALPHA, LUMINANCE }

    /**
     * The format is ignored and every image keeps four channels; Mojang's sizes its buffer by
     * format and throws on RGBA pixel calls to images of other formats.
     */
    public NativeImage(Format format, int width, int height, boolean useCalloc) { this(width, height, useCalloc); }

    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes a PNG. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++)
            for (int x = 0; x < out.width; x++) out.setPixelRGBA(x, y, swapRedBlue(img.getRGB(x, y)));
        return out;
    }

    /** Decodes PNG bytes. */
    public static NativeImage read(byte[] png) throws IOException { return read(new ByteArrayInputStream(png)); }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public int getPixelRGBA(int x, int y) { return pixels()[index(x, y)]; }

    public void setPixelRGBA(int x, int y, int abgr) { pixels()[index(x, y)] = abgr; }

    /** The pixel as ARGB. */
    public int getPixel(int x, int y) { return swapRedBlue(getPixelRGBA(x, y)); }

    /** Sets the pixel from ARGB. */
    public void setPixel(int x, int y, int argb) { setPixelRGBA(x, y, swapRedBlue(argb)); }

    /** Scales the w x h area at x, y into the whole of the destination, taking the nearest pixel. */
    public void resizeSubRectTo(int x, int y, int w, int h, NativeImage to) {
        // Picks the nearest source pixel, clamped to the image; Mojang's resamples through STB
        // with filtering. With w 4 into a width of 2, tx 0 reads x+1 and tx 1 reads x+3.
        for (int ty = 0; ty < to.height; ty++) {
            for (int tx = 0; tx < to.width; tx++) {
                int sx = x + (int) ((tx + 0.5) * w / to.width), sy = y + (int) ((ty + 0.5) * h / to.height);
                to.setPixelRGBA(tx, ty, getPixelRGBA(Math.min(sx, width - 1), Math.min(sy, height - 1)));
            }
        }
    }

    /** Writes the image as a PNG. */
    public void writeToFile(Path path) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) img.setRGB(x, y, getPixel(x, y));
        try (var out = Files.newOutputStream(path)) {
            if (!ImageIO.write(img, "png", out)) throw new IOException("No PNG writer");
        }
    }

    public void copyFrom(NativeImage other) {
        if (other.width != width || other.height != height) throw new IllegalArgumentException("Image sizes differ");
        System.arraycopy(other.pixels(), 0, pixels(), 0, pixels.length);
    }

    @Override
    public void close() { pixels = null; }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        }
        return y * width + x;
    }

    /** ARGB to ABGR and back. */
    private static int swapRedBlue(int c) { return c & 0xFF00FF00 | (c & 0xFF) << 16 | (c >> 16) & 0xFF; }
}
