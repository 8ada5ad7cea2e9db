package com.quavonix.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quavonix.QuavoNix;
import com.quavonix.entity.DummyPlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/** Server-wide cumulative leaderboard, persisted in {@code meccha_stats.json} in the world folder.
 *  Rounds add win/round counts and hider points; painted pixels are credited separately. */
public final class Stats {
	private Stats() {}

	public static final class Entry {
		public String name = "";
		public int hiderWins;
		public int seekerWins;
		public long hiderPoints;
		public int roundsHider;
		public int roundsSeeker;
		public long pixelsPainted;
	}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Map<String, Entry> STATS = new HashMap<>();
	private static Path file;

	public static void load(MinecraftServer server) {
		// Clears first, so a missing or unreadable file starts an empty board instead of keeping
		// the previous world's data.
		clear();
		file = server.getWorldPath(LevelResource.ROOT).resolve("meccha_stats.json");
		try {
			if (Files.exists(file)) {
				Map<String, Entry> read = GSON.fromJson(Files.readString(file),
						new TypeToken<Map<String, Entry>>() {}.getType());
				// Gson returns null for an empty document. The board then simply stays empty.
				if (read != null) STATS.putAll(read);
			}
		} catch (Exception ex) {
			QuavoNix.LOGGER.warn("[Meccha] Could not load stats: {}", ex.toString());
		}
	}

	/** Clears the stats and forgets the world path. */
	public static void clear() {
		STATS.clear();
		file = null;
	}

	// Coalesced background writer: no disk I/O on the tick thread, and rapid updates
	// collapse into few writes.
	private static final java.util.concurrent.atomic.AtomicReference<String> PENDING = new java.util.concurrent.atomic.AtomicReference<>();
	private static final java.util.concurrent.atomic.AtomicBoolean WRITING = new java.util.concurrent.atomic.AtomicBoolean();
	private static final Object WRITE_LOCK = new Object();

	/** Writes the pending snapshot, if any, under the write lock. Returns false when none was pending. */
	private static boolean writePending(Path target) throws java.io.IOException {
		synchronized (WRITE_LOCK) {
			final String json = PENDING.getAndSet(null);
			if (json == null) return false;
			Files.writeString(target, json);
			return true;
		}
	}

	/**
	 * Serializes the snapshot on the calling thread, so the writer thread never reads the HashMap.
	 * PENDING is set before the CAS, so a writer that is already draining picks up this newer
	 * snapshot.
	 */
	private static void save() {
		if (file == null) return; // no world loaded yet
		PENDING.set(GSON.toJson(STATS));
		if (!WRITING.compareAndSet(false, true)) return; // a writer is already draining
		// Captured so that a later clear() nulling the path does not affect the running writer.
		final Path target = file;
		final Thread t = new Thread(() -> {
			do {
				try {
					// Only ever write the newest snapshot; superseded ones are dropped.
					while (writePending(target)) { }
				} catch (Exception ex) {
					QuavoNix.LOGGER.warn("[Meccha] Could not save stats: {}", ex.toString());
				} finally {
					WRITING.set(false);
				}
			} while (PENDING.get() != null && WRITING.compareAndSet(false, true));
		}, "meccha-stats-save");
		// A daemon thread does not keep the JVM alive, so a write still in flight at exit can be
		// lost. saveNow() writes on the calling thread instead.
		t.setDaemon(true);
		t.start();
	}

	/** Synchronous save, bypassing the background writer. */
	public static void saveNow() {
		if (file == null) return;
		try {
			synchronized (WRITE_LOCK) {
				PENDING.set(null); // superseded by this snapshot
				Files.writeString(file, GSON.toJson(STATS));
			}
		} catch (Exception ex) {
			QuavoNix.LOGGER.warn("[Meccha] Could not save stats: {}", ex.toString());
		}
	}

	/**
	 * Creates a blank entry on first sight. The name is refreshed only while the player is online,
	 * so offline players keep their last known name, or "" until first seen.
	 */
	private static Entry entry(net.minecraft.server.MinecraftServer server, java.util.UUID id) {
		final Entry e = STATS.computeIfAbsent(id.toString(), k -> new Entry());
		final net.minecraft.server.level.ServerPlayer p = server.getPlayerList().getPlayer(id);
		if (p != null) e.name = p.getGameProfile().name();
		return e;
	}

