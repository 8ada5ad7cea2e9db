/*
 * Finds which texel of a 64x64 skin a cursor or ray touches on a blocky humanoid model. The model
 * is six axis-aligned boxes measured in 1/16-block units, and each box carries six texture
 * rectangles; every method reads this shared static data. pickScreen poses each face, places it at
 * the feet using yaw and scale, and projects its corners through a perspective camera. It then
 * locates the cursor inside each projected quad with barycentric weights and keeps the nearest
 * face, reading the texel from the left/right-mirrored box and face. pick instead moves a world
 * ray into the unposed model frame, intersects it with each box by the slab method and turns the
 * entry point into a texel.
 */
package com.quavonix.client.paint;

import com.quavonix.game.Pose;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Maps a ray or a screen position on the player model to a skin-texel
 * coordinate, using the classic 6-face cube UV layout.
 */
public final class PlayerPaintModel {

    /**
     * Corners (x0,y0,z0)-(x1,y1,z1) are the min and max in model pixels, with y up from the feet
     * and z toward the front. faces holds one {x,y,w,h} texture rect per face index, in the order
     * listed above BOXES.
     */
    private record Box(int x0, int y0, int z0, int x1, int y1, int z1, int[][] faces) {}

    private static int[] rect(int x, int y, int w, int h) {
        return new int[] { x, y, w, h };
    }

    // bit/face index: 0=+X(right), 1=-X(left), 2=+Y(top), 3=-Y(bottom), 4=+Z(front), 5=-Z(back)
    private static final Box[] BOXES = {
        // 0 head
        new Box(-4, 24, -4, 4, 32, 4, new int[][] {
            rect(0, 8, 8, 8), rect(16, 8, 8, 8), rect(8, 0, 8, 8), rect(16, 0, 8, 8), rect(8, 8, 8, 8), rect(24, 8, 8, 8)
        }),
        // 1 torso
        new Box(-4, 12, -2, 4, 24, 2, new int[][] {
            rect(16, 20, 4, 12), rect(28, 20, 4, 12), rect(20, 16, 8, 4), rect(28, 16, 8, 4), rect(20, 20, 8, 12), rect(32, 20, 8, 12)
        }),
        // 2 right arm (arm width 4 all around)
        new Box(4, 12, -2, 8, 24, 2, new int[][] {
            rect(40, 20, 4, 12), rect(48, 20, 4, 12), rect(44, 16, 4, 4), rect(48, 16, 4, 4), rect(44, 20, 4, 12), rect(52, 20, 4, 12)
        }),
        // 3 left arm
        new Box(-8, 12, -2, -4, 24, 2, new int[][] {
            rect(32, 52, 4, 12), rect(40, 52, 4, 12), rect(36, 48, 4, 4), rect(40, 48, 4, 4), rect(36, 52, 4, 12), rect(44, 52, 4, 12)
        }),
        // 4 right leg
        new Box(0, 0, -2, 4, 12, 2, new int[][] {
            rect(0, 20, 4, 12), rect(8, 20, 4, 12), rect(4, 16, 4, 4), rect(8, 16, 4, 4), rect(4, 20, 4, 12), rect(12, 20, 4, 12)
        }),
        // 5 left leg
        new Box(-4, 0, -2, 0, 12, 2, new int[][] {
            rect(16, 52, 4, 12), rect(24, 52, 4, 12), rect(20, 48, 4, 4), rect(24, 48, 4, 4), rect(20, 52, 4, 12), rect(28, 52, 4, 12)
        }),
    };

