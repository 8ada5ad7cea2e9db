package com.quavonix.game;

import java.util.ArrayList;
import java.util.List;

/**
 * One saved play area as {@link Arenas} keeps it in {@code meccha_arenas.json}: the play box, the
 * start point, and, for an instanced arena, its region slot and copy footprint.
 *
 * <p>A plain Gson object: the field initialisers are the defaults for keys missing from the file.
 */
public final class Arena {
	/** Display name; {@link Arenas} keys it lowercased. */
	public String name = "";
	/** Dimension id of the play box, e.g. {@code minecraft:overworld}. */
	public String dim = "";
	/**
	 * The 1024-block X slot of the arena dimension the reference sits in; below 0 for a hand-drawn
	 * arena, which is played in place instead of in copies.
	 */
	public int region = -1;
	/** Bumped whenever the reference changes, so stale copies are re-stamped. */
	public int version;
	/** The play box corners, in any order. */
	public int x1, y1, z1, x2, y2, z2;
	/** The start point and facing. */
	public double sx, sy, sz;
	public float syaw, spitch;
	/** The copy footprint (what a copy stamps); all zero means none was fitted. */
	public int fx1, fy1, fz1, fx2, fy2, fz2;
	/** Who built or imported it; empty for the bundled arenas. */
	public String author = "", authorId = "";
	/**
	 * Undo steps, oldest first: six ints (a play box), or seven with a last 1 marking a footprint
	 * box.
	 */
	public List<int[]> history = new ArrayList<>();

	public int minX() {
		return Math.min(x1, x2);
	}

	public int maxX() {
		return Math.max(x1, x2);
	}

	public int minY() {
		return Math.min(y1, y2);
	}

	public int maxY() {
		return Math.max(y1, y2);
	}

	public int minZ() {
		return Math.min(z1, z2);
	}

	public int maxZ() {
		return Math.max(z1, z2);
	}
}
