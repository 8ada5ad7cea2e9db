package com.quavonix.game;

import com.quavonix.mixin.EntityFlagsAccessor;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-viewer glow outline: sends a {@link ClientboundSetEntityDataPacket} with the glowing bit of
 * the target's shared-flags byte set or cleared, only to the given viewers.
 */
final class GlowReveal {
	private GlowReveal() {}

	/** Glowing bit (0x40) in Entity's shared flags byte. */
	private static final int GLOW_BIT = 0x40;

	static void set(ServerPlayer target, List<ServerPlayer> viewers, boolean on) {
		net.minecraft.network.syncher.EntityDataAccessor<Byte> acc = EntityFlagsAccessor.mecchaSharedFlags();
		// Starts from the current flags so the other bits survive, e.g. 0x02 with glow on becomes
		// 0x42.
		byte cur = target.getEntityData().get(acc);
		byte val = on ? (byte) (cur | GLOW_BIT) : (byte) (cur & ~GLOW_BIT);
		ClientboundSetEntityDataPacket packet = new ClientboundSetEntityDataPacket(
				target.getId(), List.of(SynchedEntityData.DataValue.create(acc, val)));
		// Only these viewers get the packet. The server-side flag is never changed.
		for (ServerPlayer viewer : viewers) viewer.connection.send(packet);
	}
}
