package com.quavonix.client;

import com.quavonix.network.MovePayload;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.ClientNet;
import com.quavonix.platform.Services;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Vector3f;

/**
 * The relocation gizmo: three axis arrows drawn as lines of screen-space handles around the locked player.
 *
 * <p>An arrow's arm is a line of handles, so it can be grabbed anywhere along it. A drag moves along the
 * pressed arrow's axis, converting screen movement into blocks with the arm's projected length. Projection
 * goes through {@link CameraProjection}.
 */
public final class MoveGizmo {
    private MoveGizmo() {}

    /**
     * World unit axes; the index is also the arrow's index in COLOURS, HOT, points and the drag
     * state.
     */
    private static final net.minecraft.world.phys.Vec3[] AXES = {
            new net.minecraft.world.phys.Vec3(1, 0, 0),   // x, red
            new net.minecraft.world.phys.Vec3(0, 1, 0),   // y, green
            new net.minecraft.world.phys.Vec3(0, 0, 1)}; // z, blue
    /** Arrow colours for x, y, z. */
    private static final int[] COLOURS = {0xFFE8544A, 0xFF3FD16B, 0xFF4A8CE8};
    /** Brighter colours while hovered or dragged. */
    private static final int[] HOT = {0xFFFF9E96, 0xFF9BFFC4, 0xFF9CC6FF};

    // Each arm runs from INNER to LENGTH blocks from the body centre, times the player's scale.
    private static final double LENGTH = 1.75;
    /**
     * With scale 1 each arm spans 1.4 to 1.75 blocks from the body centre, so it starts clear of
     * the body.
     */
    private static final double INNER = 1.4;
    /** Handles per arm; grab by the nearest. */
    private static final int SEGMENTS = 16;
    /**
     * Compared as a squared distance, so a handle must be strictly inside 7 px to be grabbed.
     */
    private static final double GRAB_PX = 7.0;
    /** How long after release the preview offset is kept while waiting for the server position. */
    private static final long GIVE_UP_MS = 700L;
    private static final double MIN_SCREEN_LEN = 12.0;

    /** Per arm, per handle (x, y) centres and whether each was in front. */
    private static final double[][][] points = new double[3][SEGMENTS][2];
    private static final boolean[][] valid = new boolean[3][SEGMENTS];
    private static final boolean[] arrowOk = new boolean[3];
    /** Per arm, a unit direction along the projected arm, and how many blocks a screen px spans. */
    private static final double[][] screenDir = new double[3][2];
    private static final double[] blocksPerPx = new double[3];

    /**
     * -1 means no drag in progress; otherwise it is the index into AXES.
     */
    private static int dragAxis = -1;
    /** Where the press landed on screen, and the distance in blocks the drag has asked for so far. */
    private static double dragStartX, dragStartY, wanted;
    private static int hover = -1;
    /** The arm's conversion and screen direction, captured at press so the drag keeps them. */
    private static double dragBlocksPerPx;
    private static double dragDirX;
    private static double dragDirY;
    /** Player position at press, and the position the drag currently points at. */
    private static Vec3 dragOrigin;
    private static Vec3 target;
    private static boolean previewing;
    private static long releasedAt;

    static void cancelDrag() {
        dragAxis = -1;
        previewing = false;
    }

    public static Vec3 renderOffset(Player p) {
        LocalPlayer self = Minecraft.getInstance().player;
        // Only the local player is drawn offset; every other player gets zero.
        return p == self ? renderOffset(p == null ? null : p.getUUID()) : Vec3.ZERO;
    }