    /** DEBUG: the 8 world corners of each unposed box for a given yaw/scale,
     *  same placement as pickScreen, for cross-checking the overlay. */
    public static List<Vec3[]> debugBoxCorners(Vec3 feet, float yawDeg, float scale) {
        // A zero, negative or tiny scale falls back to 1, so positions never collapse onto the
        // feet. pickScreen and pick use the same rule.
        if (scale <= 0.001f) scale = 1.0f;
        double yaw = Math.toRadians(yawDeg);
        // front and right are orthonormal horizontal unit vectors for the given yaw. At yaw 0,
        // front is +Z and right is +X in world space.
        Vec3 front = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 right = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        List<Vec3[]> out = new ArrayList<>();
        for (Box b : BOXES) {
            // The first four corners are the bottom (y0) ring and the last four are the top (y1)
            // ring, in the same winding.
            int[][] cs = {
                {b.x0, b.y0, b.z0}, {b.x1, b.y0, b.z0}, {b.x1, b.y0, b.z1}, {b.x0, b.y0, b.z1},
                {b.x0, b.y1, b.z0}, {b.x1, b.y1, b.z0}, {b.x1, b.y1, b.z1}, {b.x0, b.y1, b.z1}
            };
            Vec3[] w = new Vec3[8];
            for (int i = 0; i < 8; i++) {
                // A model pixel is scale/16 blocks, so the head top at y=32 with scale 1 sits 2
                // blocks above the feet.
                w[i] = feet.add(right.scale(cs[i][0] * scale / 16.0))
                    .add(0, cs[i][1] * scale / 16.0, 0)
                    .add(front.scale(cs[i][2] * scale / 16.0));
            }
            out.add(w);
        }
        return out;
    }

    /**
     * Screen-space pick. Each box's six faces are posed, projected to screen
     * and tested against the cursor; the nearest face containing the cursor
     * yields {tx,ty,x0,y0,x1,y1} (texel plus its face rect), or null.
     */
    public static int[] pickScreen(Vec3 camPos, Vec3 camFwd, Vec3 camRight, Vec3 camUp, double fovDeg, double aspect,
                                   int guiW, int guiH, double curX, double curY,
                                   Vec3 feet, float yawDeg, float scale, Pose pose) {
        // After these steps the placement matches debugBoxCorners, except that pose and lying-flat
        // rotation are applied to each corner.
        if (scale <= 0.001f) scale = 1.0f;
        double yaw = Math.toRadians(yawDeg);
        Vec3 front = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 right = new Vec3( Math.cos(yaw), 0, Math.sin(yaw));
        Vec3 up = new Vec3(0, 1, 0);
        // camera basis built by caller (same projection)
        double tan = Math.tan(Math.toRadians(fovDeg) / 2.0);

        double bestZ = Double.MAX_VALUE;
        int[] best = null;

        // Every face of every box is tested, including faces turned away from the camera, so the
        // depth comparison alone decides which face wins.
        for (int bi = 0; bi < BOXES.length; bi++) {
            Box b = BOXES[bi];
            for (int f = 0; f < 6; f++) {
                int[][] lc = faceCornersLocal(b, f); // 4 local corners (x,y,z)
                faceNormal(f, right, front, up);
                double[][] sp = new double[4][];
                boolean ok = true;
                Vec3 worldCenter = Vec3.ZERO;
                for (int i = 0; i < 4; i++) {
                    // Pose is applied in model pixels before yaw and scale, so rotations turn
                    // around fixed shoulder and hip pivots.
                    double[] lp = posed(bi, pose, lc[i][0], lc[i][1], lc[i][2]);
                    Vec3 w = feet.add(right.scale(lp[0] * scale / 16.0))
                                 .add(0, lp[1] * scale / 16.0, 0)
                                 .add(front.scale(lp[2] * scale / 16.0));
                    if (pose == Pose.LYING_FLAT) {
                        w = rotateWorldX(w, feet.add(0, 0.125 * scale, 0), Math.PI / 2.0);
                    }
                    worldCenter = worldCenter.add(w.scale(0.25));
                    double[] p = project(w, camPos, camFwd, camRight, camUp, tan, aspect, guiW, guiH);
                    // If any corner fails to project (behind or too close to the camera), the
                    // whole face is skipped instead of being clipped.
                    if (p == null) { ok = false; break; }
                    sp[i] = p;
                }
                if (!ok) continue;
                double[] uv = quadUV(curX, curY, sp);
                // A null result means the cursor is outside both triangles or the projected quad
                // is degenerate.
                if (uv == null) continue;
                // depth = avg corner z
                double z = (sp[0][2] + sp[1][2] + sp[2][2] + sp[3][2]) / 4.0;
                // Written as !(z < bestZ) so a NaN depth is also rejected. On equal depth the face
                // found first is kept.
                if (!(z < bestZ)) continue;
                bestZ = z;
                // texel taken from the mirrored face rect
                int[] rect = mirrorRect(bi, f);
                int rw = rect[2];
                int rh = rect[3];
                // The u axis is reversed and the rect comes from the mirrored box, so what is
                // painted on the on-screen right arm lands in the left arm's texels.
                double tu = 1.0 - uv[0]; // mirror
                double v = uv[1];
                // Example: a head front hit at uv (0.3,0.6) mirrors to head front rect (8,8,8,8).
                // tu=0.7 gives 5.6, truncated to 5, so tx=13. v gives 4.8, truncated to 4, so
                // ty=12.
                int tx = rect[0] + Math.max(0, Math.min(rw - 1, (int)(tu * rw)));
                int ty = rect[1] + Math.max(0, Math.min(rh - 1, (int)(v * rh)));
                // The last four values are the inclusive corners of the face rect, here
                // {13,12,8,8,15,15}.
                best = new int[] {tx, ty, rect[0], rect[1], rect[0] + rw - 1, rect[1] + rh - 1};
            }
        }
        return best;
    }

