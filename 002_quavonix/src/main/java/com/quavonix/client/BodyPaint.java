package com.quavonix.client;

import com.quavonix.item.ChameleonArmor;
import com.quavonix.network.CanvasDeltaPayload;
import com.quavonix.network.SetCanvasPayload;
import com.quavonix.network.SetPropCanvasPayload;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.BodyPart;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.paint.SkinRegions;
import com.quavonix.platform.ClientNet;
import com.quavonix.platform.Services;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The local paint session and the model capture behind it.
 *
 * <p>While painting, the local player's canvas (or the worn prop's canvas) is edited in place and
 * drawn at once from {@link #localCanvas} / {@link #localPropCanvas}; the changed texels go to the
 * server a few times a second, as {@link CanvasDeltaPayload} runs of (start index, length, ARGB) or
 * as a whole {@link SetCanvasPayload} / {@link SetPropCanvasPayload}. When the session ends the
 * canvas is kept in {@link BodyPaintStore} / {@link PropPaintStore} under the active slot, and the
 * local copy is shown until the synced attachment has caught up.
 *
 * <p>The cursor is mapped to canvas texels through the model itself: each frame the paint layer
 * hands over the posed parts of the local avatar ({@link #capturePart}), whose quads are kept in
 * world space with their texel UVs, projected with {@link CameraProjection} and hit-tested.
 */
public final class BodyPaint {

    private BodyPaint() {}

    /** Ticks between two sends of a running session. */
    private static final int SEND_EVERY = 4;
    /** How long a finished session's canvas is shown while the server's copy is awaited. */
    private static final int PENDING_TICKS = 60;
    /** Reach of the eyedropper into the world, in blocks. */
    private static final double SAMPLE_REACH = 32.0;
    /** Prop canvases are kept at the base size only ({@link PropPaintStore}). */
    private static final int PROP_SIZE = BodyCanvas.SIZE;

    // ---- session -----------------------------------------------------------

    /** The painting player; null while no session runs. */
    private static UUID owner;
    /** True when the worn prop's canvas is painted instead of the body. */
    private static boolean prop;
    /** The live pixels, edited in place, and the canvas wrapping them. */
    private static int[] live;
    private static BodyCanvas liveCanvas;
    private static int size;
    /** Texels changed since the last send, and whether the whole canvas must go out. */
    private static final BitSet dirty = new BitSet();
    private static boolean fullDirty;
    private static int sinceSend;

    /** Bumped on every local edit so the canvas textures re-upload. */
    private static int bodyVersion;
    private static int propVersion;

    /** A finished session's canvas, shown until the synced one matches or the time runs out. */
    private static BodyCanvas pendingBody;
    private static BodyCanvas pendingProp;
    private static UUID pendingOwner;
    private static int pendingTicks;

    /** Whether a paint session runs. */
    public static boolean isPainting() {
        return owner != null;
    }

    /** Whether the running session paints the worn prop. */
    public static boolean paintingProp() {
        return owner != null && prop;
    }

    /**
     * The side of the body canvas being worked on: the live one while painting the body, else the
     * size the worn chameleon pieces give (64 without any).
     */
    public static int sessionSize() {
        if (owner != null && !prop) return size;
        LocalPlayer p = Minecraft.getInstance().player;
        return p == null ? BodyCanvas.SIZE : ChameleonArmor.disguiseSize(p);
    }

    /** The optimistic body canvas of the local player, or null to use the synced one. */
    public static BodyCanvas localCanvas(UUID uuid) {
        if (owner != null && !prop && owner.equals(uuid)) return liveCanvas;
        return pendingBody != null && uuid.equals(pendingOwner) ? pendingBody : null;
    }

    /** The optimistic prop canvas of the local player, or null to use the synced one. */
    public static BodyCanvas localPropCanvas(UUID uuid) {
        if (owner != null && prop && owner.equals(uuid)) return liveCanvas;
        return pendingProp != null && uuid.equals(pendingOwner) ? pendingProp : null;
    }

    /** Changes whenever the local body canvas is edited in place; 0 for everyone else. */
    public static int paintVersion(UUID uuid) {
        return uuid.equals(owner) || uuid.equals(pendingOwner) ? bodyVersion : 0;
    }

    /** Changes whenever the local prop canvas is edited in place; 0 for everyone else. */
    public static int propPaintVersion(UUID uuid) {
        return uuid.equals(owner) || uuid.equals(pendingOwner) ? propVersion : 0;
    }

    /**
     * Starts painting: the worn prop's canvas when a prop is worn, else the body. The body starts
     * from the synced canvas, or from the active store slot when nothing is painted yet.
     *
     * @return false (with a message) when there is nothing the player may paint
     */
    public static boolean begin(LocalPlayer p) {
        if (owner != null) return true;
        int propIdx = Services.PLATFORM.get(p, PaintAttachments.PROP);
        if (propIdx >= 0) {
            prop = true;
            size = PROP_SIZE;
            int[] saved = PropPaintStore.get(PropPaintStore.wornKey(p));
            BodyCanvas synced = Services.PLATFORM.get(p, PaintAttachments.PROP_CANVAS);
            boolean fromStore = synced.isEmpty() && saved != null;
            live = fromStore ? saved.clone() : BodyCanvas.resample(synced.pixels(), size);
            fullDirty = fromStore;
        } else {
            if (paintableMask(p) == 0) {
                ClientShims.overlay(Component.translatable(ChameleonArmor.wearsAny(p)
                        ? "meccha.paint.signed_locked" : "meccha.paint.need_armor"), false);
                return false;
            }
            prop = false;
            size = ChameleonArmor.disguiseSize(p);
            BodyCanvas synced = Services.PLATFORM.get(p, PaintAttachments.BODY_CANVAS);
            int[] saved = BodyPaintStore.get(BodyPaintStore.slot(), size);
            boolean fromStore = synced.isEmpty() && saved != null;
            live = fromStore ? saved : BodyCanvas.resample(synced.pixels(), size);
            fullDirty = fromStore;
        }
        owner = p.getUUID();
        liveCanvas = new BodyCanvas(live);
        dirty.clear();
        sinceSend = SEND_EVERY;
        bump();
        return true;
    }

    /** Ends the session: sends what is left, keeps the canvas in its store slot and shows it until synced. */
    public static void end() {
        if (owner == null) return;
        flush();
        keepInStore();
        if (prop) pendingProp = liveCanvas;
        else pendingBody = liveCanvas;
        pendingOwner = owner;
        pendingTicks = PENDING_TICKS;
        owner = null;
        live = null;
        liveCanvas = null;
        ClientPaintState.showAll();
        captured = List.of();
    }

    /** Drops the session and any optimistic copy without sending (the player is gone). */
    public static void abandon() {
        owner = null;
        live = null;
        liveCanvas = null;
        pendingBody = null;
        pendingProp = null;
        pendingOwner = null;
        dirty.clear();
        fullDirty = false;
        captured = List.of();
    }

    /**
     * Replaces the whole body canvas ({@code px} already at {@link #sessionSize()}). While painting
     * the body the live canvas is swapped; otherwise, as with a prop session, it goes straight to the
     * server.
     */
    public static void replaceLive(int[] px) {
        if (owner == null || prop) {
            ClientNet.sendToServer(new SetCanvasPayload(new BodyCanvas(px)));
            return;
        }
        if (px.length != live.length) px = BodyCanvas.resample(px, size);
        live = px.clone();
        liveCanvas = new BodyCanvas(live);
        fullDirty = true;
        bump();
    }

    /** The store slot of the running session (body or prop store). */
    public static int slot() {
        return prop ? PropPaintStore.slot() : BodyPaintStore.slot();
    }

    /**
     * Switches the session to another store slot: the current canvas is kept in its slot and the
     * chosen one is loaded (blank if never painted) and sent whole. Slots past
     * {@link PaintSlots#count()} are a supporter perk.
     */
    public static void selectSlot(int slot) {
        if (owner == null || slot == slot()) return;
        if (slot >= PaintSlots.count()) {
            ClientShims.overlay(Component.translatable("meccha.paint.slot_donor"), false);
            return;
        }
        keepInStore();
        int[] next;
        if (prop) {
            PropPaintStore.setSlot(slot);
            next = PropPaintStore.get(PropPaintStore.wornKey(Minecraft.getInstance().player));
        } else {
            BodyPaintStore.setSlot(slot);
            next = BodyPaintStore.get(slot, size);
        }
        live = next == null ? new int[size * size] : next.clone();
        liveCanvas = new BodyCanvas(live);
        fullDirty = true;
        bump();
        ClientShims.overlay(Component.translatable("meccha.paint.slot", slot + 1, PaintSlots.count()), false);
    }

    private static void keepInStore() {
        if (prop) {
            PropPaintStore.put(PropPaintStore.wornKey(Minecraft.getInstance().player), live);
            PropPaintStore.save();
        } else {
            BodyPaintStore.put(BodyPaintStore.slot(), live);
            BodyPaintStore.save();
        }
    }

    private static void bump() {
        if (prop) propVersion++;
        else bodyVersion++;
    }

    /** Client tick: sends pending edits and retires the optimistic copy once synced. */
    public static void tick() {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) {
            abandon();
            return;
        }
        if (owner != null && !owner.equals(p.getUUID())) abandon();
        if (owner != null && ++sinceSend >= SEND_EVERY) flush();
        if (pendingOwner != null && --pendingTicks <= 0) {
            pendingBody = null;
            pendingProp = null;
            pendingOwner = null;
        }
        if (pendingBody != null && Arrays.equals(pendingBody.pixels(),
                Services.PLATFORM.get(p, PaintAttachments.BODY_CANVAS).pixels())) pendingBody = null;
        if (pendingProp != null && Arrays.equals(pendingProp.pixels(),
                Services.PLATFORM.get(p, PaintAttachments.PROP_CANVAS).pixels())) pendingProp = null;
    }

    /** Sends the edits made since the last send: runs for the body, the whole canvas otherwise. */
    private static void flush() {
        if (!fullDirty && dirty.isEmpty()) return;
        sinceSend = 0;
        if (prop) {
            ClientNet.sendToServer(new SetPropCanvasPayload(new BodyCanvas(live.clone())));
        } else if (fullDirty) {
            ClientNet.sendToServer(new SetCanvasPayload(new BodyCanvas(live.clone())));
        } else {
            int[] runs = runs();
            // Too many scattered texels for one delta: the whole canvas is cheaper.
            ClientNet.sendToServer(runs == null ? new SetCanvasPayload(new BodyCanvas(live.clone()))
                    : new CanvasDeltaPayload(size, runs));
        }
        dirty.clear();
        fullDirty = false;
    }

    /** The dirty texels as flat (start, length, ARGB) runs, or null past {@link CanvasDeltaPayload#MAX_RUNS}. */
    private static int[] runs() {
        List<int[]> out = new ArrayList<>();
        for (int i = dirty.nextSetBit(0); i >= 0; ) {
            int colour = live[i];
            int j = i + 1;
            // A run continues over neighbouring dirty texels of the same colour.
            while (j < live.length && dirty.get(j) && live[j] == colour) j++;
            out.add(new int[]{i, j - i, colour});
            if (out.size() > CanvasDeltaPayload.MAX_RUNS) return null;
            i = dirty.nextSetBit(j);
        }
        int[] flat = new int[out.size() * 3];
        for (int k = 0; k < out.size(); k++) System.arraycopy(out.get(k), 0, flat, k * 3, 3);
        return flat;
    }

    /** Body parts the player may paint: covered by a worn chameleon piece that is not signed. */
    private static int paintableMask(LocalPlayer p) {
        return ChameleonArmor.coverageMask(p) & ~ChameleonArmor.lockedMask(p);
    }

    // ---- editing -------------------------------------------------------------

    /** Paints the texel under the cursor with the brush ({@link ClientPaintState#brushAt}). */
    public static void strokeAt(double mx, double my, float partialTick) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (owner == null || p == null) return;
        int[] t = pick(mx, my, partialTick);
        if (t == null) return;
        if (!prop) {
            BodyPart part = partAt(t[0], t[1]);
            // Only covered, unsigned parts take paint; the rest of the skin stays the player's own.
            if (part == null || (paintableMask(p) & (1 << part.ordinal())) == 0) return;
        }
        int i = SkinRegions.indexIn(t[0], t[1], size);
        int colour = ClientPaintState.brushAt(t[0], t[1]);
        if (live[i] == colour) return;
        live[i] = colour;
        dirty.set(i);
        bump();
    }

    /** The body part whose base or overlay region holds canvas texel (x, y), or null. */
    private static BodyPart partAt(int x, int y) {
        BodyPart part = SkinRegions.partAtScaled(x, y, size);
        return part != null ? part : SkinRegions.overlayPartAtScaled(x, y, size);
    }

    /** The body part under the cursor, or null. */
    public static BodyPart partUnder(double mx, double my, float partialTick) {
        int[] t = owner == null ? null : pick(mx, my, partialTick);
        return t == null ? null : partAt(t[0], t[1]);
    }

    /**
     * The eyedropper: the painted colour of the own body under the cursor, else the block or
     * painting the cursor points at. With {@code texture} (and the room allowing it) an 8x8 patch
     * of the block face becomes the brush instead.
     *
     * @return whether anything was sampled
     */
    public static boolean sample(double mx, double my, float partialTick, boolean texture) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (owner == null || p == null || mc.level == null) return false;
        int[] t = pick(mx, my, partialTick);
        if (t != null) {
            int own = live[SkinRegions.indexIn(t[0], t[1], size)];
            // An unpainted texel (alpha 0) has no colour to take.
            if ((own >>> 24) == 0) return false;
            ClientPaintState.setColour(own);
            return true;
        }
        Vec3 from = ClientShims.cameraPos();
        Vec3 to = from.add(cursorRay(mx, my, partialTick).scale(SAMPLE_REACH));
        Level level = mc.level;
        BlockHitResult block = level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, p));
        double blockDist = block.getType() == HitResult.Type.MISS ? Double.MAX_VALUE
                : from.distanceToSqr(block.getLocation());
        // A painting in front of the block wins.
        Entity nearest = null;
        Vec3 nearestHit = null;
        double nearestDist = blockDist;
        for (Entity e : level.getEntities(p, new AABB(from, to).inflate(1.0), EntityColorSampler::supported)) {
            Optional<Vec3> hit = e.getBoundingBox().clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < nearestDist) {
                nearest = e;
                nearestHit = hit.get();
                nearestDist = from.distanceToSqr(hit.get());
            }
        }
        if (nearest != null) {
            int c = EntityColorSampler.sample(nearest, nearestHit);
            if (c == 0) return false;
            ClientPaintState.setColour(c);
            return true;
        }
        if (block.getType() != HitResult.Type.BLOCK) return false;
        var state = level.getBlockState(block.getBlockPos());
        if (texture && ClientPaintState.textureBrushAllowed()) {
            ClientPaintState.setStamp(BlockColorSampler.sample8x8Crop(level, block.getBlockPos(), state,
                    block.getDirection(), block.getLocation()));
        } else {
            ClientPaintState.setColour(BlockColorSampler.sampleAt(level, block.getBlockPos(), state,
                    block.getDirection(), block.getLocation()));
        }
        return true;
    }

    /**
     * World direction through GUI pixel (mx, my): the inverse of {@link CameraProjection#project}
     * (same view vectors and vertical field of view).
     */
    private static Vec3 cursorRay(double mx, double my, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        Vec3 fwd = p.getViewVector(partialTick).normalize();
        Vec3 right = fwd.cross(new Vec3(0, 1, 0));
        if (right.lengthSqr() < 1.0E-6) {
            double yaw = Math.toRadians(p.getViewYRot(partialTick));
            right = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
        } else {
            right = right.normalize();
        }
        Vec3 up = right.cross(fwd).normalize();
        double tanV = Math.tan(Math.toRadians(mc.options.fov().get()) / 2.0);
        double tanH = tanV * w / h;
        double sx = (mx / w - 0.5) * 2.0 * tanH;
        double sy = (0.5 - my / h) * 2.0 * tanV;
        return fwd.add(right.scale(sx)).add(up.scale(sy)).normalize();
    }

    // ---- capture ---------------------------------------------------------------

    /** One captured face: world-space corners and their texel UVs at the layer's canvas size. */
    private record Quad(double[] x, double[] y, double[] z, float[] u, float[] v, int canvasSize) {}

    /** The quads of the last finished capture, and the one being filled. */
    private static List<Quad> captured = List.of();
    private static List<Quad> building;

    /**
     * Whether the paint layer should hand over the parts of {@code uuid}: only the local painter,
     * and only in the world view (an open screen may draw the avatar in GUI space). Either layer
     * ({@code hd} or not) serves; texels are rescaled to the session canvas when picked.
     */
    public static boolean shouldCapture(UUID uuid, boolean hd) {
        return owner != null && owner.equals(uuid) && ClientShims.screen(Minecraft.getInstance()) == null;
    }

    public static void beginCapture() {
        building = new ArrayList<>();
    }

    public static void endCapture() {
        if (building == null) return;
        captured = building;
        building = null;
    }

    /**
     * Records the posed boxes of one part. The pose stack is camera-relative, so the camera
     * position is added to keep the quads valid if the camera moves before they are picked.
     * Only the part's own box is taken: the overlay children (hat, sleeves, ...) are not painted
     * from the cursor.
     */
    public static void capturePart(ModelPart part, PoseStack poseStack, int canvasSize) {
        if (building == null) return;
        Vec3 cam = ClientShims.cameraPos();
        Vector3f out = new Vector3f();
        part.visit(poseStack, (pose, path, index, cube) -> {
            if (!path.isEmpty()) return;
            Matrix4f m = pose.pose();
            for (ModelPart.Polygon polygon : cube.polygons) {
                ModelPart.Vertex[] vertices = polygon.vertices();
                if (vertices.length != 4) continue;
                double[] x = new double[4], y = new double[4], z = new double[4];
                float[] u = new float[4], v = new float[4];
                for (int i = 0; i < 4; i++) {
                    ModelPart.Vertex vertex = vertices[i];
                    m.transformPosition(vertex.worldX(), vertex.worldY(), vertex.worldZ(), out);
                    x[i] = out.x + cam.x;
                    y[i] = out.y + cam.y;
                    z[i] = out.z + cam.z;
                    u[i] = vertex.u() * canvasSize;
                    v[i] = vertex.v() * canvasSize;
                }
                building.add(new Quad(x, y, z, u, v, canvasSize));
            }
        });
    }

    /**
     * The session-canvas texel under GUI pixel (mx, my): the nearest captured quad containing the
     * cursor, its UV interpolated across the projected corners.
     */
    private static int[] pick(double mx, double my, float partialTick) {
        CameraProjection proj = CameraProjection.of(partialTick);
        if (proj == null || captured.isEmpty()) return null;
        Vec3 cam = ClientShims.cameraPos();
        double[][] sp = new double[4][2];
        double[] depth = new double[4];
        double best = Double.MAX_VALUE;
        int[] hit = null;
        for (Quad q : captured) {
            boolean front = true;
            for (int i = 0; i < 4 && front; i++) {
                double rx = q.x[i] - cam.x, ry = q.y[i] - cam.y, rz = q.z[i] - cam.z;
                front = proj.project(rx, ry, rz, sp[i]);
                depth[i] = proj.depth(rx, ry, rz);
            }
            if (!front) continue;
            // The quad is split along its 0-2 diagonal into two triangles.
            int[] tri = {0, 1, 2};
            double[] w = weights(mx, my, sp[0], sp[1], sp[2]);
            if (w == null) {
                tri = new int[]{0, 2, 3};
                w = weights(mx, my, sp[0], sp[2], sp[3]);
            }
            if (w == null) continue;
            double d = w[0] * depth[tri[0]] + w[1] * depth[tri[1]] + w[2] * depth[tri[2]];
            if (d >= best) continue;
            best = d;
            double u = w[0] * q.u[tri[0]] + w[1] * q.u[tri[1]] + w[2] * q.u[tri[2]];
            double v = w[0] * q.v[tri[0]] + w[1] * q.v[tri[1]] + w[2] * q.v[tri[2]];
            hit = new int[]{texel(u, q.u, q.canvasSize), texel(v, q.v, q.canvasSize)};
        }
        return hit;
    }

    /** A layer-canvas UV coordinate as a session-canvas texel, kept inside the face it was picked on. */
    private static int texel(double coord, float[] corners, int canvasSize) {
        float lo = Math.min(Math.min(corners[0], corners[1]), Math.min(corners[2], corners[3]));
        float hi = Math.max(Math.max(corners[0], corners[1]), Math.max(corners[2], corners[3]));
        // A cursor exactly on the far edge would round into the neighbouring face.
        double c = Math.max(lo, Math.min(hi - 1e-3, coord));
        int t = (int) Math.floor(c * size / canvasSize);
        return Math.max(0, Math.min(size - 1, t));
    }

    /** Barycentric weights of (px, py) in triangle abc, or null outside it (a hair of slack on the edges). */
    private static double[] weights(double px, double py, double[] a, double[] b, double[] c) {
        double det = (b[1] - c[1]) * (a[0] - c[0]) + (c[0] - b[0]) * (a[1] - c[1]);
        if (Math.abs(det) < 1e-9) return null;
        double wa = ((b[1] - c[1]) * (px - c[0]) + (c[0] - b[0]) * (py - c[1])) / det;
        double wb = ((c[1] - a[1]) * (px - c[0]) + (a[0] - c[0]) * (py - c[1])) / det;
        double wc = 1 - wa - wb;
        if (wa < -1e-3 || wb < -1e-3 || wc < -1e-3) return null;
        return new double[]{wa, wb, wc};
    }
}
