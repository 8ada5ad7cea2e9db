package com.quavonix.pose;

/**
 * 姿勢ごとの定義：めり込み判定の範囲（clip）、当たり判定（halfSide・height）、体全体の傾け方（tilt）と、
 * その時の体軸方向のずらし量（lieShift）、床に対するモデルの沈み量（floorY）。
 *
 * <p>姿勢 ID は 0..29（HumanoidModelMixin が手足の角度を持つ）。8 はブロック形態。
 * 数値は 32 ピクセルのプレイヤーモデルを高さ 1.8 として測る（1 ピクセル = {@link #PX}）。
 */
public final class PoseDefs {
    private PoseDefs() {}

    /** モデル 1 ピクセルの長さ（ブロック）。体の高さ 1.8（傾き 4 の平行移動と同じ値）を 32 ピクセルで割る。 */
    private static final double PX = 1.8 / 32;

    /**
     * tilt の値。0 直立、1 うつ伏せに寝る、2 横向きに寝る、4 逆さま、5 少し前傾。
     * LivingEntityRendererMixin は 0・4・5 以外をすべて「寝る」として扱い、2 だけ体軸まわりに 90 度回す。
     */
    private static final int UPRIGHT = 0;
    private static final int LIE = 1;
    private static final int LIE_SIDE = 2;
    private static final int FLIP = 4;
    private static final int LEAN = 5;

    /**
     * 立ち姿勢のめり込み判定範囲：前 min/max、右 min/max、上 min/max（足元基準、ブロック）。
     * バニラの立ち姿勢の当たり判定（幅 0.6、高さ 1.8）と同じ大きさ。
     */
    public static final double[] CLIP_STAND = {-0.15, 0.15, -0.3, 0.3, 0.0, 1.8};

    /**
     * 姿勢 1 つ分の定義。
     *
     * @param clip     めり込み判定の範囲（{@link #CLIP_STAND} と同じ並び、体の向き基準）
     * @param halfSide 当たり判定の半幅（正方形、足元基準）
     * @param height   当たり判定の高さ
     * @param tilt     体全体の傾け方（上の tilt の値）
     * @param lieShift 寝かせた後、体軸方向にずらす量（体の中心を足元の真上に置く）
     * @param floorY   モデルを沈める量（負なら持ち上げる）
     */
    public record Def(double[] clip, double halfSide, float height, int tilt, float lieShift, float floorY) {
    }

    // Shared box sizes. The upright half-width 0.125 is the 0.25-wide posing box that
    // EntityBoundingBoxMixin's HALF_SIDE names; the sitting (1.0 wide), lying (1.9 wide, 0.6 tall)
    // and curled (0.9 wide, 0.95 tall) boxes are the hider-pose hitboxes of part 001.
    private static final double UPRIGHT_HALF = 0.125;
    private static final double SIT_HALF = 0.5;
    private static final double LIE_HALF = 0.95;
    private static final double LIE_HEIGHT = 0.6;
    private static final double CURL_HALF = 0.45;
    private static final double CURL_HEIGHT = 0.95;

    /** 座り・膝立ち：腰（高さ 12px）から脚の厚みの半分（2px）を引いた 10px だけ沈めて、脚を床に着ける。 */
    private static final double SIT_SINK = 10 * PX;
    /** 座った時の頭のてっぺん：32px - 10px = 22px。 */
    private static final double SIT_TOP = 22 * PX;
    /** うつ伏せ：胴の厚みの半分（2px）だけ持ち上げて、胴を床の上に置く。 */
    private static final double LIE_LIFT = 2 * PX;
    /** 横向き：胴の半幅 4px と腕の幅 4px の 8px だけ持ち上げて、下側の腕を床の上に置く。 */
    private static final double SIDE_LIFT = 8 * PX;
    /** 寝た体の中心は足元から 16px（体長 32px の半分）。 */
    private static final double LIE_CENTRE = 16 * PX;
    /** 膝を抱えた体は腰（12px）から頭（32px）まで、中心は 22px。 */
    private static final double CURL_CENTRE = 22 * PX;

    private static final double[] CLIP_SIT = {-0.15, 0.7, -0.3, 0.3, 0.0, SIT_TOP};
    private static final double[] CLIP_LIE = {-0.9, 0.9, -0.45, 0.45, 0.0, 0.35};