    /** DEBUG: project a world point to screen (same camera/fov/gui mapping). */
    public static double[] debugProject(Vec3 w, Vec3 camPos, Vec3 camFwd, Vec3 camRight, Vec3 camUp,
                                        double fovDeg, double aspect, int guiW, int guiH) {
        return project(w, camPos, camFwd, camRight, camUp, Math.tan(Math.toRadians(fovDeg) / 2.0), aspect, guiW, guiH);
    }

    /** Project a world point to screen px. null if behind camera. */
    private static double[] project(Vec3 w, Vec3 camPos, Vec3 fwd, Vec3 right, Vec3 up,
                                    double tan, double aspect, int guiW, int guiH) {
        // zc is depth along the camera's forward axis, and xc and yc are offsets along its right
        // and up axes. The caller must pass an orthonormal basis.
        Vec3 rel = w.subtract(camPos);
        double zc = rel.dot(fwd);
        // Points at 0.05 blocks depth or less are rejected, which also prevents dividing by zero
        // or a negative depth.
        if (zc <= 0.05) return null;
        double xc = rel.dot(right);
        double yc = rel.dot(up);
        // fov is the vertical angle, so horizontal NDC is further divided by aspect. A point
        // straight ahead maps to (guiW/2, guiH/2).
        double ndcX = (xc / zc) / (tan * aspect);
        double ndcY = (yc / zc) / tan;
        double sx = (ndcX + 1.0) / 2.0 * guiW;
        // Screen y grows downward, so positive NDC y is flipped.
        double sy = (1.0 - ndcY) / 2.0 * guiH;
        return new double[] {sx, sy, zc};
    }

    /**
     * Texel hit for a quad given its projected screen points and the
     * corresponding corner texel coords.
     */
    private static int[] quadHit(double cx, double cy, double[][] sp, int[][] tc) {
        // Treat quad as two triangles (0,1,2) and (0,2,3), test each with barycentric.
        int[] hit = triHit(cx, cy, sp[0], sp[1], sp[2], tc[0], tc[1], tc[2]);
        if (hit != null) return hit;
        // The quad splits along the 0-2 diagonal. The second triangle is tried only when the
        // cursor is not in the first.
        return triHit(cx, cy, sp[0], sp[2], sp[3], tc[0], tc[2], tc[3]);
    }

    private static int[] triHit(double px, double py, double[] a, double[] b, double[] c,
                                int[] ta, int[] tb, int[] tc) {
        // d is twice the signed area of triangle abc. A near-zero value, such as a face seen
        // edge-on, has no usable weights.
        double d = (b[1] - c[1]) * (a[0] - c[0]) + (c[0] - b[0]) * (a[1] - c[1]);
        if (Math.abs(d) < 1e-9) return null;
        double wa = ((b[1] - c[1]) * (px - c[0]) + (c[0] - b[0]) * (py - c[1])) / d;
        double wb = ((c[1] - a[1]) * (px - c[0]) + (a[0] - c[0]) * (py - c[1])) / d;
        double wc = 1 - wa - wb;
        // The -1e-3 slack lets cursor points exactly on an edge or on the shared diagonal still
        // count as inside.
        if (wa < -1e-3 || wb < -1e-3 || wc < -1e-3) return null;
        int tx = (int) Math.round(wa * ta[0] + wb * tb[0] + wc * tc[0]);
        int ty = (int) Math.round(wa * ta[1] + wb * tb[1] + wc * tc[1]);
        return new int[] {tx, ty};
    }