    /**
     * The offset the local player is drawn at while a move is previewed. After release it is kept until the
     * real position reaches the target or {@link #GIVE_UP_MS} passes.
     */
    public static Vec3 renderOffset(UUID uuid) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (previewing && target != null && p != null && uuid != null && uuid.equals(p.getUUID())) {
            Vec3 off = target.subtract(p.position());
            // While a drag is live the offset is always kept. After release it ends once within
            // 0.001 blocks of the target (1e-06 squared) or 700 ms after release, whichever comes
            // first.
            if (dragAxis < 0 && (off.lengthSqr() < 1e-06 || System.currentTimeMillis() - releasedAt > GIVE_UP_MS)) {
                previewing = false;
                return Vec3.ZERO;
            }
            return off;
        }
        return Vec3.ZERO;
    }

    /** Translates the pose by a world-space offset, undoing the pose's current linear transform first. */
    public static void translateWorld(PoseStack pose, Vec3 worldOffset) {
        Vector3f d = new Vector3f((float) worldOffset.x, (float) worldOffset.y, (float) worldOffset.z);
        // The pose's 3x3 is inverted on a copy, so the translation lands in world axes however the
        // pose is rotated or scaled, and the pose's matrix is left untouched.
        new Matrix3f(pose.last().pose()).invert().transform(d);
        pose.translate(d.x, d.y, d.z);
    }

    public static Vec3 previewPos(Player p) {
        return p.position().add(renderOffset(p));
    }

    public static boolean dragging() { return dragAxis >= 0; }

    private static void clearPoints() {
        arrowOk[0] = false;
        arrowOk[1] = false;
        arrowOk[2] = false;
    }

    private static boolean active(LocalPlayer p) {
        // The gizmo is live only while gizmos are shown and the local player is locked.
        return Gizmos.visible() && p != null && Services.PLATFORM.get(p, PaintAttachments.LOCKED);
    }

    public static void render(GuiGraphicsExtractor g, float pt) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (!active(p)) {
            // Clearing the arms leaves arrowAt with nothing to hit while the gizmo is hidden.
            clearPoints();
            hover = -1;
            return;
        }
        CameraProjection proj = CameraProjection.of(pt);
        if (proj == null) {
            clearPoints();
            return;
        }
        net.minecraft.world.phys.Vec3 cam = ClientShims.cameraPos();
        // The origin is the body centre (half the bounding-box height), interpolated by partial
        // tick, shifted by the preview offset and made camera-relative.
        net.minecraft.world.phys.Vec3 o = new net.minecraft.world.phys.Vec3(Mth.lerp(pt, p.xo, p.getX()),
                Mth.lerp(pt, p.yo, p.getY()) + p.getBbHeight() * 0.5, Mth.lerp(pt, p.zo, p.getZ()))
                .add(renderOffset(p)).subtract(cam);
        // A floor of 0.35 keeps the arms grabbable on very small players.
        double s = Math.max(0.35, (double) p.getScale());
        for (int a = 0; a < 3; a++) {
            net.minecraft.world.phys.Vec3 d = AXES[a];
            double inner = INNER * s;
            double outer = LENGTH * s;
            double[][] pts = points[a];
            boolean[] ok = valid[a];
            boolean any = false;
            for (int i = 0; i < SEGMENTS; i++) {
                // 16 evenly spaced handles: i = 0 sits at inner and i = 15 at outer.
                double t = inner + (outer - inner) * i / (SEGMENTS - 1.0);
                ok[i] = proj.project(o.x + d.x * t, o.y + d.y * t, o.z + d.z * t, pts[i]);
                any |= ok[i];
            }
            arrowOk[a] = any;

            // Screen direction of the projected arm, and blocks per screen px, so a drag can convert screen
            // movement into blocks.
            blocksPerPx[a] = 0; // 0 marks degenerate: never start a drag off it
            // The direction needs both end handles in front of the camera; otherwise the arm stays
            // at 0 and cannot be dragged.
            if (any && ok[0] && ok[SEGMENTS - 1]) {
                double dx = pts[SEGMENTS - 1][0] - pts[0][0], dy = pts[SEGMENTS - 1][1] - pts[0][1];
                double len = Math.sqrt(dx * dx + dy * dy);
                // Degenerate if the arm projects to only a few px (we're looking along it): dragging would
                // hand back a huge conversion.
                if (len >= 12) {
                    screenDir[a][0] = dx / len;
                    screenDir[a][1] = dy / len;
                    // Example: scale 1 gives 0.35 blocks of arm; a 35 px projection gives 0.01
                    // blocks per px.
                    blocksPerPx[a] = (outer - inner) / len;
                }
            }

            if (any) {
                // While dragging, only the dragged arm is lit, whatever the cursor is over.
                boolean hot = dragAxis == a || (dragAxis < 0 && hover == a);
                int c = Gizmos.faded(hot ? HOT[a] : COLOURS[a]);
                int centre = hot ? 2 : 1;
                for (int i = 0; i < SEGMENTS; i++) {
                    // Square stamps so the arm reads solid; the last three handles are larger, forming the tip.
                    if (!ok[i]) continue;
                    // Half-sizes are 1, or 3 at the tip; each is one more when hot. Squares are
                    // twice that wide.
                    int r = i >= SEGMENTS - 3 ? centre + 2 : centre;
                    g.fill((int) pts[i][0] - r, (int) pts[i][1] - r, (int) pts[i][0] + r, (int) pts[i][1] + r, c);
                }
            }
        }
    }

    /** The arrow under the cursor, else -1. */
    public static int arrowAt(double mx, double my) {
        // A ghosted gizmo still draws but cannot be grabbed.
        if (!Gizmos.visible() || Gizmos.ghosted()) return -1;
        int best = -1;
        // Starts at 49 (7 px squared) and shrinks, so the single nearest handle across all three
        // arms wins.
        double bd = GRAB_PX * GRAB_PX;
        for (int a = 0; a < 3; a++) {
            if (!arrowOk[a]) continue;
            double[][] pts = points[a];
            boolean[] ok = valid[a];
            for (int i = 0; i < SEGMENTS; i++) {
                if (!ok[i]) continue;
                double dx = pts[i][0] - mx, dy = pts[i][1] - my;
                double d = dx * dx + dy * dy;
                if (d < bd) {
                    bd = d;
                    best = a;
                }
            }
        }
        return best;
    }

    public static void updateHover(double mx, double my) {
        // Mid-drag the hover stays locked to the dragged arm.
        hover = dragAxis >= 0 ? dragAxis : arrowAt(mx, my);
    }

    public static boolean press(double mx, double my) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (!active(p)) return false;
        int a = arrowAt(mx, my);
        // blocksPerPx is 0 when an end handle was behind the camera or the arm projected under 12
        // px.
        if (a < 0 || blocksPerPx[a] <= 0) return false; // no arrow, or one too foreshortened to drag
        dragAxis = a;
        dragStartX = mx;
        dragStartY = my;
        // Captured at press so camera movement during the drag does not change the conversion.
        dragBlocksPerPx = blocksPerPx[a];
        dragDirX = screenDir[a][0];
        dragDirY = screenDir[a][1];
        wanted = 0;
        // The drag measures from the real position at press, and target starts there, so the
        // offset begins at zero.
        dragOrigin = p.position();
        target = dragOrigin;
        previewing = true;
        // At press a zero, non-final move is sent; release sends the real offset with the flag
        // set.
        ClientNet.sendToServer(new MovePayload(0, 0, 0, false));
        PlacePreview.begin();
        MecchaSound.tap();
        return true;
    }

    public static void drag(double mx, double my) {
        if (dragAxis < 0 || dragBlocksPerPx <= 0 || dragOrigin == null) return;
        // Projects the mouse delta onto the arm's screen direction. Example: direction (1, 0), 40
        // px right at 0.01 gives 0.4 blocks; moving the other way gives a negative distance.
        double along = (mx - dragStartX) * dragDirX
                + (my - dragStartY) * dragDirY;
        wanted = along * dragBlocksPerPx;
        target = dragOrigin.add(AXES[dragAxis].scale(wanted));
    }

    public static void release() {
        if (dragAxis < 0) return;
        // Read before dragAxis is reset to -1 below.
        net.minecraft.world.phys.Vec3 d = AXES[dragAxis].scale(wanted);
        dragAxis = -1;
        // previewing stays true, so this starts the 700 ms window in which renderOffset keeps the
        // offset while the server position catches up.
        releasedAt = System.currentTimeMillis();
        ClientNet.sendToServer(new MovePayload((float) d.x, (float) d.y, (float) d.z, true));
        PlacePreview.end();
    }
}
