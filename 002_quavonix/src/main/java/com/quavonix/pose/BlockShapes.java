/*
 * Holds a fixed table of five block forms indexed by form ID, each pairing a visual scale with a
 * collision-box size measured in blocks. Lookups wrap any integer ID onto the table, build a
 * translation key from the form's key, and map a key name back to its ID.
 */
package com.quavonix.pose;

/** ブロック形態ごとの見た目の大きさ（scale*）と当たり判定の大きさ（box*）。 */
public final class BlockShapes {
    private BlockShapes() {}

    /** 形態ごとの定義。scale* は見た目のスケール、box* は当たり判定（ブロック1マス=1.0 の倍率）。 */
    public record Shape(String key, float scaleXZ, float scaleY, double boxXZ, double boxY) {
    }

    /** 5形態。インデックスが形態 ID になる。 */
    public static final Shape[] SHAPES = {
            new Shape("cube",   4.30f, 4.30f, 1.9, 1.9),    // 0: 立方体
            new Shape("slab",   4.30f, 2.15f, 1.9, 0.95),   // 1: 高さ半分の板
            new Shape("carpet", 4.30f, 0.5375f, 1.9, 0.2375), // 2: 薄い板
            new Shape("small",  2.666f, 2.666f, 1.178, 1.178), // 3: 小さめの立方体
            new Shape("pillar", 4.30f, 8.60f, 1.9, 3.8),    // 4: 高さ2倍の柱
    };

    /** cube 形態の見た目スケール。 */
    public static final float CUBE_SCALE = 4.30f;
    /** cube 形態の当たり判定（1マス=1.0 の倍率）。 */
    public static final double CUBE_BOX = 1.9;

    /** 形態 ID から定義を返す。範囲外の ID は循環させて扱う。 */
    public static Shape of(int form) {
        // floorMod keeps negative IDs in range, so form -1 gives index 4 (pillar) and form 7 gives
        // index 2 (carpet).
        return SHAPES[Math.floorMod(form, SHAPES.length)];
    }

    /** 形態名の翻訳キー。 */
    public static String nameKey(int form) {
        return "meccha.block.shape." + of(form).key();
    }

    /** 形態キー文字列の数値逆引き（大文字小文字は区別しない）。知らないキーは -1。 */
    public static int indexOf(String key) {
        // A null key falls through to -1, since equalsIgnoreCase(null) returns false.
        for (int i = 0; i < SHAPES.length; i++) if (SHAPES[i].key().equalsIgnoreCase(key)) return i;
        return -1;
    }
}