    /** Apply the pose transform to a local box corner. */
    private static double[] posed(int bi, Pose pose, double x, double y, double z) {
        // Head (0) and torso (1) are never posed. Only arm (2,3) and leg (4,5) corners move, and
        // only in the listed poses.
        switch (pose) {
            case T_POSE:
                // Shoulders pivot at (±4,24). The right arm's bottom corner (8,12) rotated +90°
                // becomes (16,28), so the arm points straight out sideways.
                if (bi == 2) return rotZ(x, y, z, 4, 24, Math.PI / 2);
                if (bi == 3) return rotZ(x, y, z, -4, 24, -Math.PI / 2);
                break;
            case CURLED:
                if (bi == 2) return rotX(x, y, z, 24, 0, -2.30);
                if (bi == 3) return rotX(x, y, z, 24, 0, -2.30);
                if (bi == 4) return rotX(x, y, z, 12, 0, -2.30);
                if (bi == 5) return rotX(x, y, z, 12, 0, -2.30);
                break;
            case SITTING:
                // Legs swing about the hip line y=12, z=0. At -1.40 rad a foot point (0,0) moves
                // to about y=10, z=11.8, in front of the body as when seated.
                if (bi == 4) return rotX(x, y, z, 12, 0, -1.40);
                if (bi == 5) return rotX(x, y, z, 12, 0, -1.40);
                if (bi == 2) return rotX(x, y, z, 24, 0, -0.30);
                if (bi == 3) return rotX(x, y, z, 24, 0, -0.30);
                break;
            default: break;
        }
        // Other poses, including LYING_FLAT whose rotation pickScreen applies later in world
        // space, leave the corner unchanged as a fresh array.
        return new double[] {x, y, z};
    }

    // Rotates a world point about the X axis through pivot; used for the
    // lying-flat pose.
    static Vec3 rotateWorldX(Vec3 p, Vec3 pivot, double a) {
        double dy = p.y - pivot.y;
        double dz = p.z - pivot.z;
        double c = Math.cos(a), s = Math.sin(a);
        // With a=π/2 this reduces to y'=pivot.y-dz and z'=pivot.z+dy, so a point h above the pivot
        // moves h along +z.
        return new Vec3(p.x, pivot.y + dy * c - dz * s, pivot.z + dy * s + dz * c);
    }

    /**
     * Same rotation as rotateWorldX, but about a Z-parallel line through the pivot, turning x and
     * y and keeping z.
     */
    static Vec3 rotateWorldZ(Vec3 p, Vec3 pivot, double a) {
        double dx = p.x - pivot.x;
        double dy = p.y - pivot.y;
        double c = Math.cos(a), s = Math.sin(a);
        return new Vec3(pivot.x + dx * c - dy * s, pivot.y + dx * s + dy * c, p.z);
    }

    /**
     * Turns (y,z) about the pivot (py,pz) by angle a in radians, leaving x unchanged.
     */
    private static double[] rotX(double x, double y, double z, double py, double pz, double a) {
        double cy = y - py, cz = z - pz;
        double c = Math.cos(a), s = Math.sin(a);
        return new double[] { x, cy * c - cz * s + py, cy * s + cz * c + pz };
    }
    /**
     * Turns (x,y) about the pivot (px,py) by angle a in radians, leaving z unchanged.
     */
    private static double[] rotZ(double x, double y, double z, double px, double py, double a) {
        double cx = x - px, cy = y - py;
        double c = Math.cos(a), s = Math.sin(a);
        return new double[] { cx * c - cy * s + px, cx * s + cy * c + py, z };
    }

