// Stand-in for Minecraft's Font: text measured (and, by GuiGraphics, drawn) with an AWT font of the game font's size.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class Font {
    /** Glyph rows above the baseline: text drawn at y sits on the baseline y + BASELINE. */
    public static final int BASELINE = 7;

    public final int lineHeight = 9;
    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final FontMetrics metrics;

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(awtFont);
        g.dispose();
    }

    public int width(String text) { return metrics.stringWidth(text); }

    public int width(Component text) { return width(text.getString()); }

    /** The AWT font GuiGraphics draws with. */
    public java.awt.Font awtFont() { return awtFont; }
}
