// The drawing core GuiGraphics (1.21.1) and GuiGraphicsExtractor (later) share: fills, AWT text, image blits and scissor onto a BufferedImage.
package standin;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

public final class GuiCanvas {
    private final Graphics2D g;
    private final AffineTransform base;
    private final int guiWidth;
    private final int guiHeight;
    /** Scissor rectangles in GUI coordinates, innermost last (each already cut to the one before). */
    private final Deque<Rectangle2D> scissors = new ArrayDeque<>();

    /** Draws onto the image, scaled so that guiWidth x guiHeight covers it. */
    public GuiCanvas(BufferedImage target, int guiWidth, int guiHeight) {
        this.g = target.createGraphics();
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.base = AffineTransform.getScaleInstance(target.getWidth() / (double) guiWidth, target.getHeight() / (double) guiHeight);
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public int guiWidth() { return guiWidth; }

    /** The rectangle between the two corners, in ARGB (alpha 0 draws nothing). */
    public void fill(AffineTransform pose, float x1, float y1, float x2, float y2, int argb) {
        use(pose);
        g.setColor(new Color(argb, true));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** The text with its baseline at x, baselineY, in ARGB. */
    public void text(AffineTransform pose, java.awt.Font font, String text, float x, float baselineY, int argb) {
        use(pose);
        g.setFont(font);
        g.setColor(new Color(argb, true));
        g.drawString(text, x, baselineY);
    }

    /** The colours of the sixteen formatting codes 0-9 and a-f, as a text's section-sign codes pick them. */
    private static final int[] CODE_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    /**
     * Text as the game's font draws it, top left at x, y: section-sign codes 0-9 a-f change the colour, r resets it,
     * the others are skipped. The shadow is the colour at a quarter brightness, one pixel down and right. Returns the
     * x after the text.
     */
    public int formattedText(AffineTransform pose, net.minecraft.client.gui.Font font, String text, int x, int y, int argb, boolean shadow) {
        int cx = x;
        int current = argb;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                cx = run(pose, font, run, cx, y, current, shadow);
                char code = Character.toLowerCase(text.charAt(++i));
                int index = "0123456789abcdef".indexOf(code);
                if (index >= 0) current = argb & 0xFF000000 | CODE_COLORS[index];
                else if (code == 'r') current = argb;
            } else {
                run.append(c);
            }
        }
        return run(pose, font, run, cx, y, current, shadow);
    }

    private int run(AffineTransform pose, net.minecraft.client.gui.Font font, StringBuilder run, int x, int y, int argb, boolean shadow) {
        if (run.length() == 0) return x;
        String s = run.toString();
        run.setLength(0);
        int baseline = y + net.minecraft.client.gui.Font.BASELINE;
        if (shadow) text(pose, font.awtFont(), s, x + 1, baseline + 1, (argb & 0xFCFCFC) >> 2 | argb & 0xFF000000);
        text(pose, font.awtFont(), s, x, baseline, argb);
        return x + font.width(s);
    }

    /** The text without its section-sign formatting codes. */
    public static String plain(String text) { return text.replaceAll("\u00a7.", ""); }

    /**
     * Draws the source rectangle sx1, sy1 - sx2, sy2 of the image into x1, y1 - x2, y2; smoothed when blur is set.
     * A tint other than opaque white multiplies each pixel's channels (alpha too) by the tint's.
     */
    public void image(AffineTransform pose, BufferedImage img, boolean blur, int x1, int y1, int x2, int y2,
                      int sx1, int sy1, int sx2, int sy2, int tint) {
        if (tint != 0xFFFFFFFF) {
            int w = Math.max(1, Math.abs(sx2 - sx1)), h = Math.max(1, Math.abs(sy2 - sy1));
            int ox = Math.min(sx1, sx2), oy = Math.min(sy1, sy2);
            BufferedImage tinted = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int px = ox + x, py = oy + y;
                    int c = px >= 0 && py >= 0 && px < img.getWidth() && py < img.getHeight() ? img.getRGB(px, py) : 0;
                    tinted.setRGB(x, y, multiply(c, tint));
                }
            }
            img = tinted;
            sx1 -= ox;
            sx2 -= ox;
            sy1 -= oy;
            sy2 -= oy;
        }
        use(pose);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, blur
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(img, x1, y1, x2, y2, sx1, sy1, sx2, sy2, null);
    }

    /** Limits drawing to the rectangle (through the pose, as its bounding box) inside the current scissor. */
    public void pushScissor(AffineTransform pose, int x1, int y1, int x2, int y2) {
        Rectangle2D r = pose.createTransformedShape(new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2),
                Math.abs(x2 - x1), Math.abs(y2 - y1))).getBounds2D();
        Rectangle2D outer = scissors.peekLast();
        if (outer != null) {
            Rectangle2D cut = new Rectangle2D.Double();
            Rectangle2D.intersect(outer, r, cut);
            r = cut.getWidth() < 0 || cut.getHeight() < 0 ? new Rectangle2D.Double(cut.getX(), cut.getY(), 0, 0) : cut;
        }
        scissors.addLast(r);
        applyScissor();
    }

    /** Back to the scissor before the last push (none when the stack runs out). */
    public void popScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.removeLast();
        applyScissor();
    }

    private void applyScissor() {
        g.setTransform(base);
        g.setClip(scissors.isEmpty() ? null : scissors.peekLast());
    }

    /** The GUI transform (GUI pixels to image pixels) followed by the pose. */
    private void use(AffineTransform pose) {
        AffineTransform t = new AffineTransform(base);
        t.concatenate(pose);
        g.setTransform(t);
    }

    /** Each ARGB channel times the tint's, over 255. */
    public static int multiply(int argb, int tint) {
        int a = (argb >>> 24) * (tint >>> 24) / 255;
        int r = (argb >> 16 & 0xFF) * (tint >> 16 & 0xFF) / 255;
        int gr = (argb >> 8 & 0xFF) * (tint >> 8 & 0xFF) / 255;
        int b = (argb & 0xFF) * (tint & 0xFF) / 255;
        return a << 24 | r << 16 | gr << 8 | b;
    }
}