    /** (u,v) of the cursor within a quad given its 4 projected screen points.
     *  Solved via two triangles with matching uv corners. */
    private static double[] quadUV(double cx, double cy, double[][] sp) {
        // uv corners: (0,0),(1,0),(1,1),(0,1)
        double[] uv = triUV(cx, cy, sp[0], sp[1], sp[2], 0, 0, 1, 0, 1, 1);
        if (uv != null) return uv;
        // Example: a cursor at the centre of a square quad lies on the 0-2 diagonal with weights
        // (0.5,0,0.5), which gives uv (0.5,0.5).
        return triUV(cx, cy, sp[0], sp[2], sp[3], 0, 0, 1, 1, 0, 1);
    }

    private static double[] triUV(double px, double py, double[] a, double[] b, double[] c,
                                  double ua, double va, double ub, double vb, double uc, double vc) {
        double d = (b[1] - c[1]) * (a[0] - c[0]) + (c[0] - b[0]) * (a[1] - c[1]);
        if (Math.abs(d) < 1e-9) return null;
        double wa = ((b[1] - c[1]) * (px - c[0]) + (c[0] - b[0]) * (py - c[1])) / d;
        double wb = ((c[1] - a[1]) * (px - c[0]) + (a[0] - c[0]) * (py - c[1])) / d;
        double wc = 1 - wa - wb;
        if (wa < -1e-3 || wb < -1e-3 || wc < -1e-3) return null;
        // The weights interpolate the per-corner uv. Outside values stay within about 1e-3 of the
        // 0..1 range.
        return new double[] { wa * ua + wb * ub + wc * uc, wa * va + wb * vb + wc * vc };
    }

    /** The face rect {x0,y0,x1,y1} containing texel (tx,ty), or the whole 64x64 texture. */
    public static int[] faceRectContaining(int tx, int ty) {
        // The first match in box order, then face order, wins. Example: texel (10,10) misses head
        // faces 0 to 3 and falls in the front rect (8,8,8,8), giving {8,8,15,15}.
        for (Box b : BOXES) {
            for (int[] face : b.faces) {
                if (tx >= face[0] && tx < face[0] + face[2]
                    && ty >= face[1] && ty < face[1] + face[3]) {
                    return new int[] { face[0], face[1],
                        face[0] + face[2] - 1, face[1] + face[3] - 1 };
                }
            }
        }
        // Texels outside every listed rect fall back to the whole texture.
        return new int[] { 0, 0, 63, 63 };
    }

    /** All six face rects {x,y,w,h} of the box containing texel (tx,ty), or null. */
    public static List<int[]> partRectsContaining(int tx, int ty) {
        // The list holds copies of all six rects of the first box that owns the texel, so callers
        // can change them without touching BOXES. Texels in no rect give null.
        for (Box b : BOXES) {
            for (int[] face : b.faces) {
                if (tx >= face[0] && tx < face[0] + face[2]
                    && ty >= face[1] && ty < face[1] + face[3]) {
                    List<int[]> out = new ArrayList<>();
                    for (int[] f : b.faces) out.add(new int[] { f[0], f[1], f[2], f[3] });
                    return out;
                }
            }
        }
        return null;
    }

    /** Face rect {x,y,w,h} of the mirrored box, with the left/right faces swapped. */
    private static int[] mirrorRect(int boxIndex, int face) {
        int mb = MIRROR_BOX[boxIndex];
        // Faces 0 and 1 swap, and the others keep their index. Example: right arm (2) face 0 maps
        // to left arm (3) face 1, rect (40,52,4,12).
        int mf = face == 0 ? 1 : (face == 1 ? 0 : face);
        int[] rect = BOXES[mb].faces[mf];
        return new int[] { rect[0], rect[1], rect[2], rect[3] };
    }

    /** Outward normal of face f in the yawed model frame. */
    private static Vec3 faceNormal(int f, Vec3 right, Vec3 front, Vec3 up) {
        return switch (f) {
            case 0 -> right; case 1 -> right.scale(-1); case 2 -> up; case 3 -> up.scale(-1);
            case 4 -> front; default -> front.scale(-1); };
    }

