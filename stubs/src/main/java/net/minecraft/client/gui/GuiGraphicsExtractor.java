// Stand-in for Minecraft's GuiGraphicsExtractor: fills, AWT text, texture blits, Matrix3x2fStack pose and scissor onto a BufferedImage (via standin.GuiCanvas).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

import standin.GuiCanvas;

public class GuiGraphicsExtractor {
    private final Minecraft minecraft;
    private final GuiCanvas canvas;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    /** Draws onto the image, which covers the whole GUI-scaled window. */
    public GuiGraphicsExtractor(Minecraft minecraft, BufferedImage target) {
        this.minecraft = minecraft;
        this.canvas = new GuiCanvas(target, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    public int guiWidth() { return canvas.guiWidth(); }

    /** The 2D transform everything drawn goes through. */
    public Matrix3x2fStack pose() { return pose; }

    /** The rectangle between the two corners, in ARGB (alpha 0 draws nothing). */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        canvas.fill(poseTransform(), x1, y1, x2, y2, color);
    }

    public void text(Font font, String text, int x, int y, int color) { text(font, text, x, y, color, true); }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color, true); }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) { text(font, text.text(), x, y, color, true); }

    /**
     * Every text goes through here (a recording start overrides it). The colour is ARGB: alpha 0 draws nothing, as in
     * the game. Section-sign codes 0-9 a-f change the colour, r resets it, the others are skipped. The shadow is the
     * colour at a quarter brightness, one pixel down and right.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null || (color >>> 24) == 0) return;
        canvas.formattedText(poseTransform(), font, text, x, y, color, shadow);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        text(font, s, x - font.width(s) / 2, y, color);
    }

    /**
     * Draws the regionWidth x regionHeight area at u, v of a texture that counts as textureWidth x textureHeight into
     * width x height at x, y, its pixels multiplied by the ARGB colour. The texture is the one registered under the
     * id, or the PNG at assets/namespace/path on the class path.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        AbstractTexture tex = minecraft.getTextureManager().getTexture(texture);
        BufferedImage img = tex.uploaded();
        if (img == null) return;
        double sx = img.getWidth() / (double) textureWidth, sy = img.getHeight() / (double) textureHeight;
        canvas.image(poseTransform(), img, tex.isBlurred(), x, y, x + width, y + height, (int) Math.round(u * sx),
                (int) Math.round(v * sy), (int) Math.round((u + regionWidth) * sx), (int) Math.round((v + regionHeight) * sy), color);
    }

    /** Only what falls inside the rectangle (through the pose) is drawn until disableScissor; scissors nest. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        canvas.pushScissor(poseTransform(), x1, y1, x2, y2);
    }

    public void disableScissor() { canvas.popScissor(); }

    private AffineTransform poseTransform() {
        Matrix3x2f m = pose;
        return new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m20(), m.m21());
    }
}