	/** Records the outcome of a finished round. */
	public static void recordRound(MinecraftServer server, boolean seekersWin, Set<UUID> hiders,
			Set<UUID> seekers, Map<UUID, Double> scores) {
		for (Map.Entry<UUID, Double> e : scores.entrySet()) {
			if (DummyPlayer.isDummy(e.getKey())) continue; // bot targets have no persistent identity
			// Rounded per round: 12.4 adds 12 and 12.5 adds 13. A negative score lowers the total.
			entry(server, e.getKey()).hiderPoints += Math.round(e.getValue());
		}
		for (UUID id : hiders) if (!DummyPlayer.isDummy(id)) entry(server, id).roundsHider++;
		for (UUID id : seekers) if (!DummyPlayer.isDummy(id)) entry(server, id).roundsSeeker++;
		// Only the winning side's set is credited with a win.
		for (UUID id : (seekersWin ? seekers : hiders)) {
			if (DummyPlayer.isDummy(id)) continue;
			final Entry en = entry(server, id);
			if (seekersWin) en.seekerWins++; else en.hiderWins++;
		}
		save();
		com.quavonix.game.Boards.refresh(server); // push any holographic leaderboards
		refreshSidebars(server); // push the rotating "top players" sidebar
	}

	// ---- rotating "top players" sidebar ----

	private static final String SIDEBAR_OBJ = "mctop";
	private static int rotation;

	private static net.minecraft.network.chat.Component boardTitle(String type) {
		return switch (type) {
			case "seekerwins" -> net.minecraft.network.chat.Component.literal("\uD83C\uDFC6 Top seekers (wins)")
					.withStyle(net.minecraft.ChatFormatting.RED, net.minecraft.ChatFormatting.BOLD);
			case "hiderpoints" -> net.minecraft.network.chat.Component.literal("\uD83C\uDFC6 Top chameleons (points)")
					.withStyle(net.minecraft.ChatFormatting.AQUA, net.minecraft.ChatFormatting.BOLD);
			default -> net.minecraft.network.chat.Component.literal("\uD83C\uDFC6 Top chameleons (wins)")
					.withStyle(net.minecraft.ChatFormatting.GREEN, net.minecraft.ChatFormatting.BOLD);
		};
	}

	/**
	 * Unknown types fall back to hider wins, matching the default title in boardTitle.
	 */
	private static java.util.function.ToLongFunction<Entry> boardValue(String type) {
		return switch (type) {
			case "seekerwins" -> e -> e.seekerWins;
			case "hiderpoints" -> e -> e.hiderPoints;
			default -> e -> e.hiderWins;
		};
	}

	/** Top {@code limit} entries for a board, best first (zeros dropped). Shared by the board
	 *  text and the sidebar. */
	private static java.util.List<Entry> topOf(String type, int limit) {
		final java.util.function.ToLongFunction<Entry> value = boardValue(type);
		final java.util.List<Entry> top = new java.util.ArrayList<>(STATS.values());
		top.removeIf(e -> value.applyAsLong(e) <= 0);
		top.sort(java.util.Comparator.comparingLong(value).reversed());
		return top.subList(0, Math.min(limit, top.size()));
	}

	/** Top-10 board text: a styled title, then numbered entries under it. */
	public static net.minecraft.network.chat.Component boardText(String type) {
		final java.util.function.ToLongFunction<Entry> value = boardValue(type);
		final java.util.List<Entry> top = topOf(type, 10);
		final net.minecraft.network.chat.MutableComponent out = boardTitle(type).copy();
		for (int i = 0; i < top.size(); i++) {
			final Entry e = top.get(i);
			out.append(net.minecraft.network.chat.Component.literal("\n" + (i + 1) + ". ")
							.withStyle(net.minecraft.ChatFormatting.GRAY))
					.append(net.minecraft.network.chat.Component.literal(e.name.isEmpty() ? "?" : e.name)
							.withStyle(net.minecraft.ChatFormatting.WHITE))
					.append(net.minecraft.network.chat.Component.literal("  " + value.applyAsLong(e))
							.withStyle(net.minecraft.ChatFormatting.GOLD));
		}
		if (top.isEmpty()) out.append(net.minecraft.network.chat.Component.literal("\n(no games yet)")
				.withStyle(net.minecraft.ChatFormatting.GRAY));
		return out;
	}

	/** Players currently showing the sidebar. */
	private static final Set<UUID> SIDEBAR_SHOWN = new java.util.HashSet<>();
	/**
	 * Set only by addPixels. recordRound saves directly instead.
	 */
	private static boolean dirty;

	/** Meant to be called every tick: every 5 s advances the rotation and refreshes the sidebars,
	 *  and about once a minute flushes dirty stats. */
	public static void tickSidebar(MinecraftServer server) {
		// At 20 ticks per second, 100 ticks is 5 s and 1200 is 60 s. Because 1200 is a multiple of
		// 100, the flush check is never skipped by the early return.
		if (server.getTickCount() % 100 != 0) return;
		if (server.getTickCount() % 1200 == 0) saveIfDirty();
		rotation = (rotation + 1) % Boards.TYPES.length;
		refreshSidebars(server);
	}

