package com.quavonix.client;

import com.quavonix.network.SetOrientPayload;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.ClientNet;
import com.quavonix.platform.Services;
import com.quavonix.pose.BodyClip;
import com.quavonix.pose.LockTick;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The free-rotate handles. Three coloured rings circle the locked player, one
 * per axis (0 yaw, 1 pitch, 2 roll). Drag a ring to spin that axis.
 *
 * The rings are drawn in the same world→screen projection as {@link Gizmos}.
 * A screen-space radial drag is sign-ambiguous, so the drag resolves the
 * rotation sense from whether the ring's axis faces the camera.
 */
public final class RotateGizmo {
    private RotateGizmo() {}

    /**
     * Colour per axis index: 0 yaw, 1 pitch, 2 roll.
     */
    private static final int[] COLOURS = {0xFF3FD16B, 0xFFE8544A, 0xFF4A8CE8};
    /**
     * Brighter variant of COLOURS for the same axis, used while a ring is hovered or dragged.
     */
    private static final int[] HOT     = {0xFF9BFFC4, 0xFFFF9E96, 0xFF9CC6FF};
    /** Ring radius per axis, multiplied by the player's scale. */
    private static final double[] RADIUS = {0.95, 1.12, 1.29};
    /**
     * 72 dots per ring, one every 5 degrees.
     */
    private static final int SEGMENTS = 72;
    /**
     * Compared against squared distance in ringAt, so the reach is 7px and the threshold is 49.
     */
    private static final double GRAB_PX = 7.0;

    /** Screen-space ring points {@code [axis][segment][x,y]} and the segments
     *  that projected on-screen. */
    private static final double[][][] points = new double[3][SEGMENTS][2];
    /**
     * Cleared only through ringOk. ringAt skips a ring whose ringOk is false, so stale segments
     * are never hit-tested.
     */
    private static final boolean[][] valid = new boolean[3][SEGMENTS];
    private static final boolean[] ringOk = new boolean[3];
    private static final double[] centre = new double[2];
    private static boolean centreOk;

    /** The yaw that {@link #reset} returns to. */
    private static float lockYaw;

    /** -1 = idle, otherwise the axis being dragged. */
    private static int dragAxis = -1;
    /** Cursor angle around the centre at grab, and the axis value at grab. */
    private static double dragStartAngle;
    /**
     * Taken from the rendered value, so grabbing again continues from the angle on screen rather
     * than from a lagging synced one.
     */
    private static float dragStartValue;
    /** The ring under the cursor, or -1. */
    private static int hover = -1;

    /**
     * Leaves points and valid as they are; ringOk alone gates hit-testing.
     */
    private static void clearPoints() { ringOk[0] = ringOk[1] = ringOk[2] = false; }

    /** Drop the drag without sending the final state. */
    static void cancelDrag() { dragAxis = -1; }

    /** Remember the lock yaw and bring the gizmos up. */
    public static void rememberLockYaw(float yaw) {
        lockYaw = yaw;
        Gizmos.show();
    }

    /** Straighten pitch and roll and return the yaw to the remembered lock yaw. */
    public static void reset() {
        // pitch and roll go out first without ending, then the yaw ends the change
        sendNow(1, 0f, false);
        sendNow(2, 0f, false);
        sendNow(0, lockYaw, true);
    }

