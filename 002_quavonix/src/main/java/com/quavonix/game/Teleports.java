package com.quavonix.game;

import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Teleport helper: same-dimension moves happen immediately, cross-dimension moves are
 *  scheduled on the server's task queue. */
public final class Teleports {

	private Teleports() {}

	/**
	 * A cross-dimension move runs later on the task queue, so callers must not assume the player
	 * has arrived when this returns.
	 */
	public static void to(MinecraftServer server, ServerPlayer p, ServerLevel lvl,
			double x, double y, double z, float yaw, float pitch) {
		if (p.level() == lvl) { // same dimension: move directly
			p.teleportTo(lvl, x, y, z, Set.of(), yaw, pitch, false);
			return;
		}
		// Cross-dimension: defer the move to the server's task queue.
		server.execute(() -> {
			if (p.isRemoved()) return; // the player left in the meantime
			p.teleportTo(lvl, x, y, z, Set.of(), yaw, pitch, false);
		});
	}
}