    /**
     * Corner 0 and corner 1 run along the face's u direction at v=0, and corners 3 and 2 at v=1.
     * The order matches the u/v conventions of toTexel, and the u direction is reversed again when
     * pickScreen mirrors.
     */
    private static int[][] faceCornersLocal(Box b, int f) {
        return switch (f) {
            case 0 -> new int[][] {{b.x1, b.y1, b.z0}, {b.x1, b.y1, b.z1}, {b.x1, b.y0, b.z1}, {b.x1, b.y0, b.z0}};
            case 1 -> new int[][] {{b.x0, b.y1, b.z1}, {b.x0, b.y1, b.z0}, {b.x0, b.y0, b.z0}, {b.x0, b.y0, b.z1}};
            case 2 -> new int[][] {{b.x1, b.y1, b.z0}, {b.x0, b.y1, b.z0}, {b.x0, b.y1, b.z1}, {b.x1, b.y1, b.z1}};
            case 3 -> new int[][] {{b.x1, b.y0, b.z1}, {b.x0, b.y0, b.z1}, {b.x0, b.y0, b.z0}, {b.x1, b.y0, b.z0}};
            case 4 -> new int[][] {{b.x1, b.y1, b.z1}, {b.x0, b.y1, b.z1}, {b.x0, b.y0, b.z1}, {b.x1, b.y0, b.z1}};
            default -> new int[][] {{b.x0, b.y1, b.z0}, {b.x1, b.y1, b.z0}, {b.x1, b.y0, b.z0}, {b.x0, b.y0, b.z0}};
        };
    }

    /** Corner texels of face f: top-left, top-right, bottom-right, bottom-left. */
    private static int[][] faceCornerTexels(Box b, int f) {
        // Corner texels are inclusive, so a rect (8,8,8,8) has corners from (8,8) to (15,15).
        int[] rect = b.faces[f];
        int x0 = rect[0], y0 = rect[1];
        int x1 = rect[0] + rect[2] - 1, y1 = rect[1] + rect[3] - 1;
        return switch (f) {
            case 0 -> new int[][] {{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}}; // right
            case 1 -> new int[][] {{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}}; // left
            case 2 -> new int[][] {{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}}; // top
            case 3 -> new int[][] {{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}}; // bottom
            case 4 -> new int[][] {{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}}; // front (+Z)
            default -> new int[][] {{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}}; // back (-Z)
        };
    }

    // Mirror mapping: right arm(2) <-> left arm(3), right leg(4) <-> left leg(5);
    // head and torso map to themselves. Faces 0 and 1 swap, the others stay.
    private static final int[] MIRROR_BOX = {0, 1, 3, 2, 5, 4};

    private static int[][] mirroredTexels(int boxIndex, int face) {
        int mb = MIRROR_BOX[boxIndex];
        int mf = face == 0 ? 1 : (face == 1 ? 0 : face);
        int[] rect = BOXES[mb].faces[mf];
        int x0 = rect[0], y0 = rect[1];
        int x1 = rect[0] + rect[2] - 1, y1 = rect[1] + rect[3] - 1;
        // The corners of the mirrored rect come back with x reversed: top-right, top-left,
        // bottom-left, bottom-right.
        return new int[][] {{x1, y0}, {x0, y0}, {x0, y1}, {x1, y1}};
    }

    public static int[] pick(Vec3 cam, Vec3 dir, Vec3 feet, float yawDeg, float scale) {
        if (scale <= 0.001f) scale = 1.0f;
        double yaw = Math.toRadians(yawDeg);
        Vec3 front = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 right = new Vec3( Math.cos(yaw), 0, Math.sin(yaw));
        // Because right and front are orthonormal, these dot products undo the world placement
        // used by pickScreen. Pose is not applied here.
        Vec3 rel = cam.subtract(feet);
        // transform into local model px
        double ox = (rel.dot(right)) / scale * 16.0;
        double oy = (rel.y)          / scale * 16.0;
        double oz = (rel.dot(front)) / scale * 16.0;
        // The direction is scaled like the origin, so the ray parameter t is the same one along
        // the world ray, and comparing t values across boxes picks the nearest.
        double dx = (dir.dot(right)) / scale * 16.0;
        double dy = (dir.y)          / scale * 16.0;
        double dz = (dir.dot(front)) / scale * 16.0;

        double bestT = Double.MAX_VALUE;
        int[] best = null;
        for (Box b : BOXES) {
            double[] hit = intersect(b, ox, oy, oz, dx, dy, dz);
            if (hit == null) continue;
            double t = hit[0];
            if (t < bestT) {
                bestT = t;
                int face = (int) hit[1];
                double hx = ox + t * dx, hy = oy + t * dy, hz = oz + t * dz;
                best = toTexel(b, face, hx, hy, hz);
            }
        }
        // The texel comes from the hit box's own face without mirroring. The result is null when
        // no box is hit.
        return best;
    }

