/*
 * Measures how much of a pose's collision box lies inside block collision shapes by sampling a
 * point grid along a body frame built from yaw, pitch and roll. Box extents come from PoseDefs as
 * six numbers: forward min/max, right min/max and up min/max, each multiplied by the block scale.
 * findValidPosition and snapToWall call hiddenRatio once per candidate position. The acceptance
 * threshold follows the global clipGuard setting through limit().
 */
package com.quavonix.pose;

import com.quavonix.game.GlobalSettings;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** 姿勢ごとの体の判定ボックスがブロックにめり込んでいる割合を測り、位置の可否判定や補正を行う。 */
public final class BodyClip {
    private BodyClip() {}

    /** clipGuard 設定ごとのめり込み率の上限（境界込み、<= で許可）。 */
    public static final double MAX_HIDDEN = 0.10;       // HIGH
    public static final double MID_MAX_HIDDEN = 0.25;   // MEDIUM
    public static final double HARD_MAX_HIDDEN = 0.40;  // LOW

    /** 現在の clipGuard 設定に応じためり込み率の上限。 */
    public static double limit() {
        // A stricter guard allows a smaller ratio. A ratio exactly equal to the limit still
        // passes, because callers compare with <=.
        return switch (GlobalSettings.clipGuard()) {
            case HIGH -> MAX_HIDDEN;
            case MEDIUM -> MID_MAX_HIDDEN;
            case LOW -> HARD_MAX_HIDDEN;
        };
    }

    /** 水泳中は、立ち姿勢（pose < 0）を姿勢 2 の判定ボックスで測る。 */
    public static int measuredPose(net.minecraft.world.entity.player.Player p, int pose) {
        // The swap applies only to a negative (standing) pose while the player is swimming, so
        // explicit poses are measured as given.
        return pose < 0 && p.getPose() == net.minecraft.world.entity.Pose.SWIMMING ? 2 : pose;
    }

    /** yaw・pitch・roll から体の前・右・上の軸を作る。 */
    public static Vec3[] basis(float yaw, float pitch, float roll) {
        // At yaw 0 the forward axis is (0,0,1) and the right axis is (1,0,0). At yaw 90 they
        // become (-1,0,0) and (0,0,1).
        double rad = Math.toRadians(yaw);
        Vec3 fwd = new Vec3(-Math.sin(rad), 0, Math.cos(rad));
        Vec3 right = new Vec3(Math.cos(rad), 0, Math.sin(rad));
        Vec3 up = new Vec3(0, 1, 0);
        // Pitch rotates forward and up within their shared plane and leaves right untouched. A
        // positive pitch tilts forward toward +Y.
        if (pitch != 0.0f) {
            double c = Math.cos(Math.toRadians(pitch));
            double s = Math.sin(Math.toRadians(pitch));
            Vec3 f = fwd.scale(c).add(up.scale(s));
            up = up.scale(c).subtract(fwd.scale(s));
            fwd = f;
        }
        // Roll runs after pitch, so it turns right and up around the already pitched forward axis.
        if (roll != 0.0f) {
            double c = Math.cos(Math.toRadians(roll));
            double s = Math.sin(Math.toRadians(roll));
            Vec3 r = right.scale(c).subtract(up.scale(s));
            up = up.scale(c).add(right.scale(s));
            right = r;
        }
        return new Vec3[]{fwd, right, up};
    }

    /** 回転なし・等倍での、その位置のめり込み率。 */
    public static double hiddenRatio(Level level, Vec3 base, float yaw, int pose) {
        return hiddenRatio(level, base, yaw, pose, 1.0);
    }

    /** 回転なし・スケール指定での、その位置のめり込み率。 */
    public static double hiddenRatio(Level level, Vec3 base, float yaw, int pose, double scale) {
        return hiddenRatio(level, base, yaw, 0.0f, 0.0f, pose, scale);
    }

