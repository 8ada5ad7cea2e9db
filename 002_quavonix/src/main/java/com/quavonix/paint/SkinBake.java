package com.quavonix.paint;

/**
 * Flattens a 64×64 skin's base and overlay layers into one opaque image over the base-layer body regions.
 */
public final class SkinBake {

    private SkinBake() {}

    /** Offset from a body part's base-layer texel to its overlay-layer texel. */
    private static int[] overlayDelta(BodyPart part) {
        // Each delta equals the part's overlay rect origin minus its base rect origin. For
        // example, LEFT_LEG goes from (16,48) to (0,48), giving (-16,0). This table must change
        // together with SkinRegions' two rect tables.
        return switch (part) {
            case HEAD -> new int[]{32, 0};
            case BODY -> new int[]{0, 16};
            case RIGHT_ARM -> new int[]{0, 16};
            case LEFT_ARM -> new int[]{16, 0};
            case RIGHT_LEG, RIGHT_LEG_LOWER -> new int[]{0, 16};
            case LEFT_LEG, LEFT_LEG_LOWER -> new int[]{-16, 0};
            // A zero delta makes the overlay lookup hit the base texel itself, which leaves the
            // colour unchanged.
            default -> new int[]{0, 0};
        };
    }

    /**
     * Build a 64×64 image from a skin. For every base-layer texel of a body part, the matching overlay texel wins
     * when its alpha is above 16, otherwise the base texel is used. The result is forced opaque; fully transparent
     * texels become white. Texels outside every body part stay 0.
     */
    public static int[] bake(int[] skin) {
        // skin must hold at least 64×64 ARGB values in row-major order.
        int[] out = new int[SkinRegions.PIXELS];
        for (int y = 0; y < SkinRegions.SIZE; y++) {
            for (int x = 0; x < SkinRegions.SIZE; x++) {
                BodyPart part = SkinRegions.partAt(x, y);
                if (part == null) continue;
                int col = skin[y * SkinRegions.SIZE + x];
                int[] offset = overlayDelta(part);
                int ox = x + offset[0], oy = y + offset[1];
                if (ox >= 0 && ox < SkinRegions.SIZE && oy >= 0 && oy < SkinRegions.SIZE) {
                    int ov = skin[oy * SkinRegions.SIZE + ox];
                    // An overlay texel with alpha 0–16 is treated as empty, so faint overlay
                    // pixels do not hide the base.
                    if (((ov >>> 24) & 0xFF) > 16) col = ov;
                }
                // For example, 0x80123456 becomes 0xFF123456, and any alpha-0 value becomes
                // 0xFFFFFFFF.
                out[SkinRegions.index(x, y)] = ((col >>> 24) & 0xFF) == 0 ? 0xFFFFFFFF : (0xFF000000 | (col & 0x00FFFFFF));
            }
        }
        return out;
    }
}