    private static double[] intersect(Box b, double ox, double oy, double oz,
                                      double dx, double dy, double dz) {
        // Slab method: tmin is the latest entry and tmax the earliest exit across the three axes,
        // with face recording which plane gave tmin.
        double tmin = -1e9, tmax = 1e9;
        int face = -1;
        double[] o = {ox, oy, oz}, d = {dx, dy, dz};
        int[] lo = {b.x0, b.y0, b.z0}, hi = {b.x1, b.y1, b.z1};
        // face indices min/max on each axis (idx 2 = +Y top)
        int[] faceLo = {1, 3, 5}; // -X(left), -Y(bottom), -Z(back)
        int[] faceHi = {0, 2, 4}; // +X(right), +Y(top), +Z(front)
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                // A ray parallel to an axis misses unless its origin already lies inside that
                // slab.
                if (o[i] < lo[i] || o[i] > hi[i]) return null;
            } else {
                double inv = 1 / d[i];
                double t1 = (lo[i] - o[i]) * inv;
                double t2 = (hi[i] - o[i]) * inv;
                int f1 = faceLo[i], f2 = faceHi[i];
                // After the swap, t1 is the entry plane for this direction. A ray moving toward -X
                // enters through the +X face (0).
                if (t1 > t2) { double tt = t1; t1 = t2; t2 = tt; int ff = f1; f1 = f2; f2 = ff; }
                if (t1 > tmin) { tmin = t1; face = f1; }
                if (t2 < tmax) { tmax = t2; }
                if (tmin > tmax) return null;
            }
        }
        // A box behind the ray misses, and so does a box containing the origin (tmin<0). Example:
        // from (0,28,20) going -Z, the head is entered at t=16 on face 4.
        if (tmin < 0 || tmax < 0) return null;
        return new double[] { tmin, face };
    }

    private static int[] toTexel(Box b, int face, double hx, double hy, double hz) {
        int[] rect = b.faces[face];
        double u, v;
        // Each u,v pair measures from the face edge that maps to the rect's left or top. In the
        // example above, the hit (0,28,4) gives u=0.5 and v=0.5, so the texel is (12,12).
        double w = b.x1 - b.x0, h = b.y1 - b.y0, d = b.z1 - b.z0;
        switch (face) {
            case 0: // +X right: u by z, v by y(top)
                u = (hz - b.z0) / d; v = (b.y1 - hy) / h; break;
            case 1: // -X left
                u = (b.z1 - hz) / d; v = (b.y1 - hy) / h; break;
            case 2: // +Y top: u by x, v by z
                u = (b.x1 - hx) / w; v = (hz - b.z0) / d; break;
            case 3: // -Y bottom
                u = (b.x1 - hx) / w; v = (b.z1 - hz) / d; break;
            case 4: // +Z front
                u = (b.x1 - hx) / w; v = (b.y1 - hy) / h; break;
            case 5: // -Z back
                u = (hx - b.x0) / w; v = (b.y1 - hy) / h; break;
            default:
                u = v = 0;
        }
        int tx = rect[0] + clampIdx(u, rect[2]);
        int ty = rect[1] + clampIdx(v, rect[3]);
        return new int[] { tx, ty };
    }

    private static int clampIdx(double frac, int size) {
        // Floor and clamp keep hits on the far edge (frac=1) inside the rect, at index size-1.
        int i = (int) Math.floor(frac * size);
        if (i < 0) i = 0;
        if (i >= size) i = size - 1;
        return i;
    }

    private PlayerPaintModel() {}
}
