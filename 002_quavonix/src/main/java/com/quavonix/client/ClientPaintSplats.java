package com.quavonix.client;

import com.quavonix.network.PaintSplatPayload;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Live paint splats drawn onto block surfaces.
 *
 * <p>On receipt the client derives the covered, exposed block faces around the impact point and builds one quad per face, textured from a quadrant of
 * the splat atlas ({@link PaintSplatTextures}), rotated per splat and floated slightly above the face. Splats fade out at the end of their lifetime; the
 * store is capped (oldest evicted) and cleared when there is no level.
 */
public final class ClientPaintSplats {
	/** One flat covered face: four corners in world space, a facing normal, atlas UVs, and cached packed light. */
	private static final class FaceQuad {
		/**
		 * Index i in each array describes the same vertex, four per quad.
		 */
		final float[] px = new float[4], py = new float[4], pz = new float[4], u = new float[4], v = new float[4];
		float nx, ny, nz;
		int light;
	}

	private static final class Splat {
		final int color;
		int remaining;
		final int order; // monotonic — stacked splats nudge apart so they never z-fight
		List<FaceQuad> quads;

		Splat(int color, int ttl, int order) {
			this.color = color;
			this.remaining = ttl;
			this.order = order;
		}
	}

	/**
	 * Kept in insertion order, so index 0 is always the oldest splat.
	 */
	private static final List<Splat> SPLATS = new ArrayList<>();
	private static final int MAX_SPLATS = 256;
	/**
	 * Splat radius in blocks. The block scan covers the centre ± this, and the UVs map a 2×RADIUS
	 * square onto one atlas quadrant.
	 */
	private static final double RADIUS = 1.15;
	private static int orderCounter;
	private static RenderType renderType;

	private ClientPaintSplats() {}

	public static void receive(PaintSplatPayload p) {
		Level level = Minecraft.getInstance().level;
		if (level == null) return;
		Vec3 c = new Vec3(p.x(), p.y(), p.z());
		// Deterministic per-splat identity from the payload values — same on every client.
		int hash = Mth.floor(p.x() * 4f) * 31 + Mth.floor(p.y() * 4f) * 17 + Mth.floor(p.z() * 4f) + p.color();
		// Positions are quantised to quarter blocks before hashing. floorMod keeps results
		// non-negative even when the hash overflows: variant is 0..3 and rotation 0..359 degrees.
		int variant = Math.floorMod(hash, 4);
		float rot = Math.floorMod(hash, 360);
		// ttl is clamped to at least 1, so a zero or negative value still lives for one tick.
		Splat s = new Splat(p.color(), Math.max(1, p.ttl()), orderCounter++);
		s.quads = buildQuads(level, c, variant, rot, s.order);
		SPLATS.add(s);
		// Cap of 256. The 257th splat evicts the oldest.
		if (SPLATS.size() > MAX_SPLATS) SPLATS.remove(0);
	}

	/** Remove all live splats immediately, without fading. */
	public static void clear() {
		SPLATS.clear();
	}

	/** Called from the client tick: fade out and expire. */
	public static void tick() {
		// Leaving the level drops every splat, so none carry into the next one.
		if (Minecraft.getInstance().level == null) {
			SPLATS.clear();
			return;
		}
		Iterator<Splat> it = SPLATS.iterator();
		while (it.hasNext()) {
			// Decrements before testing, so a ttl of 1 is removed on the first tick.
			if (--it.next().remaining <= 0) it.remove();
		}
	}