    /** Send one axis change immediately, throttle bypassed. On release this is
     *  how the final angle reaches the server — the last drag packet may have
     *  gone out up to a throttle window earlier. */
    private static void sendNow(int axis, float value, boolean commit) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p != null) {
            // Seed all three axes before overwriting one, so the other two mirror the current pose
            // instead of stale values.
            if (!hasLocal) seedLocal(p);
            setLocal(axis, value);
        }
        pendingAxis = axis;                                                 // latest value wins
        pendingValue = value;
        // force skips the throttle; commit marks the final value of a change.
        flush(true, commit);
    }

    /**
     * Any axis other than 1 or 2 reads as yaw, matching setLocal.
     */
    private static float localValue(int axis) {
        return switch (axis) {
            case 1 -> localPitch;
            case 2 -> localRoll;
            default -> localYaw;
        };
    }

    // ---- local mirror and throttled send --------------------------------------
    //
    // Our own player renders from local copies of yaw/pitch/roll until the
    // synced values catch up, so drag and reset follow the handle without
    // waiting on the server round trip.

    private static final long SEND_INTERVAL_MS = 100;
    /** A local value this close to its synced counterpart is settled — drop the
     *  mirror and fall back to the synced value. */
    private static final float SETTLED = 0.5f;
    /** Give up waiting on a server that never echoed — restore the synced
     *  values after this. */
    private static final long GIVE_UP_MS = 500;

    /** Live local values for this client's own player. Everyone else renders
     *  from the synced attachments. */
    private static boolean hasLocal;
    private static float localYaw, localPitch, localRoll;

    /** When the last value went out. */
    private static long lastSent;
    /** The latest value waiting on the throttle, and its axis (-1 = none). */
    private static int pendingAxis = -1;
    /**
     * Only one pending slot. A new value for another axis replaces an unsent one for the previous
     * axis.
     */
    private static float pendingValue;

    private static void seedLocal(LocalPlayer p) {
        localYaw   = Services.PLATFORM.get(p, PaintAttachments.LOCK_YAW);
        localPitch = LockTick.pitchOf(p);
        localRoll  = LockTick.rollOf(p);
        hasLocal = true;
    }

    private static void setLocal(int axis, float val) {
        switch (axis) {
            case 1 -> localPitch = val;
            case 2 -> localRoll = val;
            default -> localYaw = val;
        }
    }

    /** Render yaw for this player — the live local value for our own player,
     *  the synced value for others. */
    public static float renderYaw(Player p, float synced) {
        return usingLocal(p) ? localYaw : synced;
    }

    public static float renderPitch(Player p, float synced) {
        return usingLocal(p) ? localPitch : synced;
    }

    public static float renderRoll(Player p, float synced) {
        return usingLocal(p) ? localRoll : synced;
    }

    private static boolean usingLocal(Player p) {
        // only our own player renders from the local mirror
        LocalPlayer self = Minecraft.getInstance().player;
        return hasLocal && self != null && p == self;
    }

    /** Once the synced values have caught up with the latest send, drop the
     *  mirrors and return authority to the attachments. */
    private static void settleLocal() {
        LocalPlayer p = Minecraft.getInstance().player;
        // Never settle mid-drag or with a value still queued, or the mirror would drop and the
        // ring would snap back to the older synced pose.
        if (!hasLocal || p == null || dragAxis >= 0 || pendingAxis >= 0) return;
        float synced = Services.PLATFORM.get(p, PaintAttachments.LOCK_YAW);
        // Yaw is compared around the wrap: 179 and -179 differ by 2, not 358. Pitch and roll are
        // clamped to ±90, so plain subtraction is enough.
        if (Math.abs(Mth.degreesDifference(synced, localYaw)) < SETTLED
                && Math.abs(LockTick.pitchOf(p) - localPitch) < SETTLED
                && Math.abs(LockTick.rollOf(p) - localRoll) < SETTLED) {
            hasLocal = false;      // agreed — drop the mirrors
        } else if (System.currentTimeMillis() - lastSent > GIVE_UP_MS) {
            hasLocal = false;      // server never answered — let the synced value in
        }
    }

    /** Send the pending value if the throttle allows, or if {@code force}. */
    private static void flush(boolean force, boolean commit) {
        // Nothing queued means nothing is sent, even when forced.
        if (pendingAxis < 0) return;
        long now = System.currentTimeMillis();
        if (!force && now - lastSent < SEND_INTERVAL_MS) return;
        lastSent = now;
        int axis = pendingAxis;
        // The slot is cleared before sending; pendingValue is still read afterwards, so the packet
        // carries the latest value.
        pendingAxis = -1;
        ClientNet.sendToServer(new SetOrientPayload(axis, pendingValue, commit));
    }

    private static void send(int axis, float value) {
        // Local first, so this frame renders the new angle; the throttle bounds
        // the packets to ~10Hz.
        LocalPlayer p = Minecraft.getInstance().player;
        if (p != null) {
            if (!hasLocal) seedLocal(p);
            setLocal(axis, value);
        }
        pendingAxis = axis;
        pendingValue = value;
        flush(false, false);
    }

    /**
     * Rings exist only while the gizmos are shown and the player's LOCKED attachment is set.
     */
    private static boolean active(LocalPlayer p) {
        return Gizmos.visible()
                && p != null && Services.PLATFORM.get(p, PaintAttachments.LOCKED);
    }

    /** World-space ring frames {@code [axis][normal, u, v]}. Yaw (0) turns
     *  around the world up; pitch (1) around the yawed basis; roll (2) around
     *  the yawed and pitched basis. */
    private static Vec3[][] ringFrames(LocalPlayer p) {
        // Frames come from the rendered angles, so the rings follow the local mirror during a
        // drag.
        float yaw = renderYaw(p, Services.PLATFORM.get(p, PaintAttachments.LOCK_YAW));
        float pitch = renderPitch(p, LockTick.pitchOf(p));
        Vec3[] yawBasis = BodyClip.basis(yaw, 0f, 0f);
        // The roll frame includes yaw and pitch but not roll, so the roll ring does not turn with
        // its own angle.
        Vec3[] bodyBasis = BodyClip.basis(yaw, pitch, 0f);
        Vec3 up = new Vec3(0, 1, 0);
        return new Vec3[][] {
            {up, yawBasis[0], yawBasis[1]},                                  // yaw
            {yawBasis[1], yawBasis[0], up},                                  // pitch
            {bodyBasis[0], bodyBasis[1], bodyBasis[2]},                      // roll
        };
    }

    /** Project + draw the three rings and remember the screen path for
     *  hit-testing. */
    public static void render(GuiGraphicsExtractor g, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        // Reset every frame, so press and drag never measure around a centre from a frame where
        // the rings were not drawn.
        centreOk = false;
        if (!active(p)) { clearPoints(); hover = -1; return; }
        CameraProjection proj = CameraProjection.of(partialTick);
        if (proj == null) { clearPoints(); return; }

        Vec3 cam = ClientShims.cameraPos();
        // Ring centre is at mid-height of the bounding box, interpolated for the partial tick and
        // made camera-relative.
        Vec3 origin = new Vec3(
                Mth.lerp(partialTick, p.xo, p.getX()),
                Mth.lerp(partialTick, p.yo, p.getY()) + p.getBbHeight() * 0.5,
                Mth.lerp(partialTick, p.zo, p.getZ())).subtract(cam);
        // Sends a queued value once its window has passed, even if no further drag event arrives.
        flush(false, false);  // send a throttled value once its window has passed
        settleLocal();

        Vec3[][] frames = ringFrames(p);
        // Floor of 0.35 keeps rings visible for tiny players. At scale 0.2 the yaw ring radius is
        // 0.95 × 0.35 ≈ 0.33.
        double scale = Math.max(0.35, p.getScale());
        centreOk = proj.project(origin, centre);

        for (int axis = 0; axis < 3; axis++) {
            Vec3 u = frames[axis][1];
            Vec3 v = frames[axis][2];
            double r = RADIUS[axis] * scale;
            // one square dot per segment
            double[][] pts = points[axis];
            boolean[] ok = valid[axis];
            boolean any = false;
            for (int i = 0; i < SEGMENTS; i++) {
                double a = i * 2 * Math.PI / SEGMENTS;
                double cu = Math.cos(a) * r, cv = Math.sin(a) * r;
                ok[i] = proj.project(
                        origin.x + u.x * cu + v.x * cv,
                        origin.y + u.y * cu + v.y * cv,
                        origin.z + u.z * cu + v.z * cv, pts[i]);
                // A ring counts as drawn if any one of its dots projected.
                any |= ok[i];
            }
            ringOk[axis] = any;
            if (!any) continue;
            // While dragging only the dragged ring lights; hover lights a ring only when idle.
            boolean lit = dragAxis == axis || (dragAxis < 0 && hover == axis);
            int col = Gizmos.faded(lit ? HOT[axis] : COLOURS[axis]);
            // 2px square per dot, 4px when lit
            int half = lit ? 2 : 1;
            for (int i = 0; i < SEGMENTS; i++) {
                if (!ok[i]) continue;
                double[] q = pts[i];
                g.fill((int) q[0] - half, (int) q[1] - half,
                       (int) q[0] + half, (int) q[1] + half, col);
            }
        }
    }

    /** The ring nearest the cursor within reach, or -1. */
    public static int ringAt(double mx, double my) {
        // A ghosted gizmo cannot be grabbed even when drawn.
        if (!Gizmos.visible() || Gizmos.ghosted()) return -1;
        int best = -1;
        double bestD = GRAB_PX * GRAB_PX;
        for (int axis = 0; axis < 3; axis++) {
            if (!ringOk[axis]) continue;
            double[][] pts = points[axis];
            boolean[] ok = valid[axis];
            for (int i = 0; i < SEGMENTS; i++) {
                if (!ok[i]) continue;
                double dx = pts[i][0] - mx, dy = pts[i][1] - my;
                double d = dx * dx + dy * dy;
                // Strict less-than: on an exact tie the lower axis keeps the hit.
                if (d < bestD) { bestD = d; best = axis; }
            }
        }
        return best;
    }

    public static void updateHover(double mx, double my) {
        // During a drag the hover stays pinned to the dragged ring.
        hover = dragAxis >= 0 ? dragAxis : ringAt(mx, my);
    }

    public static boolean dragging() { return dragAxis >= 0; }

    /** @return true if a ring was grabbed. */
    public static boolean press(double mx, double my) {
        LocalPlayer p = Minecraft.getInstance().player;
        // The drag angle is measured around the projected centre, so there is no grab without one.
        if (!active(p) || !centreOk) return false;
        int axis = ringAt(mx, my);
        if (axis < 0) return false;
        dragAxis = axis;
        PlacePreview.begin();
        dragStartAngle = Math.atan2(my - centre[1], mx - centre[0]);
        dragStartValue = switch (axis) {
            case 1 -> renderPitch(p, LockTick.pitchOf(p));
            case 2 -> renderRoll(p, LockTick.rollOf(p));
            default -> renderYaw(p, Services.PLATFORM
                    .get(p, PaintAttachments.LOCK_YAW));
        };
        MecchaSound.tap();
        return true;
    }

    /** Rotate with the cursor (1:1 sweep), sense resolved from the camera. */
    public static void drag(double mx, double my, float partialTick) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (dragAxis < 0 || !active(p) || !centreOk) return;
        double now = Math.atan2(my - centre[1], mx - centre[0]);
        // Wrapped to [-180, 180), so crossing the atan2 seam does not jump a full turn. Start at
        // 170° and now at -170° gives -340, which wraps to 20. A sweep past half a turn from the
        // grab reads as the shorter way back.
        float delta = Mth.wrapDegrees((float) Math.toDegrees(now - dragStartAngle));
        Vec3 axis = ringFrames(p)[dragAxis][0];
        CameraProjection proj = CameraProjection.of(partialTick);
        // When the axis faces away, or there is no projection, the screen sweep is inverted.
        double sense = (proj != null && proj.facesCamera(axis)) ? 1.0 : -1.0;
        float value = (float) (dragStartValue + sense * delta);
        // Yaw wraps freely; pitch and roll stop at ±90.
        if (dragAxis == 0) value = Mth.wrapDegrees(value);
        else value = Mth.clamp(value, -90f, 90f);
        send(dragAxis, value);
    }

    /** Drop the axis, then send its final angle — the drag's last throttled
     *  value may be stale. */
    public static void release() {
        if (dragAxis < 0) return;
        int axis = dragAxis;
        // Cleared before sending so settleLocal may run again; sendNow itself does not look at
        // dragAxis.
        dragAxis = -1;
        // the final value rides the local mirror, which is ahead of the synced pose
        sendNow(axis, hasLocal ? localValue(axis) : dragStartValue, true);
        PlacePreview.end();
    }
}
