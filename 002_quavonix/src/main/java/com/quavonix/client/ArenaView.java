package com.quavonix.client;

import com.quavonix.network.ArenaPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.DustParticleOptions;

/**
 * Renders the arena boundary sent by the server ({@link com.quavonix.network.ArenaPayload})
 * as world particles. Client-local only.
 *
 * The cuboid outline is white; red discs mark any face within reach of the
 * player, and the spawn point shows a short blue ring. Outline and ring points
 * are culled to a 40-block radius.
 */
public final class ArenaView {

    private ArenaView() {}

    private static int x1, y1, z1, x2, y2, z2;
    private static int state; // 0 hidden, 1 single corner, otherwise cuboid
    private static String dim = "";
    private static int sinceUpdate; // ticks since the last payload
    private static double sx, sy, sz; // spawn point (Double.MIN_VALUE = unset)
    private static final int STALE_TICKS = 60;
    private static final double CULL_SQR = 40.0 * 40.0;
    private static final int SPAWN_EVERY = 6; // render cadence in ticks
    private static final double SPAWN_RING = 0.8;
    private static final double WALL_RADIUS = 3.0;

    private static final DustParticleOptions WHITE = new DustParticleOptions(0xFFFFFF, 1.0f);
    private static final DustParticleOptions BLUE = new DustParticleOptions(0x4FA8FF, 1.0f);
    private static final DustParticleOptions RED = new DustParticleOptions(0xFF4040, 0.7f);

    /**
     * Every payload resets the staleness counter, so the server must resend within STALE_TICKS
     * (60) to keep the outline visible.
     */
    public static void receive(ArenaPayload p) {
        state = p.state();
        x1 = p.x1();
        y1 = p.y1();
        z1 = p.z1();
        x2 = p.x2();
        y2 = p.y2();
        z2 = p.z2();
        dim = p.dim();
        sx = p.sx();
        sy = p.sy();
        sz = p.sz();
        sinceUpdate = 0;
    }

    /**
     * This only hides the outline. The stored coordinates stay until the next receive overwrites
     * them.
     */
    public static void clear() { state = 0; }

    public static void tick() {
        if (state == 0) return;
        // Stop drawing if no update has arrived for a while.
        if (++sinceUpdate > STALE_TICKS) { state = 0; return; }
        // Only draw every few ticks to keep the particle count down.
        if (sinceUpdate % SPAWN_EVERY != 0) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        LocalPlayer p = mc.player;
        // Staleness still counts while the player is in another dimension, so the outline lapses
        // there too.
        if (level == null || p == null || !level.dimension().identifier().toString().equals(dim)) return;

        if (state == 1) {
            // Single corner: a vertical pillar up from the block.
            for (int i = 0; i <= 8; i++) emit(level, p, x1 + 0.5, y1 + i * 0.5, z1 + 0.5);
            return;
        }

        // Cuboid: 4 vertical edges + top/bottom outlines along the outer block faces.
        spawnRing(level, p);

        // The +1 puts the outline on the far faces of the max blocks. For example, corners at 2
        // and 5 span 2.0 to 6.0.
        double minX = Math.min(x1, x2), maxX = Math.max(x1, x2) + 1;
        double minY = Math.min(y1, y2), maxY = Math.max(y1, y2) + 1;
        double minZ = Math.min(z1, z2), maxZ = Math.max(z1, z2) + 1;
        edge(level, p, minX, minY, minZ, minX, maxY, minZ);
        edge(level, p, maxX, minY, minZ, maxX, maxY, minZ);
        edge(level, p, minX, minY, maxZ, minX, maxY, maxZ);
        edge(level, p, maxX, minY, maxZ, maxX, maxY, maxZ);
        for (double y : new double[] { minY, maxY }) {
            edge(level, p, minX, y, minZ, maxX, y, minZ);
            edge(level, p, minX, y, maxZ, maxX, y, maxZ);
            edge(level, p, minX, y, minZ, minX, y, maxZ);
            edge(level, p, maxX, y, minZ, maxX, y, maxZ);
        }

        // Red wall discs: for each face within reach of the player, a disc centred
        // on the player's projection onto that face, drawn only where it lies on it.
        double px = p.getX(), py = p.getY() + p.getBbHeight() * 0.5, pz = p.getZ();
        wallDisc(level, px - minX, minX, 0, px, py, pz, minY, maxY, minZ, maxZ);
        wallDisc(level, px - maxX, maxX, 0, px, py, pz, minY, maxY, minZ, maxZ);
        wallDisc(level, py - minY, minY, 1, px, py, pz, minX, maxX, minZ, maxZ);
        wallDisc(level, py - maxY, maxY, 1, px, py, pz, minX, maxX, minZ, maxZ);
        wallDisc(level, pz - minZ, minZ, 2, px, py, pz, minX, maxX, minY, maxY);
        wallDisc(level, pz - maxZ, maxZ, 2, px, py, pz, minX, maxX, minY, maxY);
    }