    /** インデックスが姿勢 ID。 */
    private static final Def[] DEFS = {
            upright(CLIP_STAND, 1.8),                                          // 0: 直立
            sit(CLIP_SIT),                                                     // 1: 座る（脚を前へ）
            lie(new double[]{-0.9, 0.9, -0.9, 0.9, 0.0, 0.35}),                // 2: 大の字で寝る（水泳中の判定にも使う）
            upright(new double[]{-0.15, 0.6, -0.3, 0.3, 0.0, 1.5}, 1.5),       // 3: しゃがんで腕を前へ（バニラのしゃがみ高さ）
            upright(new double[]{-0.15, 0.15, -0.95, 0.95, 0.0, 1.8}, 1.8),    // 4: T ポーズ（腕先まで 17px）
            upright(CLIP_STAND, 1.8),                                          // 5: 両手を上げる（手先は頭頂と同じ 32px）
            lie(CLIP_LIE),                                                     // 6: うつ伏せで片腕を前へ、脚を少し上げる
            new Def(new double[]{-0.6, 0.6, -0.7, 0.7, 0.0, 0.9}, CURL_HALF,    // 7: 膝を抱えて横向きに寝る
                    (float) CURL_HEIGHT, LIE_SIDE, (float) -CURL_CENTRE, (float) -SIDE_LIFT),
            new Def(new double[]{-0.95, 0.95, -0.95, 0.95, 0.0, 1.9},          // 8: ブロック形態（cube の当たり判定）
                    BlockShapes.CUBE_BOX / 2, (float) BlockShapes.CUBE_BOX, UPRIGHT, 0f, 0f),
            sit(new double[]{-0.7, 0.15, -0.3, 0.3, 0.0, SIT_TOP}),            // 9: 膝立ち（脚を後ろへ）
            upright(CLIP_STAND, 1.8),                                          // 10: 片腕を斜め上へ
            upright(new double[]{-0.15, 0.6, -0.3, 0.3, 0.0, 1.8}, 1.8),       // 11: 片腕で前を指す
            sit(new double[]{-0.35, 0.7, -0.3, 0.3, 0.0, SIT_TOP}),            // 12: 座って後ろに手をつく
            sit(new double[]{-0.15, 0.7, -0.35, 0.35, 0.0, SIT_TOP}),          // 13: 脚を開いて座り、腕を前へ
            sit(CLIP_SIT),                                                     // 14: V 字に座る
            upright(new double[]{-0.15, 0.15, -0.9, 0.9, 0.0, 1.8}, 1.8),      // 15: 大の字で立つ
            new Def(CLIP_STAND, UPRIGHT_HALF, 1.8f, FLIP, 0f, 0f),             // 16: 逆立ち（手先が床に届く）
            upright(CLIP_STAND, 1.8),                                          // 17: 両腕を片側へ、頭を下げる
            new Def(new double[]{-0.5, 0.85, -0.3, 0.3, 0.0, 1.6}, UPRIGHT_HALF, // 18: 前傾して走る（28 度前傾で頭が 0.85 前、1.6 の高さ）
                    1.6f, LEAN, 0f, 0f),
            floor(new double[]{-2.6, 0.55, -0.25, 0.25, 0.0, 0.45}),           // 19: 頭と手足を床に一列に並べる（46px 後ろまで）
            upright(new double[]{-0.15, 0.15, -0.3, 0.3, 0.0, 2.5}, 2.5),      // 20: 胴と頭を 12px 持ち上げる（頭頂 44px）
            floor(new double[]{-1.2, 1.2, -1.2, 1.2, 0.0, 0.45}),              // 21: 体の部品を床にばらまく
            upright(new double[]{-0.15, 0.15, -0.25, 0.25, 12 * PX, 1.8}, 1.8), // 22: 手足なし（胴と頭だけ）
            new Def(new double[]{-4 * PX, 4 * PX, -4 * PX, 4 * PX, 0.0, 8 * PX}, // 23: 床の上の頭だけ（8px の立方体）
                    4 * PX, (float) (8 * PX), UPRIGHT, 0f, 0f),
            upright(new double[]{-0.15, 0.3, -0.3, 0.3, 0.0, 1.8}, 1.8),       // 24: 腕を前で組む
            upright(CLIP_STAND, 1.8),                                          // 25: 片腕を振る
            upright(CLIP_STAND, 1.8),                                          // 26: 片手を顔へ、頭を下げる
            sit(CLIP_SIT),                                                     // 27: 座って片腕を上げる
            upright(new double[]{-0.3, 0.15, -0.9, 0.9, 0.0, 1.8}, 1.8),       // 28: 両腕を横へ広げて少し後ろへ
            upright(CLIP_STAND, 1.8),                                          // 29: お辞儀
    };

    /** 姿勢の数（ID は 0..COUNT-1）。 */
    public static final int COUNT = DEFS.length;

    /**
     * 寄付者向けの姿勢の最初の ID。0..15 が誰でも使える基本の姿勢、16 以降（逆立ちから先）が寄付者向け。
     */
    public static final int FIRST_DONOR_POSE = 16;

    /** 姿勢 ID から定義を返す。範囲外の ID（フリーズの -1 など）は直立（0）の定義。 */
    public static Def def(int pose) {
        // Unlike BlockShapes.of this doesn't cycle: -1 would otherwise give the last pose, and a
        // frozen frame must render upright.
        return pose >= 0 && pose < DEFS.length ? DEFS[pose] : DEFS[0];
    }

    /** 寄付者だけが使える姿勢か。範囲外の ID は false。 */
    public static boolean isDonorPose(int pose) {
        return pose >= FIRST_DONOR_POSE && pose < DEFS.length;
    }

    /** 直立系：細い当たり判定、傾けない。 */
    private static Def upright(double[] clip, double height) {
        return new Def(clip, UPRIGHT_HALF, (float) height, UPRIGHT, 0f, 0f);
    }

    /** 座り・膝立ち：モデルを沈め、当たり判定は頭のてっぺんまで。 */
    private static Def sit(double[] clip) {
        return new Def(clip, SIT_HALF, (float) SIT_TOP, UPRIGHT, 0f, (float) SIT_SINK);
    }

    /** うつ伏せ：体の中心を足元に寄せ、少し持ち上げる。 */
    private static Def lie(double[] clip) {
        return new Def(clip, LIE_HALF, (float) LIE_HEIGHT, LIE, (float) -LIE_CENTRE, (float) -LIE_LIFT);
    }

    /** モデル自体が部品を床に並べる姿勢：傾けず、低く広い当たり判定（頭 8px の高さ）。 */
    private static Def floor(double[] clip) {
        return new Def(clip, LIE_HALF, (float) (8 * PX), UPRIGHT, 0f, 0f);
    }
}