    /** 判定ボックス内の 5×3×5 点のうち、ブロックの当たり判定の内側にある点の割合。
     *  scale が 0 以下なら 1.0 として扱う。 */
    public static double hiddenRatio(Level level, Vec3 base, float yaw, float pitch, float roll, int formScale,
                                     double blockScale) {
        Vec3[] xyz = basis(yaw, pitch, roll);
        Vec3 fwd = xyz[0];
        Vec3 right = xyz[1];
        Vec3 upAxis = xyz[2];
        double s = blockScale <= 0 ? 1.0 : blockScale;
        // The array is cloned because the next loop scales it in place, which keeps the PoseDefs
        // arrays unchanged. A negative formScale selects the standing box.
        double[] def = formScale < 0 ? PoseDefs.CLIP_STAND.clone() : PoseDefs.def(formScale).clip().clone();
        for (int i = 0; i < def.length; i++) def[i] *= s;
        int inside = 0;
        int total = 0;
        // The grid holds 5×3×5 = 75 samples that include both ends of each range. A forward range
        // of [0,1], for example, is sampled at 0, 0.25, 0.5, 0.75 and 1. With 8 hidden samples the
        // ratio is 8/75 ≈ 0.107, which fails HIGH (0.10) but passes MEDIUM.
        for (int fi = 0; fi <= 4; fi++) {
            double f = lerp(def[0], def[1], fi / 4.0);
            for (int ri = 0; ri <= 2; ri++) {
                double r = lerp(def[2], def[3], ri / 2.0);
                for (int ui = 0; ui <= 4; ui++) {
                    double u = lerp(def[4], def[5], ui / 4.0);
                    Vec3 p = base.add(fwd.scale(f)).add(right.scale(r)).add(upAxis.scale(u));
                    total++;
                    if (isFullOpaque(level, p)) inside++;
                }
            }
        }
        return total == 0 ? 0.0 : (double) inside / total;
    }

    /** 判定ボックスの中心と、最も長い軸に沿って長さの 1/4 ずつ前後にずらした 2 点の計 3 点。 */
    public static Vec3[] corePoints(Vec3 base, float yaw, float pitch, float roll, int formScale,
                                      double blockScale) {
        Vec3[] xyz = basis(yaw, pitch, roll);
        double s = blockScale <= 0 ? 1.0 : blockScale;
        double[] def = formScale < 0 ? PoseDefs.CLIP_STAND.clone() : PoseDefs.def(formScale).clip().clone();
        for (int i = 0; i < def.length; i++) def[i] *= s;
        Vec3 mid = base.add(xyz[0].scale((def[0] + def[1]) / 2.0)).add(xyz[1].scale((def[2] + def[3]) / 2.0))
                .add(xyz[2].scale((def[4] + def[5]) / 2.0));
        double[] len = {def[1] - def[0], def[3] - def[2], def[5] - def[4]};
        // Ties favour the up axis, then forward. Lengths (1, 0.6, 1) therefore pick up.
        int longest = len[2] >= len[0] && len[2] >= len[1] ? 2 : len[0] >= len[1] ? 0 : 1;
        // A quarter of the longest length puts the outer points at the 1/4 and 3/4 marks along
        // that axis.
        Vec3 step = xyz[longest].scale(len[longest] * 0.25);
        return new Vec3[]{mid.subtract(step), mid, mid.add(step)};
    }

    public static boolean insideBlock(Level level, Vec3 p) {
        return isFullOpaque(level, p);
    }

    /** 回転なし・等倍で {@link #findValidPosition(Level, Vec3, float, float, float, int, double)} を行う。 */
    public static java.util.Optional<Vec3> findValidPosition(Level level, Vec3 base, float yaw, int formScale) {
        return findValidPosition(level, base, yaw, formScale, 1.0);
    }

    /** 回転なし・スケール指定で {@link #findValidPosition(Level, Vec3, float, float, float, int, double)} を行う。 */
    public static java.util.Optional<Vec3> findValidPosition(Level level, Vec3 base, float yaw, int formScale,
                                                              double blockScale) {
        return findValidPosition(level, base, yaw, 0.0f, 0.0f, formScale, blockScale);
    }

