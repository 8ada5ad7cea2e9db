package com.quavonix.pose;

/** 小道具（プロップ）ごとの形と当たり判定の大きさ。形ごとに塗ったキャンバスが別に保存される。 */
public final class PropShapes {
    private PropShapes() {}

    /**
     * 小道具の形 1 つ分の当たり判定の幅と高さ（体のスケール 1 でのブロック数）。{@link BlockShapes} と同じく、
     * 縮んだ体（0.5 倍）では 1.9 がブロック 1 マス弱になる。
     */
    public record Form(double boxXZ, double boxY) {
    }

    /**
     * 小道具の定義。followsLook が true なら体の向きに合わせて回り、false なら向きを固定して描く。
     * forms のインデックスが形 ID になる。
     */
    public record Prop(String key, boolean followsLook, Form[] forms) {
    }

    /** 5 種類。インデックスが小道具 ID になる。 */
    public static final Prop[] PROPS = {
            new Prop("ball", false, new Form[]{                 // 0: 球
                    new Form(1.6, 1.6)}),
            new Prop("barrel", true, new Form[]{               // 1: 樽（横倒しの形は長い軸が体の向きに回る）
                    new Form(1.6, 1.9),                         //    立てた樽
                    new Form(1.9, 1.6)}),                       //    横倒しの樽
            new Prop("cone", false, new Form[]{                 // 2: 円錐
                    new Form(1.6, 1.9)}),
            new Prop("wedge", true, new Form[]{                 // 3: 斜面（傾きが体の向きを向く）
                    new Form(1.9, 1.9),                         //    高い斜面
                    new Form(1.9, 0.95)}),                      //    低い斜面
            new Prop("pyramid", false, new Form[]{              // 4: 四角錐
                    new Form(1.9, 1.4)}),
    };

    /** 小道具 ID から定義を返す。範囲外の ID は循環させて扱う。 */
    public static Prop of(int prop) {
        // Same wrap as BlockShapes.of: of(-1) gives the last prop and of(5) gives the first.
        return PROPS[Math.floorMod(prop, PROPS.length)];
    }

    /** 小道具名の翻訳キー。 */
    public static String nameKey(int prop) {
        return "meccha.prop.shape." + of(prop).key();
    }

    /** 小道具キー文字列の数値逆引き（大文字小文字は区別しない）。知らないキーは -1。 */
    public static int indexOf(String key) {
        for (int i = 0; i < PROPS.length; i++) if (PROPS[i].key().equalsIgnoreCase(key)) return i;
        return -1;
    }

    /** 置き方（variant、コマンドでは 0..15）から形 ID を返す。形の数を超える値は循環させる。 */
    public static int formOf(int prop, int variant) {
        // A prop with one form gives form 0 for every variant; the barrel alternates 0, 1, 0, ...
        return Math.floorMod(variant, of(prop).forms().length);
    }

    /** その置き方の当たり判定の幅。 */
    public static double boxXZOf(int prop, int variant) {
        return of(prop).forms()[formOf(prop, variant)].boxXZ();
    }

    /** その置き方の当たり判定の高さ。 */
    public static double boxYOf(int prop, int variant) {
        return of(prop).forms()[formOf(prop, variant)].boxY();
    }

    /** 体の向きに合わせて回る小道具か。 */
    public static boolean followsLook(int prop) {
        return of(prop).followsLook();
    }
}