	/**
	 * Submit the live splats as flat quads on block faces, using the translucent entity render type.
	 */
	public static void submit(PoseStack pose, Vec3 cam, SubmitNodeCollector out) {
		if (SPLATS.isEmpty() || Minecraft.getInstance().level == null) return;
		PaintSplatTextures.ensureRegistered();
		// Created once and then reused.
		if (renderType == null) renderType = RenderTypes.entityTranslucent(PaintSplatTextures.ATLAS);
		// Collect each visible splat's quads with its colour and current alpha.
		List<SplatDraw> draws = new ArrayList<>(SPLATS.size());
		for (Splat s : SPLATS) {
			int a = alphaFor(s);
			if (a <= 0 || s.quads == null) continue;
			draws.add(new SplatDraw(s.color, a, s.quads));
		}
		if (draws.isEmpty()) return;
		pose.pushPose();
		// Quad corners are in world coordinates, so shift by minus the camera position.
		pose.translate(-cam.x, -cam.y, -cam.z);
		// The callback reads the draws list built above, not SPLATS.
		out.submitCustomGeometry(pose, renderType, (ps, vc) -> {
			for (SplatDraw d : draws) {
				int r = (d.color >> 16) & 0xFF, g = (d.color >> 8) & 0xFF, b = d.color & 0xFF;
				for (FaceQuad q : d.quads)
					for (int i = 0; i < 4; i++)
						vc.addVertex(ps, q.px[i], q.py[i], q.pz[i]).setColor(r, g, b, d.alpha)
								.setUv(q.u[i], q.v[i])
								.setOverlay(OverlayTexture.NO_OVERLAY)
								.setLight(q.light)
								.setNormal(ps, q.nx, q.ny, q.nz);
			}
		});
		pose.popPose();
	}

	private record SplatDraw(int color, int alpha, List<FaceQuad> quads) {}

	private static int alphaFor(Splat s) {
		// Base alpha is 205, and over the last 12 ticks it falls linearly. For example, 6 ticks
		// left gives 205*6/12 = 102.
		int base = 205;
		return s.remaining < 12 ? base * s.remaining / 12 : base;
	}

	/** Find the covered, exposed faces and build the render quads (corners, atlas quadrant, rotated uv, light). */
	private static List<FaceQuad> buildQuads(Level level, Vec3 c, int variant, float rotDeg, int order) {
		List<FaceQuad> out = new ArrayList<>();
		double r = RADIUS;
		// The variant picks a quadrant origin: 0→(0,0), 1→(0.5,0), 2→(0,0.5), 3→(0.5,0.5).
		float qox = (variant % 2) * 0.5f; // quadrant origin inside the atlas
		float qoy = (variant / 2) * 0.5f;
		float cos = (float) Math.cos(Math.toRadians(rotDeg)), sin = (float) Math.sin(Math.toRadians(rotDeg));
		// Scans every block cell overlapping the cube centre ± RADIUS.
		int x0 = Mth.floor(c.x - r), x1 = Mth.floor(c.x + r);
		int y0 = Mth.floor(c.y - r), y1 = Mth.floor(c.y + r);
		int z0 = Mth.floor(c.z - r), z1 = Mth.floor(c.z + r);
		BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos(), np = new BlockPos.MutableBlockPos();
		for (int bx = x0; bx <= x1; bx++)
			for (int by = y0; by <= y1; by++)
				for (int bz = z0; bz <= z1; bz++) {
					bp.set(bx, by, bz);
					BlockState st = level.getBlockState(bp);
					if (st.isAir()) continue;
					for (Direction d : Direction.values()) {
						if (!st.isFaceSturdy(level, bp, d)) continue; // only full, sturdy faces
						np.set(bx + d.getStepX(), by + d.getStepY(), bz + d.getStepZ());
						if (level.getBlockState(np).isFaceSturdy(level, np, d.getOpposite())) continue; // buried, not exposed
						double fx = bx + 0.5 + d.getStepX() * 0.5, fy = by + 0.5 + d.getStepY() * 0.5, fz = bz + 0.5 + d.getStepZ() * 0.5;
						// A face counts only if its centre is within RADIUS+0.9 of the impact. The
						// 0.9 slack keeps faces whose centre lies outside the splat but whose area
						// still reaches it.
						if (c.distanceToSqr(fx, fy, fz) > (r + 0.9) * (r + 0.9)) continue;
						// Signed distance of the centre from the face plane along the outward
						// normal. A negative value means the centre is behind the face.
						double sd = (c.x - fx) * d.getStepX() + (c.y - fy) * d.getStepY() + (c.z - fz) * d.getStepZ();
						if (sd < -0.05) continue; // centre lies behind this face
						FaceQuad q = face(bx, by, bz, d, c, r, qox, qoy, cos, sin, order);
						// Sample light from the exposed side (the cell across the face).
						q.light = level.getBrightness(LightLayer.BLOCK, np) << 4 | level.getBrightness(LightLayer.SKY, np) << 20;
						out.add(q);
					}
				}
		return out;
	}