    /** めり込み率が {@link #limit()} 以下になる近くの位置を探す。現在地が条件を満たせばそのまま返し、
     *  1.5 ブロック以内に見つからなければ empty。 */
    public static java.util.Optional<Vec3> findValidPosition(Level level, Vec3 base, float yaw, float pitch, float roll,
                                                              int formScale, double blockScale) {
        // The current position is tested first, so an acceptable position is returned unchanged
        // without any search.
        if (hiddenRatio(level, base, yaw, pitch, roll, formScale, blockScale) <= limit()) return java.util.Optional.of(base);
        // Candidate directions use only yaw plus world up, while every candidate is still measured
        // with the full pitch and roll.
        double rad = Math.toRadians(yaw);
        Vec3 fwd = new Vec3(-Math.sin(rad), 0, Math.cos(rad));
        Vec3 right = new Vec3(Math.cos(rad), 0, Math.sin(rad));
        // 後ろ・上・左・右・前の順に、近い距離から 0.1 刻みで試す
        Vec3[] dirs = new Vec3[]{
                fwd.scale(-1), new Vec3(0, 1, 0), right.scale(-1), right, fwd};
        // Distances run from 0.1 to 1.5. All five directions are tried at each distance before
        // moving further out, so the nearest distance wins and ties go to the earlier direction.
        // The search can cost up to 75 candidates of 75 samples each.
        for (int i = 1; i <= 15; i++) {
            double d = i / 10.0;
            for (Vec3 dir : dirs) {
                Vec3 cand = base.add(dir.scale(d));
                if (hiddenRatio(level, cand, yaw, pitch, roll, formScale, blockScale) <= limit()) return java.util.Optional.of(cand);
            }
        }
        return java.util.Optional.empty();
    }

    /** めり込み率が {@link #MAX_HIDDEN} を超えるなら {@link #findValidPosition} で逃がす。
     *  そうでなければ X/Z 方向に少しずつ進め、最も近い壁の手前まで寄せる。壁が見つからなければそのまま返す。 */
    public static Vec3 snapToWall(Level level, Vec3 base, float yaw, int formScale) {
        // This check uses the fixed MAX_HIDDEN rather than limit(), and measures with no pitch or
        // roll at scale 1.
        if (hiddenRatio(level, base, yaw, formScale) > MAX_HIDDEN) {
            return findValidPosition(level, base, yaw, formScale).orElse(base);
        }
        double step = 0.05;          // 探索の刻み
        double limit = 0.8;          // 探索する最大距離
        double margin = 0.08;        // これを超えるめり込み率で壁に当たったとみなす
        Vec3[] dirs = {
                new Vec3(1, 0, 0), new Vec3(-1, 0, 0),
                new Vec3(0, 0, 1), new Vec3(0, 0, -1)};
        // The start value lies above the largest reachable distance of 0.8, so the first wall
        // found always replaces it.
        double bestDist = limit + 1.0;
        Vec3 best = base;
        for (Vec3 dir : dirs) {
            double dist = 0.0;
            // Each step must stay at or below margin. At most 16 steps (0.8 / 0.05) are taken per
            // direction; half a step of slack keeps the summed float error from dropping the last.
            while (dist + step <= limit + step / 2 && hiddenRatio(level, base.add(dir.scale(dist + step)), yaw, formScale) <= margin) {
                dist += step;
            }
            // The loop ends either at the range edge or on a step that exceeds the margin, and
            // this check separates the two cases. If the step to 0.25 exceeds the margin, dist
            // stays at 0.20 and the result moves 0.20 along that axis.
            boolean wallAhead = (dist + step <= limit + step / 2) && hiddenRatio(level, base.add(dir.scale(dist + step)), yaw, formScale) > margin;
            if (!wallAhead) continue;
            // The strict < means that among equal distances the first direction in the order +X,
            // -X, +Z, -Z is kept.
            if (dist < bestDist) {
                bestDist = dist;
                best = base.add(dir.scale(dist));
            }
        }
        return best;
    }

    /** その座標がブロックの当たり判定（いずれかの AABB）の内側にあるか。 */
    private static boolean isFullOpaque(Level level, Vec3 p) {
        // BlockPos.containing floors each coordinate, so lx, ly and lz are offsets inside that
        // block and are compared with the shape's boxes in block-local space.
        net.minecraft.core.BlockPos bp = net.minecraft.core.BlockPos.containing(p);
        net.minecraft.world.level.block.state.BlockState bs = level.getBlockState(bp);
        net.minecraft.world.phys.shapes.VoxelShape shape = bs.getCollisionShape(level, bp);
        if (shape.isEmpty()) return false;
        double lx = p.x - bp.getX(), ly = p.y - bp.getY(), lz = p.z - bp.getZ();
        for (net.minecraft.world.phys.AABB box : shape.toAabbs()) {
            // The bounds are inclusive, so a point lying exactly on a box face counts as inside.
            if (lx >= box.minX && lx <= box.maxX && ly >= box.minY && ly <= box.maxY && lz >= box.minZ && lz <= box.maxZ) {
                return true;
            }
        }
        return false;
    }

    /** 線形補間。 */
    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }
}