	/** Show/update/hide the rotating board for every player, depending on the toggle and their room. */
	public static void refreshSidebars(MinecraftServer server) {
		// floorMod keeps the index inside TYPES whatever value rotation holds.
		final String type = Boards.TYPES[Math.floorMod(rotation, Boards.TYPES.length)];
		final java.util.function.ToLongFunction<Entry> value = boardValue(type);
		final java.util.List<Entry> top = topOf(type, 10);
		for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
			if (DummyPlayer.isDummy(p.getUUID())) continue;
			final Room room = Rooms.roomOf(p);
			// Follows the global toggle, but a room with a round in progress owns the sidebar.
			final boolean eligible = GlobalSettings.topSidebar() && (room == null || !room.inProgress());
			if (!eligible) {
				// Only players recorded as shown get a hide packet, so ineligible players are not
				// sent one on every refresh.
				if (SIDEBAR_SHOWN.remove(p.getUUID())) Sidebar.hide(p, SIDEBAR_OBJ);
				continue;
			}
			// Each refresh rebuilds the objective from scratch for this player.
			Sidebar.hide(p, SIDEBAR_OBJ); // clear stale lines first — a board can have < 10 rows
			Sidebar.openFor(server, java.util.List.of(p), SIDEBAR_OBJ, boardTitle(type));
			for (Entry e : top) {
				final String owner = e.name.isEmpty() ? "?" : e.name;
				// The packet takes an int but totals are long, so scores are clamped. For example,
				// 3,000,000,000 points shows as 2,147,483,647.
				p.connection.send(new net.minecraft.network.protocol.game.ClientboundSetScorePacket(
						owner, SIDEBAR_OBJ, (int) Math.min(Integer.MAX_VALUE, value.applyAsLong(e)),
						java.util.Optional.of(net.minecraft.network.chat.Component.literal(owner)
								.withStyle(net.minecraft.ChatFormatting.WHITE)),
						java.util.Optional.empty()));
			}
			// A single placeholder row keeps the sidebar visible when the board has no qualifying
			// entries.
			if (top.isEmpty()) p.connection.send(new net.minecraft.network.protocol.game.ClientboundSetScorePacket(
					"-", SIDEBAR_OBJ, 0, java.util.Optional.of(net.minecraft.network.chat.Component
					.literal("(no games yet)").withStyle(net.minecraft.ChatFormatting.GRAY)), java.util.Optional.empty()));
			SIDEBAR_SHOWN.add(p.getUUID());
		}
	}

	/** Hides the board from every player currently showing it. */
	public static void hideSidebarAll(MinecraftServer server) {
		for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers())
			if (SIDEBAR_SHOWN.remove(p.getUUID())) Sidebar.hide(p, SIDEBAR_OBJ);
	}

	/** Forgets a disconnecting player so the board is sent in full when they return. */
	public static void onLogout(net.minecraft.server.level.ServerPlayer p) {
		SIDEBAR_SHOWN.remove(p.getUUID());
	}

	/** Prints the all-time leaderboards to a player's chat. */
	public static void show(net.minecraft.server.level.ServerPlayer to) {
		// If entries exist but every value is zero, only the header is printed, because board()
		// skips empty categories.
		if (STATS.isEmpty()) {
			to.sendSystemMessage(net.minecraft.network.chat.Component.literal("No games recorded yet.")
					.withStyle(net.minecraft.ChatFormatting.GRAY));
			return;
		}
		to.sendSystemMessage(net.minecraft.network.chat.Component.literal("\uD83C\uDFC6 All-time leaderboards")
				.withStyle(net.minecraft.ChatFormatting.GOLD));
		board(to, "§a● Wins as chameleon", e -> e.hiderWins);
		board(to, "§c● Wins as seeker", e -> e.seekerWins);
		board(to, "§b● Points as chameleon", e -> e.hiderPoints);
	}

	/** Credits painted pixels to a player; saved by the periodic dirty flush. */
	public static void addPixels(net.minecraft.server.level.ServerPlayer p, int count) {
		if (count <= 0 || DummyPlayer.isDummy(p.getUUID())) return;
		final net.minecraft.server.MinecraftServer server = p.level().getServer();
		// getServer() can be null, and then nothing is credited.
		if (server == null) return;
		entry(server, p.getUUID()).pixelsPainted += count;
		dirty = true;
	}

	/** Writes dirty stats to disk in the background. */
	private static void saveIfDirty() {
		if (dirty) {
			// Cleared before saving, so pixels credited after this point mark the stats dirty
			// again.
			dirty = false;
			save();
		}
	}

	/** 1-based rank of a player on a board (1 = best), or 0 if they have none. */
	private static int rankOf(UUID id, String type) {
		final java.util.function.ToLongFunction<Entry> value = boardValue(type);
		final Entry mine = STATS.get(id.toString());
		if (mine == null || value.applyAsLong(mine) <= 0) return 0;
		final long v = value.applyAsLong(mine);
		int better = 0;
		for (Entry e : STATS.values()) if (value.applyAsLong(e) > v) better++;
		return better + 1;
	}

	private static net.minecraft.network.chat.Component rank(UUID id, String type,
			net.minecraft.ChatFormatting color) {
		final int r = rankOf(id, type);
		return net.minecraft.network.chat.Component.literal(r == 0 ? "-" : "#" + r).withStyle(color);
	}

	/** The requesting player's own persisted totals and ranks. */
	public static void showPersonal(net.minecraft.server.level.ServerPlayer to) {
		final Entry e = STATS.get(to.getUUID().toString());
		// Hider points alone, with no rounds or pixels, still count as having no stats.
		if (e == null || (e.roundsHider == 0 && e.roundsSeeker == 0 && e.pixelsPainted == 0)) {
			to.sendSystemMessage(net.minecraft.network.chat.Component
					.translatable("meccha.stats.none").withStyle(net.minecraft.ChatFormatting.GRAY));
			return;
		}
		to.sendSystemMessage(net.minecraft.network.chat.Component
				.translatable("meccha.stats.header", to.getName().getString())
				.withStyle(net.minecraft.ChatFormatting.GOLD));
		to.sendSystemMessage(net.minecraft.network.chat.Component.translatable("meccha.stats.hider",
						net.minecraft.network.chat.Component.literal(String.valueOf(e.hiderWins))
								.withStyle(net.minecraft.ChatFormatting.GREEN),
						net.minecraft.network.chat.Component.literal(String.valueOf(e.roundsHider))
								.withStyle(net.minecraft.ChatFormatting.WHITE))
				.withStyle(net.minecraft.ChatFormatting.GRAY));
		to.sendSystemMessage(net.minecraft.network.chat.Component.translatable("meccha.stats.seeker",
						net.minecraft.network.chat.Component.literal(String.valueOf(e.seekerWins))
								.withStyle(net.minecraft.ChatFormatting.RED),
						net.minecraft.network.chat.Component.literal(String.valueOf(e.roundsSeeker))
								.withStyle(net.minecraft.ChatFormatting.WHITE))
				.withStyle(net.minecraft.ChatFormatting.GRAY));
		to.sendSystemMessage(net.minecraft.network.chat.Component.translatable("meccha.stats.points",
						net.minecraft.network.chat.Component.literal(String.valueOf(e.hiderPoints))
								.withStyle(net.minecraft.ChatFormatting.AQUA))
				.withStyle(net.minecraft.ChatFormatting.GRAY));
		to.sendSystemMessage(net.minecraft.network.chat.Component.translatable("meccha.stats.ranks",
						rank(to.getUUID(), "hiderwins", net.minecraft.ChatFormatting.GREEN),
						rank(to.getUUID(), "seekerwins", net.minecraft.ChatFormatting.RED),
						rank(to.getUUID(), "hiderpoints", net.minecraft.ChatFormatting.AQUA))
				.withStyle(net.minecraft.ChatFormatting.GRAY));
		// Whole skins' worth with the remainder dropped: 10,000 pixels gives 2.
		final long skins = e.pixelsPainted / 4096;
		to.sendSystemMessage(net.minecraft.network.chat.Component.translatable("meccha.stats.pixels",
						net.minecraft.network.chat.Component.literal(
								String.format(java.util.Locale.ROOT, "%,d", e.pixelsPainted))
								.withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE),
						net.minecraft.network.chat.Component.literal(String.valueOf(skins))
								.withStyle(net.minecraft.ChatFormatting.WHITE))
				.withStyle(net.minecraft.ChatFormatting.GRAY));
	}

	/**
	 * Applies the same zero filter and ordering as topOf, but builds one chat line using § colour
	 * codes, with at most 10 entries.
	 */
	private static void board(net.minecraft.server.level.ServerPlayer to, String title,
			java.util.function.ToLongFunction<Entry> value) {
		final List<Entry> top = new java.util.ArrayList<>(STATS.values());
		top.removeIf(e -> value.applyAsLong(e) <= 0);
		top.sort(java.util.Comparator.comparingLong(value).reversed());
		if (top.isEmpty()) return;
		to.sendSystemMessage(net.minecraft.network.chat.Component.literal(title));
		final StringBuilder line = new StringBuilder("   ");
		final int n = Math.min(10, top.size());
		for (int i = 0; i < n; i++) {
			final Entry e = top.get(i);
			if (i > 0) line.append(" §8·§7 ");
			line.append("§7").append(i + 1).append(". §f").append(e.name.isEmpty() ? "?" : e.name)
					.append(" §7").append(value.applyAsLong(e));
		}
		to.sendSystemMessage(net.minecraft.network.chat.Component.literal(line.toString()));
	}
}
