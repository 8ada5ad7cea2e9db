package com.quavonix.client;

import com.quavonix.paint.BodyPart;

/**
 * The brush and palette state of the paint mode: the swatch row (saved per world through
 * {@link ClientPalettePresets}), the selected swatch, an optional 8x8 texture stamp taken from a
 * block, the body parts hidden while painting, and whether the current room allows the texture
 * brush.
 */
public final class ClientPaintState {

    private ClientPaintState() {}

    /** The swatches a world starts with until the player samples colours of their own. */
    private static final int[] DEFAULT_PALETTE = {
            0xFFFFFFFF, 0xFF1D1D21, 0xFF8E8E86, 0xFF7A5A3A,
            0xFF5E7C16, 0xFF3C44AA, 0xFFB02E26, 0xFFFED83D};

    /** Always opaque ARGB, at least one swatch. */
    private static int[] palette = DEFAULT_PALETTE.clone();
    private static int selected;

    /**
     * Row-major 8x8 texels of a block face, or null while the plain colour brush is active.
     * Tiled over the canvas by texel coordinate, so neighbouring strokes line up.
     */
    private static int[] stamp;

    /** Bits as {@code HumanoidModelMixin.applyHidden}: 1 head, 2 body, 4/8 arms, 0x10/0x20 legs. */
    private static int hiddenParts;

    /** Room config[7]; null outside a room. */
    private static Integer roomTextureBrush;

    /** The saved palette of the world just joined, or null for the default one. */
    public static void setPreset(int[] preset) {
        palette = preset == null || preset.length == 0 ? DEFAULT_PALETTE.clone() : preset.clone();
        // Saved colours are stored opaque, but an edited file could hold anything.
        for (int i = 0; i < palette.length; i++) palette[i] |= 0xFF000000;
        selected = Math.min(selected, palette.length - 1);
    }

    /** A copy of the swatches, for drawing. */
    public static int[] palette() {
        return palette.clone();
    }

    public static int selected() {
        return selected;
    }

    /** Picks a swatch and drops any texture stamp, so the next stroke paints that colour. */
    public static void select(int index) {
        if (index < 0 || index >= palette.length) return;
        selected = index;
        stamp = null;
    }

    /** The selected swatch's colour. */
    public static int colour() {
        return palette[selected];
    }

    /** Stores a sampled colour in the selected swatch and saves the palette for this world. */
    public static void setColour(int argb) {
        palette[selected] = argb | 0xFF000000;
        stamp = null;
        ClientPalettePresets.save(palette);
    }

    /** Whether the room lets players stamp block textures; anything goes outside a room. */
    public static boolean textureBrushAllowed() {
        return roomTextureBrush == null || roomTextureBrush != 0;
    }

    public static void setRoomTextureBrush(Integer value) {
        roomTextureBrush = value;
        // A room that forbids the texture brush takes a loaded stamp away at once.
        if (!textureBrushAllowed()) stamp = null;
    }

    /** Loads an 8x8 stamp; ignored when the room forbids it or the array is not 64 texels. */
    public static void setStamp(int[] texels) {
        if (!textureBrushAllowed() || texels == null || texels.length != 64) return;
        stamp = texels.clone();
    }

    /** The stamp's texels, or null while painting plain colour. */
    public static int[] stamp() {
        return stamp == null ? null : stamp.clone();
    }

    /** The colour the brush lays at canvas texel (x, y): the stamp tiled, or the swatch colour. */
    public static int brushAt(int x, int y) {
        int[] s = stamp;
        return s == null ? colour() : s[(y & 7) * 8 + (x & 7)];
    }

    public static int hiddenParts() {
        return hiddenParts;
    }

    /** Hides or shows one part; a lower leg toggles its whole leg, the model has one part for both. */
    public static void toggleHidden(BodyPart part) {
        BodyPart whole = switch (part) {
            case LEFT_LEG_LOWER -> BodyPart.LEFT_LEG;
            case RIGHT_LEG_LOWER -> BodyPart.RIGHT_LEG;
            default -> part;
        };
        hiddenParts ^= 1 << whole.ordinal();
    }

    /** Shows every part again. */
    public static void showAll() {
        hiddenParts = 0;
    }
}
