package com.quavonix.entity;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Pair;
import com.quavonix.QuavoNix;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundEntityPositionSyncPacket;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A bot player with no client behind it: GM test targets ({@code /meccha dummy spawn}) and hider
 * clones. It joins the server's player list through an inert {@link FakeConnection}, as a real
 * player would, so rooms, the sidebar and the tab list see it like anyone else.
 */
public final class DummyPlayer extends ServerPlayer {
	/**
	 * The UUID version of every bot. Mojang accounts are version 4 and offline players version 3,
	 * so a version-2 id never belongs to a real player.
	 */
	private static final int UUID_VERSION = 2;

	/** Bots are named "Bot 1", "Bot 2", ... for the server's run. */
	private static final AtomicInteger NEXT_NUMBER = new AtomicInteger(1);

	/** Bots of one batch stand in rings of this many around the owner. */
	private static final int PER_RING = 8;

	/** The first ring's distance from the owner, and the gap between rings, in blocks. */
	private static final double RING_STEP = 2.0;

	private DummyPlayer(final MinecraftServer server, final ServerLevel level, final GameProfile profile) {
		super(server, level, profile, ClientInformation.createDefault());
	}

	/** Whether the id is a bot's (see {@link #UUID_VERSION}); true also after the bot is gone. */
	public static boolean isDummy(final UUID id) {
		return id != null && id.version() == UUID_VERSION;
	}

	/**
	 * Spawns a bot next to {@code owner}, in the owner's level and facing. {@code slot} spreads a
	 * batch: slots 0-7 stand on a ring 2 blocks out, 8-15 on one 4 blocks out, and so on. Null when
	 * the bot cannot join.
	 */
	public static @Nullable ServerPlayer spawn(final ServerPlayer owner, final int slot) {
		ServerLevel level = owner.level();
		MinecraftServer server = level.getServer();
		if (server == null) return null;

		// A space is never allowed in a player's name, online or offline, so no real player can
		// share it.
		GameProfile profile = new GameProfile(newId(), "Bot " + NEXT_NUMBER.getAndIncrement());
		DummyPlayer bot = new DummyPlayer(server, level, profile);
		try {
			server.getPlayerList().placeNewPlayer(new FakeConnection(), bot,
					CommonListenerCookie.createInitial(profile, false));
		} catch (RuntimeException e) {
			QuavoNix.LOGGER.warn("[Meccha] bot {} could not join: {}", profile.name(), e.toString());
			remove(server, bot);
			return null;
		}

		// Joining puts a new player at the world spawn, so the bot is moved to its slot afterwards,
		// directly, even into another dimension.
		int ring = Math.floorDiv(slot, PER_RING);
		// Every other ring is turned half a step, so its bots stand in the gaps of the ring inside.
		double angle = Math.PI * 2 * (Math.floorMod(slot, PER_RING) + (ring % 2) * 0.5) / PER_RING;
		double radius = RING_STEP * (ring + 1);
		bot.teleportTo(level, owner.getX() + Math.cos(angle) * radius, owner.getY(),
				owner.getZ() + Math.sin(angle) * radius, Set.of(), owner.getYRot(), 0.0F, false);
		resync(bot);
		return bot;
	}

	/**
	 * Sends the bot's position, facing and equipment to the players around it. A bot has no client
	 * and is never ticked by its connection, so changes made on the server (a move, armor put on)
	 * reach the others only through this.
	 */
	public static void resync(final ServerPlayer bot) {
		// Head and body follow the facing, as a client turning its player would make them.
		bot.setYHeadRot(bot.getYRot());
		bot.setYBodyRot(bot.getYRot());
		List<Pair<EquipmentSlot, ItemStack>> gear = new ArrayList<>();
		for (EquipmentSlot slot : EquipmentSlot.values()) gear.add(Pair.of(slot, bot.getItemBySlot(slot).copy()));
		List<Packet<?>> packets = List.of(
				ClientboundEntityPositionSyncPacket.of(bot),
				new ClientboundRotateHeadPacket(bot, Mth.packDegrees(bot.getYHeadRot())),
				new ClientboundSetEquipmentPacket(bot.getId(), gear));
		for (ServerPlayer viewer : bot.serverLevel().players()) {
			if (viewer == bot) continue;
			for (Packet<?> packet : packets) viewer.connection.send(packet);
		}
	}

	/**
	 * Takes a bot off the player list and out of the world. Null, a real player, or a bot already
	 * gone is ignored.
	 */
	public static void remove(final MinecraftServer server, final @Nullable ServerPlayer bot) {
		if (!(bot instanceof DummyPlayer) || server.getPlayerList().getPlayer(bot.getUUID()) != bot) return;
		server.getPlayerList().remove(bot);
	}

	/** A random UUID with its version set to {@link #UUID_VERSION}. */
	private static UUID newId() {
		UUID random = UUID.randomUUID();
		long high = (random.getMostSignificantBits() & ~0xF000L) | ((long) UUID_VERSION << 12);
		return new UUID(high, random.getLeastSignificantBits());
	}
}