    /** Short blue ring around the spawn point. */
    private static void spawnRing(ClientLevel level, LocalPlayer p) {
        // Only sx is compared against the unset sentinel.
        if (sx == Double.MIN_VALUE) return;
        for (int i = 0; i < 16; i++) {
            double a = i * (Math.PI * 2 / 16);
            double x = sx + Math.cos(a) * SPAWN_RING;
            double z = sz + Math.sin(a) * SPAWN_RING;
            if (p.distanceToSqr(x, sy, z) > CULL_SQR) continue;
            level.addParticle(BLUE, x, sy + 0.1, z, 0, 0, 0);
        }
    }

    /** Red disc on one face, centred on the player's projection onto it, with a
     *  radius that shrinks as the player moves away from the face.
     *  {@code uMin..uMax}/{@code vMin..vMax} are the bounds of the face in the
     *  (u, v) plane of {@code axis}. */
    private static void wallDisc(ClientLevel level, double d, double plane, int axis,
                                 double px, double py, double pz,
                                 double uMin, double uMax, double vMin, double vMax) {
        double dd = Math.abs(d);
        if (dd > WALL_RADIUS) return; // can't reach this face
        // The radius shrinks with distance: dd 0 gives 3, dd 2 gives about 2.24, and dd 3 gives 0.
        // At 0, every ring collapses onto the centre point.
        double r = Math.sqrt(WALL_RADIUS * WALL_RADIUS - dd * dd);
        // X faces use (y, z), Y faces use (x, z), and Z faces use (x, y). The x/y/z assignments
        // below map back to world space.
        double cu = axis == 0 ? py : px;
        double cv = axis == 2 ? py : pz;
        // Four concentric rings with more points further out.
        for (int ring = 0; ring <= 3; ring++) {
            double rr = r * (ring + 1) / 4.0;
            // Up to 80 points are drawn per face. These bypass emit's 40-block cull but stay
            // within 3 blocks of the player's projection.
            int n = 8 + ring * 8; // 8, 16, 24, 32 around the circle
            for (int i = 0; i < n; i++) {
                double a = Math.PI * 2 * i / n;
                double u = cu + rr * Math.cos(a), v = cv + rr * Math.sin(a);
                if (u < uMin || u > uMax || v < vMin || v > vMax) continue; // not on this face
                double x = axis == 0 ? plane : u;
                double y = axis == 1 ? plane : (axis == 0 ? u : v);
                double z = axis == 2 ? plane : v;
                level.addParticle(RED, x, y, z, 0, 0, 0);
            }
        }
    }

    private static void edge(ClientLevel level, LocalPlayer p,
                             double ax, double ay, double az, double bx, double by, double bz) {
        double len = Math.sqrt((bx - ax) * (bx - ax) + (by - ay) * (by - ay) + (bz - az) * (bz - az));
        // Two points are drawn per block: length 10 gives 20 steps and 21 points. Zero length
        // still gives one step, with both points at the same spot. Shared corners are emitted once
        // by each edge that meets there.
        int steps = Math.max(1, (int) Math.round(len * 2));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            emit(level, p, ax + (bx - ax) * t, ay + (by - ay) * t, az + (bz - az) * t);
        }
    }

    private static void emit(ClientLevel level, LocalPlayer p, double x, double y, double z) {
        double dx = x - p.getX(), dy = y - p.getY(), dz = z - p.getZ();
        if (dx * dx + dy * dy + dz * dz < CULL_SQR) level.addParticle(WHITE, x, y, z, 0, 0, 0);
    }
}
