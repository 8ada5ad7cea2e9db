package com.quavonix.pose;

import com.quavonix.MecchaConfig;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** 固定（LOCKED）中のプレイヤーをその場に留める処理と、固定中の体の傾きの読み出し。 */
public final class LockTick {
    private LockTick() {}

    /** 固定した場所：ディメンションと位置。 */
    private record Anchor(Level level, Vec3 pos) {
    }

    /**
     * プレイヤーごとの固定した場所（サーバー側だけ）。キーはプレイヤーのオブジェクトなので、
     * ログアウトや復活で古いオブジェクトが捨てられると一緒に消える。
     */
    private static final Map<ServerPlayer, Anchor> ANCHORS = new WeakHashMap<>();

    /** これ以下のずれ（距離の 2 乗）は戻さない。 */
    private static final double SLACK_SQR = 1.0e-6;

    /** 傾き（pitch・roll）の上限（度）。 */
    private static final float MAX_TILT = 90f;

    /** 毎 tick：固定中なら固定した場所に戻し、固定していなければ場所を忘れる。 */
    public static void onPlayerTick(ServerPlayer p) {
        // Boolean.TRUE.equals treats a missing attachment as unlocked.
        if (!MecchaConfig.LOCK_PIN_ENABLED
                || !Boolean.TRUE.equals(Services.PLATFORM.getOrNull(p, PaintAttachments.LOCKED))) {
            ANCHORS.remove(p);
            return;
        }
        Anchor a = ANCHORS.get(p);
        // The first locked tick, or the first after a change of dimension, anchors where the
        // player stands now.
        if (a == null || a.level() != p.level()) {
            a = new Anchor(p.level(), p.position());
            ANCHORS.put(p, a);
        }
        pin(p, a.pos());
    }

    /** 固定する場所を {@code pos} に移し、すぐにそこへ動かす。 */
    public static void reanchor(ServerPlayer p, Vec3 pos) {
        ANCHORS.put(p, new Anchor(p.level(), pos));
        pin(p, pos);
    }

    /** 固定中の体の前後の傾き（度、±90）。設定がなければ 0。 */
    public static float pitchOf(Player p) {
        return tilt(Services.PLATFORM.getOrNull(p, PaintAttachments.LOCK_PITCH));
    }

    /** 固定中の体の左右の傾き（度、±90）。設定がなければ 0。 */
    public static float rollOf(Player p) {
        return tilt(Services.PLATFORM.getOrNull(p, PaintAttachments.LOCK_ROLL));
    }

    private static float tilt(Float v) {
        // getOrNull reads without attaching a default value to the player.
        return v == null ? 0f : Mth.clamp(v, -MAX_TILT, MAX_TILT);
    }

    /** 速度と落下距離を消し、ずれていれば固定した場所に戻す（向きはそのまま）。 */
    private static void pin(ServerPlayer p, Vec3 pos) {
        // No motion is kept, so unlocking never releases a stored fall or push.
        p.setDeltaMovement(Vec3.ZERO);
        p.fallDistance = 0;
        if (p.position().distanceToSqr(pos) > SLACK_SQR) {
            p.teleportTo(pos.x, pos.y, pos.z);
        }
    }
}