	/**
	 * One flat quad on a face: corners projected onto the face's tangent basis relative to the splat centre, rotated per splat, mapped into the atlas
	 * quadrant (clamped to its edges), and floated {@code 0.014 + (order & 0xF) * 0.0006} above the face so stacked splats never z-fight.
	 */
	private static FaceQuad face(int bx, int by, int bz, Direction d, Vec3 c, double r, float qox, float qoy, float cos, float sin, int order) {
		// World tangent basis for this face normal.
		float nx = d.getStepX(), ny = d.getStepY(), nz = d.getStepZ();
		float ux, uy, uz, vx, vy, vz;
		// Tangent axes per face: X faces use (Z,Y), Y faces use (X,Z), Z faces use (X,Y). Both
		// axes must stay perpendicular to the normal.
		if (nx != 0) { ux = 0; uy = 0; uz = 1; vx = 0; vy = 1; vz = 0; }
		else if (ny != 0) { ux = 1; uy = 0; uz = 0; vx = 0; vy = 0; vz = 1; }
		else { ux = 1; uy = 0; uz = 0; vx = 0; vy = 1; vz = 0; }
		float[][] corners = corners(bx, by, bz, d);
		// The step cycles every 16 splats. Order 17 gives 0.014 + 1*0.0006 = 0.0146, the same as
		// order 1.
		float off = 0.014f + (order & 0xF) * 0.0006f; // float it above AND step splats apart
		FaceQuad q = new FaceQuad();
		q.nx = nx;
		q.ny = ny;
		q.nz = nz;
		for (int i = 0; i < 4; i++) {
			float wx = corners[i][0] + nx * off, wy = corners[i][1] + ny * off, wz = corners[i][2] + nz * off;
			q.px[i] = wx;
			q.py[i] = wy;
			q.pz[i] = wz;
			float du = (float) ((wx - c.x) * ux + (wy - c.y) * uy + (wz - c.z) * uz);
			float dv = (float) ((wx - c.x) * vx + (wy - c.y) * vy + (wz - c.z) * vz);
			float ru = du * cos - dv * sin, rv = du * sin + dv * cos;
			// Maps a 2r-wide square centred on the impact to 0..1. With no rotation, a corner 1.15
			// blocks along u gets 1.15/2.3 + 0.5 = 1.
			float u = ru / (float) (2 * r) + 0.5f, v = rv / (float) (2 * r) + 0.5f;
			// Clamping keeps UVs inside the chosen quadrant, so corners past the splat edge never
			// sample a neighbouring variant.
			q.u[i] = qox + clamp01(u) * 0.5f;
			q.v[i] = qoy + clamp01(v) * 0.5f;
		}
		return q;
	}

	private static float clamp01(float x) {
		return x < 0 ? 0 : x > 1 ? 1 : x;
	}

	/** Unit-cube face corners for a block face. */
	private static float[][] corners(int x, int y, int z, Direction d) {
		float X = x, Y = y, Z = z;
		return switch (d) {
			// Corners are ordered so that (c1−c0)×(c2−c1) points along the face's outward normal.
			// For DOWN, (1,0,0)×(0,0,1) = (0,−1,0).
			case DOWN -> new float[][]{ {X, Y, Z}, {X + 1, Y, Z}, {X + 1, Y, Z + 1}, {X, Y, Z + 1} };
			case UP -> new float[][]{ {X, Y + 1, Z}, {X, Y + 1, Z + 1}, {X + 1, Y + 1, Z + 1}, {X + 1, Y + 1, Z} };
			case NORTH -> new float[][]{ {X, Y, Z}, {X, Y + 1, Z}, {X + 1, Y + 1, Z}, {X + 1, Y, Z} };
			case SOUTH -> new float[][]{ {X, Y, Z + 1}, {X + 1, Y, Z + 1}, {X + 1, Y + 1, Z + 1}, {X, Y + 1, Z + 1} };
			case WEST -> new float[][]{ {X, Y, Z}, {X, Y, Z + 1}, {X, Y + 1, Z + 1}, {X, Y + 1, Z} };
			case EAST -> new float[][]{ {X + 1, Y, Z}, {X + 1, Y + 1, Z}, {X + 1, Y + 1, Z + 1}, {X + 1, Y, Z + 1} };
		};
	}
}
