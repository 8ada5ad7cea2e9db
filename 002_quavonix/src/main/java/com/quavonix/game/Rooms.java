package com.quavonix.game;

import com.quavonix.donor.DonorFeatures;
import com.quavonix.entity.DummyPlayer;
import com.quavonix.item.ArmorPaintHandler;
import com.quavonix.item.ChameleonArmor;
import com.quavonix.item.MecchaItems;
import com.quavonix.network.ArenaPayload;
import com.quavonix.network.InvitePayload;
import com.quavonix.network.MecchaNetwork;
import com.quavonix.network.RoomMember;
import com.quavonix.network.RoomSummary;
import com.quavonix.network.RoomsPayload;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The rooms: who is in which, the room commands and menu actions, the interaction rules a room
 * imposes, and the per-tick work of the game. Each room and its round live in a {@link Room}.
 *
 * <p>A room has a leader, an optional password, a player cap (at most the leader's
 * {@link DonorFeatures#roomCap}), members and spectators, invites, kicks and bans. The leader
 * (or an operator) manages it: config, arena, start and stop.
 */
public final class Rooms {
	private Rooms() {
	}

	/** key(name) -> room, in creation order. */
	private static final Map<String, Room> ROOMS = new LinkedHashMap<>();
	/** Member -> their room. */
	private static final Map<UUID, Room> BY_PLAYER = new HashMap<>();
	/** Invited player -> key(room) -> who invited them, the latest last. */
	private static final Map<UUID, LinkedHashMap<String, String>> INVITES = new HashMap<>();
	/** Player -> the tick their welcome is due. */
	private static final Map<UUID, Integer> WELCOME = new HashMap<>();
	/** Player -> the tick of their last gear-locked notice. */
	private static final Map<UUID, Integer> NOTICES = new HashMap<>();
	/** Player -> the tick of their last whistle. */
	private static final Map<UUID, Integer> WHISTLES = new HashMap<>();
	/** The room list changed; everyone is sent it on the next tick. */
	private static boolean dirty;
	/** The server last ticked, for {@link #clear} at shutdown. */
	private static MinecraftServer lastServer;

	/** Ticks between login and the welcome. */
	private static final int WELCOME_DELAY = 40;
	/** Ticks between two gear-locked notices. */
	private static final int NOTICE_EVERY = 40;
	/** Ticks between two whistles of one player. */
	private static final int WHISTLE_COOLDOWN = 60;
	/** Longest room name. */
	private static final int MAX_NAME = 16;
	/** Longest password (the room browser's box holds 24). */
	private static final int MAX_PASSWORD = 24;

	private static String key(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	/** Marks the room list for sending to everyone on the next tick. */
	static void markDirty() {
		dirty = true;
	}

	// ---------- lookup ----------

	/** The player's room, or null (also for a null player). */
	public static Room roomOf(ServerPlayer p) {
		return p == null ? null : BY_PLAYER.get(p.getUUID());
	}

	public static Room roomOf(UUID id) {
		return id == null ? null : BY_PLAYER.get(id);
	}

	public static boolean isInRoom(ServerPlayer p) {
		return roomOf(p) != null;
	}

	/** The player has been taken into a round (playing, out, or watching). */
	public static boolean isInRound(ServerPlayer p) {
		Room r = roomOf(p);
		return r != null && r.inProgress() && r.entered(p.getUUID());
	}

	/** The player is still playing a round that is hiding or seeking. */
	public static boolean inActiveRound(ServerPlayer p) {
		Room r = roomOf(p);
		return r != null && (r.phase() == Room.Phase.HIDING || r.phase() == Room.Phase.SEEKING)
				&& r.isLive(p.getUUID());
	}

	/**
	 * Whether the player may paint, pose, lock or take a prop now: anyone outside a round, and
	 * only the hiders still hidden during one.
	 */
	public static boolean mayDisguise(ServerPlayer p) {
		Room r = roomOf(p);
		return r == null || !r.inProgress() || r.isHider(p.getUUID());
	}

	private static Room byName(String name) {
		return name == null ? null : ROOMS.get(key(name));
	}

	/** The named room, or null once the player is told there is none. */
	private static Room named(ServerPlayer p, String name) {
		Room r = byName(name);
		if (r == null) tell(p, Component.translatable("meccha.room.not_found", name), ChatFormatting.RED);
		return r;
	}

	/** Gamemaster permission level. */
	private static boolean isOp(ServerPlayer p) {
		return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(p.createCommandSourceStack());
	}

	/** The leader, or an operator. */
	private static boolean canManage(ServerPlayer p, Room r) {
		return r.isLeader(p.getUUID()) || isOp(p);
	}

	// ---------- the room list on the clients ----------

	/** Sends the room list to every player. */
	public static void pushAll(MinecraftServer server) {
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			if (!DummyPlayer.isDummy(p.getUUID())) push(p);
		}
	}

	/** Sends the room list, as this player sees it, to them. */
	public static void push(ServerPlayer p) {
		Services.PLATFORM.sendToClient(p, payloadFor(p));
	}

	/** The room screens' view for one player: every room, theirs in detail, and the arenas. */
	static RoomsPayload payloadFor(ServerPlayer p) {
		Room mine = roomOf(p);
		List<RoomSummary> rooms = new ArrayList<>();
		// Featured rooms first, each group in creation order.
		for (int pass = 0; pass < 2; pass++) {
			for (Room r : ROOMS.values()) {
				if (r.featured != (pass == 0)) continue;
				List<RoomMember> members = new ArrayList<>();
				r.members.forEach((id, n) -> members.add(new RoomMember(id, n, r.isLeader(id))));
				boolean member = r == mine;
				rooms.add(new RoomSummary(r.name, r.password != null, r.size(), r.phase().code(), member,
						member ? r.roleCode(p.getUUID()) : -1, r.config().maxPlayers, members, r.featured,
						r.secondsLeft()));
			}
		}
		List<String> arenas = Arenas.names();
		List<Boolean> busy = new ArrayList<>();
		List<Integer> recMin = new ArrayList<>();
		List<Integer> recMax = new ArrayList<>();
		for (String n : arenas) {
			String holder = Arenas.occupant(n);
			busy.add(holder != null && (mine == null || !holder.equalsIgnoreCase(mine.name)));
			int[] rec = Arenas.recommendedPlayers(Arenas.get(n));
			recMin.add(rec[0]);
			recMax.add(rec[1]);
		}
		return new RoomsPayload(rooms, mine == null ? "" : mine.name, mine != null && canManage(p, mine), isOp(p),
				mine == null ? new int[0] : mine.config().vector(mine), 0, arenas, busy, recMin, recMax,
				mine == null ? null : mine.config().arena,
				mine == null ? 0 : mine.countRole(Room.Role.HIDER),
				mine == null ? 0 : mine.countRole(Room.Role.SEEKER), GlobalSettings.freeArena());
	}

	// ---------- creating, joining, leaving ----------

	/** Creates a room led by the player; a blank name is made from the player's name. */
	public static void create(ServerPlayer p, String rawName, String password) {
		if (!GlobalSettings.roomCreation() && !isOp(p)) {
			tell(p, Component.translatable("meccha.room.creation_off"), ChatFormatting.RED);
			return;
		}
		Room current = roomOf(p);
		if (current != null) {
			tell(p, Component.translatable("meccha.room.already_in", current.name), ChatFormatting.RED);
			return;
		}
		String name = rawName == null || rawName.isBlank() ? freeName(p.getGameProfile().name()) : sanitizeName(rawName);
		if (name.isEmpty()) {
			tell(p, Component.translatable("meccha.room.bad_name"), ChatFormatting.RED);
			return;
		}
		if (ROOMS.containsKey(key(name))) {
			tell(p, Component.translatable("meccha.room.name_taken", name), ChatFormatting.RED);
			return;
		}
		Room r = new Room(name, p);
		r.password = cleanPassword(password);
		r.config().maxPlayers = Math.min(r.config().maxPlayers, DonorFeatures.roomCap(p.getUUID()));
		ROOMS.put(key(name), r);
		enter(r, p);
		tell(p, Component.translatable(r.password == null ? "meccha.room.created" : "meccha.room.created_locked", name),
				ChatFormatting.GREEN);
	}

	/** Joins a room by name; while it plays a round the player watches it. */
	public static void join(ServerPlayer p, String name, String password) {
		Room r = named(p, name);
		if (r == null) return;
		joinChecked(p, r, password, false);
	}

	/** The join rules: bans and the password (an invite passes both), the cap, and spectating in a round. */
	private static void joinChecked(ServerPlayer p, Room r, String password, boolean invited) {
		if (roomOf(p) == r) {
			tell(p, Component.translatable("meccha.room.already_member", r.name), ChatFormatting.GRAY);
			return;
		}
		if (!invited && r.banned.contains(p.getUUID())) {
			tell(p, Component.translatable("meccha.room.banned", r.name), ChatFormatting.RED);
			return;
		}
		if (!invited && r.password != null && !r.password.equals(password)) {
			tell(p, Component.translatable(password == null || password.isEmpty()
					? "meccha.room.needs_password" : "meccha.room.bad_password", r.name), ChatFormatting.RED);
			return;
		}
		if (r.size() >= r.config().maxPlayers) {
			tell(p, Component.translatable("meccha.room.full", r.name), ChatFormatting.RED);
			return;
		}
		if (r.inProgress() && !GlobalSettings.allowSpectate()) {
			tell(p, Component.translatable("meccha.room.in_round", r.name), ChatFormatting.RED);
			return;
		}
		r.banned.remove(p.getUUID());
		enter(r, p);
	}

	/** Puts the player in the room, out of any other one. */
	private static void enter(Room r, ServerPlayer p) {
		MinecraftServer server = p.level().getServer();
		Room old = roomOf(p);
		if (old != null) exit(old, p, server);
		UUID id = p.getUUID();
		r.members.put(id, p.getGameProfile().name());
		BY_PLAYER.put(id, r);
		LinkedHashMap<String, String> invites = INVITES.get(id);
		if (invites != null) invites.remove(key(r.name));
		if (!DummyPlayer.isDummy(id)) {
			Component line = Component.translatable("meccha.room.joined", p.getName()).withStyle(ChatFormatting.GRAY);
			for (ServerPlayer m : r.online(server)) {
				if (m != p) m.sendSystemMessage(line);
			}
			// The creator is told by create().
			if (!r.isLeader(id)) tell(p, Component.translatable("meccha.room.you_joined", r.name), ChatFormatting.GREEN);
		}
		if (server != null && r.inProgress()) r.joinRunning(server, p);
		markDirty();
	}

	/** Leaves the player's room. */
	public static void leave(ServerPlayer p) {
		Room r = roomOf(p);
		if (r == null) {
			tell(p, Component.translatable("meccha.room.not_in"), ChatFormatting.RED);
			return;
		}
		exit(r, p, p.level().getServer());
		tell(p, Component.translatable("meccha.room.you_left", r.name), ChatFormatting.GRAY);
	}

	/**
	 * Takes the player out of the room: out of its round, their bots' ownership and marks dropped,
	 * their prop cleared (props are a room thing for non-operators). The lead passes on; a room
	 * left with no player is closed.
	 */
	private static void exit(Room r, ServerPlayer p, MinecraftServer server) {
		exit(r, p, server, true);
	}

	/** As above; a player logging out ({@code online} false) is sent nothing. */
	private static void exit(Room r, ServerPlayer p, MinecraftServer server, boolean online) {
		UUID id = p.getUUID();
		// Out of the member list first, so what the round still sends (the end of it) skips them.
		r.members.remove(id);
		if (server != null && r.inProgress()) r.leaveRound(server, p);
		r.spectating.remove(id);
		r.chosen.remove(id);
		r.forced.remove(id);
		r.bots.remove(id);
		BY_PLAYER.remove(id);
		Arenas.stopRoomMarking(p);
		if (!DummyPlayer.isDummy(id)) {
			Component line = Component.translatable("meccha.room.left", p.getName()).withStyle(ChatFormatting.GRAY);
			if (server != null) {
				for (ServerPlayer m : r.online(server)) m.sendSystemMessage(line);
			}
			if (online) {
				if (!isOp(p)) MecchaNetwork.clearProp(p);
				push(p);
			}
		}
		if (r.isLeader(id)) {
			UUID next = null;
			for (UUID m : r.members.keySet()) {
				if (!DummyPlayer.isDummy(m)) {
					next = m;
					break;
				}
			}
			if (next == null) {
				close(r, server);
				return;
			}
			r.leader = next;
			if (server != null) {
				Component line = Component.translatable("meccha.room.new_leader", r.members.get(next))
						.withStyle(ChatFormatting.YELLOW);
				for (ServerPlayer m : r.online(server)) m.sendSystemMessage(line);
			}
		}
		markDirty();
	}

	/** Closes a room: the round stops, everyone is let go, its bots removed and its arena released. */
	private static void close(Room r, MinecraftServer server) {
		if (server != null && r.inProgress()) r.abort(server, Component.translatable("meccha.room.closed", r.name));
		ROOMS.remove(key(r.name));
		Arenas.release(r.name);
		for (LinkedHashMap<String, String> invites : INVITES.values()) invites.remove(key(r.name));
		List<UUID> gone = new ArrayList<>(r.members.keySet());
		r.members.clear();
		for (UUID id : gone) {
			BY_PLAYER.remove(id, r);
			ServerPlayer p = server == null ? null : server.getPlayerList().getPlayer(id);
			if (p == null) continue;
			Arenas.stopRoomMarking(p);
			if (DummyPlayer.isDummy(id)) {
				if (r.bots.containsKey(id)) DummyPlayer.remove(server, p);
				continue;
			}
			tell(p, Component.translatable("meccha.room.closed", r.name), ChatFormatting.YELLOW);
			push(p);
		}
		markDirty();
	}

	/** Invites an online player (by plain name) to the inviter's room. */
	public static void invite(ServerPlayer p, String targetName) {
		Room r = roomOf(p);
		if (r == null) {
			tell(p, Component.translatable("meccha.room.not_in"), ChatFormatting.RED);
			return;
		}
		if (!canManage(p, r)) {
			tell(p, Component.translatable("meccha.room.not_leader"), ChatFormatting.RED);
			return;
		}
		MinecraftServer server = p.level().getServer();
		ServerPlayer target = null;
		for (ServerPlayer o : server.getPlayerList().getPlayers()) {
			if (!DummyPlayer.isDummy(o.getUUID()) && o.getGameProfile().name().equalsIgnoreCase(targetName)) {
				target = o;
				break;
			}
		}
		if (target == null) {
			tell(p, Component.translatable("meccha.room.no_player", targetName), ChatFormatting.RED);
			return;
		}
		if (target == p) {
			tell(p, Component.translatable("meccha.room.invite_self"), ChatFormatting.RED);
			return;
		}
		if (r.isMember(target.getUUID())) {
			tell(p, Component.translatable("meccha.room.already_there", target.getName()), ChatFormatting.GRAY);
			return;
		}
		LinkedHashMap<String, String> invites = INVITES.computeIfAbsent(target.getUUID(), k -> new LinkedHashMap<>());
		// Re-inserted so this invite becomes the latest.
		invites.remove(key(r.name));
		invites.put(key(r.name), p.getGameProfile().name());
		Services.PLATFORM.sendToClient(target, new InvitePayload(r.name, p.getGameProfile().name()));
		target.sendSystemMessage(Component.translatable("meccha.room.invite_chat", p.getName(), r.name)
				.withStyle(ChatFormatting.AQUA).append(Component.literal(" "))
				.append(Arenas.button("Accept", "/meccha room accept " + r.name, "Join room " + r.name,
						ChatFormatting.GREEN)));
		tell(p, Component.translatable("meccha.room.invited", target.getName()), ChatFormatting.GREEN);
	}

	/** Accepts an invite: the named room's, or the latest one. */
	public static void acceptInvite(ServerPlayer p, String name) {
		LinkedHashMap<String, String> invites = INVITES.get(p.getUUID());
		if (invites == null || invites.isEmpty()) {
			tell(p, Component.translatable("meccha.room.no_invite"), ChatFormatting.RED);
			return;
		}
		String k = null;
		if (name == null) {
			for (String each : invites.keySet()) k = each;
		} else if (invites.containsKey(key(name))) {
			k = key(name);
		}
		if (k == null) {
			tell(p, Component.translatable("meccha.room.no_invite_from", name), ChatFormatting.RED);
			return;
		}
		invites.remove(k);
		Room r = ROOMS.get(k);
		if (r == null) {
			tell(p, Component.translatable("meccha.room.not_found", name == null ? k : name), ChatFormatting.RED);
			return;
		}
		joinChecked(p, r, null, true);
	}

	/** The rooms as chat rows, each with a join button. */
	public static void list(ServerPlayer p) {
		if (ROOMS.isEmpty()) {
			tell(p, Component.translatable("meccha.room.list_empty"), ChatFormatting.GRAY);
			return;
		}
		tell(p, Component.translatable("meccha.room.list_header", ROOMS.size()), ChatFormatting.YELLOW);
		for (Room r : ROOMS.values()) {
			Component join = r.password == null
					? Arenas.button("Join", "/meccha room join " + r.name, "Join room " + r.name, ChatFormatting.AQUA)
					: Arenas.suggestButton("Join", "/meccha room join " + r.name + " ",
							"Join room " + r.name + " (type the password)", ChatFormatting.AQUA);
			p.sendSystemMessage(Component.literal("  ")
					.append(Component.literal((r.featured ? "\u2605 " : "") + r.name
							+ (r.password != null ? " \uD83D\uDD12" : "")).withStyle(ChatFormatting.WHITE))
					.append(Component.literal(" "))
					.append(join)
					.append(Component.translatable("meccha.room.list_row", r.size(), r.config().maxPlayers,
							Component.translatable(r.phase().nameKey()), r.members.getOrDefault(r.leader, "?"))
							.withStyle(ChatFormatting.GRAY)));
		}
	}

	/** Asks for confirmation before deleting a room. */
	public static void delete(ServerPlayer p, String name) {
		Room r = named(p, name);
		if (r == null) return;
		if (!canManage(p, r)) {
			tell(p, Component.translatable("meccha.room.not_leader"), ChatFormatting.RED);
			return;
		}
		p.sendSystemMessage(Component.translatable("meccha.room.delete_confirm", r.name).withStyle(ChatFormatting.YELLOW)
				.append(Component.literal(" "))
				.append(Arenas.button("Confirm delete", "/meccha room delete \"" + r.name + "\" confirm",
						"Definitely delete room '" + r.name + "'", ChatFormatting.RED)));
	}

	/** Deletes a room (the leader's or, for an operator, any); without {@code confirm} it only asks. */
	public static void delete(ServerPlayer p, String name, boolean confirm) {
		if (!confirm) {
			delete(p, name);
			return;
		}
		Room r = named(p, name);
		if (r == null) return;
		if (!canManage(p, r)) {
			tell(p, Component.translatable("meccha.room.not_leader"), ChatFormatting.RED);
			return;
		}
		close(r, p.level().getServer());
		tell(p, Component.translatable("meccha.room.deleted", r.name), ChatFormatting.YELLOW);
	}

	/** Operators star a room at the top of the list, or take the star away. */
	public static void feature(ServerPlayer p, String name) {
		Room r = named(p, name);
		if (r == null) return;
		if (!isOp(p)) return;
		r.featured = !r.featured;
		tell(p, Component.translatable(r.featured ? "meccha.room.featured" : "meccha.room.unfeatured", r.name),
				ChatFormatting.GREEN);
		markDirty();
	}

	/** An operator removes a player from whatever room they are in. */
	public static void kick(ServerPlayer gm, ServerPlayer target) {
		Room r = roomOf(target);
		if (r == null) {
			tell(gm, Component.translatable("meccha.room.target_not_in", target.getName()), ChatFormatting.RED);
			return;
		}
		MinecraftServer server = gm.level().getServer();
		exit(r, target, server);
		// A bot outside a room has nothing left to do.
		if (DummyPlayer.isDummy(target.getUUID())) DummyPlayer.remove(server, target);
		tell(target, Component.translatable("meccha.room.kicked", r.name), ChatFormatting.RED);
		tell(gm, Component.translatable("meccha.room.kicked_other", target.getName(), r.name), ChatFormatting.YELLOW);
	}

	/** The room screens' kick and ban: the leader removes a member (a ban also keeps them out). */
	public static void kickMember(ServerPlayer by, UUID id, boolean ban) {
		Room r = roomOf(by);
		if (r == null) {
			tell(by, Component.translatable("meccha.room.not_in"), ChatFormatting.RED);
			return;
		}
		if (!canManage(by, r)) {
			tell(by, Component.translatable("meccha.room.not_leader"), ChatFormatting.RED);
			return;
		}
		if (!r.isMember(id)) {
			tell(by, Component.translatable("meccha.room.not_member"), ChatFormatting.RED);
			return;
		}
		if (r.isLeader(id) || id.equals(by.getUUID())) {
			tell(by, Component.translatable("meccha.room.cannot_kick"), ChatFormatting.RED);
			return;
		}
		String name = r.members.get(id);
		MinecraftServer server = by.level().getServer();
		ServerPlayer target = server.getPlayerList().getPlayer(id);
		if (target != null) {
			exit(r, target, server);
			if (DummyPlayer.isDummy(id)) DummyPlayer.remove(server, target);
			tell(target, Component.translatable(ban ? "meccha.room.banned" : "meccha.room.kicked", r.name),
					ChatFormatting.RED);
		} else {
			r.members.remove(id);
			BY_PLAYER.remove(id, r);
			markDirty();
		}
		if (ban) r.banned.add(id);
		tell(by, Component.translatable(ban ? "meccha.room.banned_other" : "meccha.room.kicked_other", name, r.name),
				ChatFormatting.YELLOW);
	}

	/** An operator puts a player in a room, past its password and bans (not its cap). */
	public static void forceJoin(ServerPlayer gm, ServerPlayer target, String name) {
		Room r = named(gm, name);
		if (r == null) return;
		if (roomOf(target) == r) {
			tell(gm, Component.translatable("meccha.room.already_there", target.getName()), ChatFormatting.GRAY);
			return;
		}
		if (r.size() >= r.config().maxPlayers) {
			tell(gm, Component.translatable("meccha.room.full", r.name), ChatFormatting.RED);
			return;
		}
		r.banned.remove(target.getUUID());
		enter(r, target);
		tell(gm, Component.translatable("meccha.room.forced_in", target.getName(), r.name), ChatFormatting.GREEN);
	}

	/** An operator puts every bot online in a room, as far as its cap allows. */
	public static void forceJoinAllDummies(ServerPlayer gm, String name) {
		Room r = named(gm, name);
		if (r == null) return;
		int n = 0;
		for (ServerPlayer b : new ArrayList<>(gm.level().getServer().getPlayerList().getPlayers())) {
			UUID id = b.getUUID();
			if (!DummyPlayer.isDummy(id) || Clones.isClone(id) || roomOf(id) == r) continue;
			if (r.size() >= r.config().maxPlayers) break;
			Room old = roomOf(id);
			UUID owner = old == null ? gm.getUUID() : old.bots.getOrDefault(id, gm.getUUID());
			enter(r, b);
			r.bots.put(id, owner);
			n++;
		}
		tell(gm, Component.translatable("meccha.room.forced_bots", n, r.name), ChatFormatting.GREEN);
	}

	/** Toggles watching instead of playing (needs the spectate setting to start watching). */
	public static void spectate(ServerPlayer p) {
		Room r = roomOf(p);
		if (r == null) {
			tell(p, Component.translatable("meccha.room.not_in"), ChatFormatting.RED);
			return;
		}
		UUID id = p.getUUID();
		boolean on = !r.spectating.contains(id);
		if (on && !GlobalSettings.allowSpectate()) {
			tell(p, Component.translatable("meccha.room.spectate_off"), ChatFormatting.RED);
			return;
		}
		if (r.isLive(id)) {
			tell(p, Component.translatable("meccha.room.spectate_playing"), ChatFormatting.RED);
			return;
		}
		if (on) r.spectating.add(id);
		else r.spectating.remove(id);
		MinecraftServer server = p.level().getServer();
		if (server != null && r.inProgress()) r.toggleWatch(server, p, on);
		tell(p, Component.translatable(on ? "meccha.room.spectating" : "meccha.room.playing"), ChatFormatting.GREEN);
		markDirty();
	}

	// ---------- sides ----------

	/** Picks the player's own side, with manual roles on and room left on that side. */
	public static void setOwnRole(ServerPlayer p, Room.Role role) {
		Room r = roomOf(p);
		if (r == null) {
			tell(p, Component.translatable("meccha.room.not_in"), ChatFormatting.RED);
			return;
		}
		if (!r.config().manualRoles) {
			tell(p, Component.translatable("meccha.room.roles_random"), ChatFormatting.RED);
			return;
		}
		if (r.inProgress()) {
			tell(p, Component.translatable("meccha.room.round_running"), ChatFormatting.RED);
			return;
		}
		UUID id = p.getUUID();
		int cap = role == Room.Role.SEEKER ? r.config().maxSeekers : r.config().maxHiders;
		int taken = r.countRole(role) - (r.preference(id) == role && !r.spectating.contains(id) ? 1 : 0);
		if (taken >= cap) {
			tell(p, Component.translatable("meccha.room.role_full", Component.translatable(role.nameKey())),
					ChatFormatting.RED);
			return;
		}
		r.spectating.remove(id);
		r.forced.remove(id);
		r.chosen.put(id, role);
		tell(p, Component.translatable("meccha.room.role_set", Component.translatable(role.nameKey())),
				ChatFormatting.GREEN);
		markDirty();
	}

	/** An operator sets a player's side for the next round, whatever the manual-roles toggle says. */
	public static void setRole(ServerPlayer gm, ServerPlayer target, Room.Role role) {
		Room r = roomOf(target);
		if (r == null) {
			tell(gm, Component.translatable("meccha.room.target_not_in", target.getName()), ChatFormatting.RED);
			return;
		}
		if (r.inProgress()) {
			tell(gm, Component.translatable("meccha.room.round_running"), ChatFormatting.RED);
			return;
		}
		r.spectating.remove(target.getUUID());
		r.chosen.put(target.getUUID(), role);
		r.forced.add(target.getUUID());
		tell(gm, Component.translatable("meccha.room.role_set_other", target.getName(),
				Component.translatable(role.nameKey())), ChatFormatting.GREEN);
		tell(target, Component.translatable("meccha.room.role_set", Component.translatable(role.nameKey())),
				ChatFormatting.GREEN);
		markDirty();
	}

	// ---------- the round ----------

	/** Starts the player's room's round, or a named room's. */
	public static void start(ServerPlayer p, String name) {
		Room r = managed(p, name);
		if (r == null) return;
		if (r.inProgress()) {
			tell(p, Component.translatable("meccha.room.round_running"), ChatFormatting.RED);
			return;
		}
		Component why = r.start(p.level().getServer());
		if (why != null) tell(p, why, ChatFormatting.RED);
	}

	/** Stops the round of the player's room, or of a named room. */
	public static void stop(ServerPlayer p, String name) {
		Room r = managed(p, name);
		if (r == null) return;
		if (!r.inProgress()) {
			tell(p, Component.translatable("meccha.room.no_round"), ChatFormatting.RED);
			return;
		}
		r.abort(p.level().getServer(), Component.translatable("meccha.room.stopped", p.getName()));
	}

	/** The player's room (no name), or the named room, if they may manage it; else null, with the reason told. */
	private static Room managed(ServerPlayer p, String name) {
		Room r = name == null ? roomOf(p) : byName(name);
		if (r == null) {
			tell(p, name == null ? Component.translatable("meccha.room.not_in")
					: Component.translatable("meccha.room.not_found", name), ChatFormatting.RED);
			return null;
		}
		if (!canManage(p, r)) {
			tell(p, Component.translatable("meccha.room.not_leader"), ChatFormatting.RED);
			return null;
		}
		return r;
	}

	/** A seeker hit a hider (melee or shotgun): a find when both play the same round. */
	public static void found(ServerPlayer hider, ServerPlayer seeker) {
		Room r = roomOf(seeker);
		if (r == null || roomOf(hider) != r) return;
		r.found(seeker.level().getServer(), hider, seeker);
	}

	/** A hider's whistle, or, sneaking in a room with decoys, their decoy placed or picked up. */
	public static void provoke(ServerPlayer p) {
		MinecraftServer server = p.level().getServer();
		if (server == null || p.isSpectator()) return;
		Room r = roomOf(p);
		boolean round = r != null && r.inProgress();
		if (round) {
			// In a round only the hiders still hidden whistle, while hiding or seeking.
			if (!r.isHider(p.getUUID()) || (r.phase() != Room.Phase.HIDING && r.phase() != Room.Phase.SEEKING)) return;
			if (p.isShiftKeyDown() && r.config().decoy) {
				Clones.toggle(p, r);
				return;
			}
		}
		int now = server.getTickCount();
		Integer last = WHISTLES.get(p.getUUID());
		if (last != null && now - last < WHISTLE_COOLDOWN) {
			p.sendSystemMessage(Component.translatable("meccha.round.whistle_wait",
					(WHISTLE_COOLDOWN - (now - last) + 19) / 20).withStyle(ChatFormatting.GRAY), true);
			return;
		}
		WHISTLES.put(p.getUUID(), now);
		if (round) r.whistle(server, p);
		else Room.playWhistle(p);
	}

	// ---------- config ----------

	/** Lists the room's config in chat. */
	public static void showConfig(ServerPlayer p) {
		Room r = roomOf(p);
		if (r == null) {
			tell(p, Component.translatable("meccha.room.not_in"), ChatFormatting.RED);
			return;
		}
		tell(p, Component.translatable("meccha.room.config_header", r.name), ChatFormatting.GOLD);
		List<String> fields = new ArrayList<>(List.of(Room.Config.FIELDS));
		for (Powers.Power pw : Powers.ALL) fields.add("power" + pw.key);
		for (Powers.Power pw : Powers.ALL) fields.add("powercd" + pw.key);
		for (String f : fields) {
			int v = r.config().value(f);
			Component value = Room.Config.isToggle(f)
					? Component.translatable(v != 0 ? "meccha.global.on" : "meccha.global.off")
							.withStyle(v != 0 ? ChatFormatting.GREEN : ChatFormatting.RED)
					: Component.literal(String.valueOf(v)).withStyle(ChatFormatting.WHITE);
			p.sendSystemMessage(Component.literal("  " + f + ": ").withStyle(ChatFormatting.GRAY).append(value));
		}
		if (canManage(p, r)) tell(p, Component.translatable("meccha.room.config_hint"), ChatFormatting.GRAY);
	}

	/** Sets one config field (lobby only); the player cap stops at the leader's donor cap. */
	public static void setConfig(ServerPlayer p, String field, int value) {
		Room r = roomOf(p);
		if (r == null) {
			tell(p, Component.translatable("meccha.room.not_in"), ChatFormatting.RED);
			return;
		}
		if (!canManage(p, r)) {
			tell(p, Component.translatable("meccha.room.not_leader"), ChatFormatting.RED);
			return;
		}
		if (r.inProgress()) {
			tell(p, Component.translatable("meccha.room.round_running"), ChatFormatting.RED);
			return;
		}
		// Raising the cap past the leader's ceiling is refused; a room already above it keeps its number.
		if ("maxplayers".equals(field) && value > DonorFeatures.roomCap(r.leader) && value > r.config().maxPlayers) {
			p.sendSystemMessage(Component.translatable("meccha.room.cap_donor").withStyle(ChatFormatting.GOLD), true);
			return;
		}
		if (!r.config().set(field, value)) {
			tell(p, Component.translatable("meccha.room.config_unknown", field), ChatFormatting.RED);
			return;
		}
		p.sendSystemMessage(Component.translatable("meccha.room.config_set", field, r.config().value(field))
				.withStyle(ChatFormatting.GREEN), true);
		markDirty();
	}

	// ---------- the room's arena ----------

	/** Tells the player what the room plays in, and shows its outline. */
	public static void showArena(ServerPlayer p) {
		Room r = roomOf(p);
		if (r == null) {
			tell(p, Component.translatable("meccha.room.not_in"), ChatFormatting.RED);
			return;
		}
		Room.Config c = r.config();
		Component line;
		if (c.arena == null) {
			if (c.arenaSet) {
				line = Component.translatable("meccha.room.arena_show_area", c.arenaDim, c.ax1, c.ay1, c.az1,
						c.ax2, c.ay2, c.az2);
			} else if (!c.arenaDim.isEmpty()) {
				line = Component.translatable("meccha.room.arena_show_half", c.ax1, c.ay1, c.az1);
			} else {
				line = Component.translatable("meccha.room.arena_show_none");
			}
		} else if (Arenas.isRandom(c.arena)) {
			line = Component.translatable("meccha.room.arena_show_random", Arenas.names().size());
		} else {
			int[] rec = Arenas.recommendedPlayers(Arenas.get(c.arena));
			line = Component.translatable("meccha.room.arena_show_named", c.arena,
					rec[1] <= 0 ? rec[0] + "+" : rec[0] + "-" + rec[1]);
		}
		tell(p, line, ChatFormatting.AQUA);
		ArenaPayload outline = r.outline();
		if (outline != null) Services.PLATFORM.sendToClient(p, outline);
	}

	/** Sets a free-area corner where the player stands. */
	public static void setArenaCorner(ServerPlayer p, int which) {
		setArenaCornerAt(p, which, p.blockPosition());
	}

	/**
	 * Sets a corner of the room's free area. Corner 1 starts a new area in the player's dimension;
	 * corner 2 completes it. Returns whether a corner was set.
	 */
	public static boolean setArenaCornerAt(ServerPlayer p, int which, BlockPos at) {
		Room r = lobbyManaged(p);
		if (r == null) return false;
		if (!GlobalSettings.freeArena() && !isOp(p)) {
			tell(p, Component.translatable("meccha.room.free_off"), ChatFormatting.RED);
			return false;
		}
		Room.Config c = r.config();
		String dim = p.level().dimension().identifier().toString();
		if (which == 2) {
			if (c.arenaDim.isEmpty()) {
				tell(p, Component.translatable("meccha.room.area_first"), ChatFormatting.RED);
				return false;
			}
			if (!c.arenaDim.equals(dim)) {
				tell(p, Component.translatable("meccha.arena.corner_dim"), ChatFormatting.RED);
				return false;
			}
			c.ax2 = at.getX();
			c.ay2 = at.getY();
			c.az2 = at.getZ();
			c.arenaSet = true;
			tell(p, Component.translatable("meccha.room.area_set", Math.abs(c.ax2 - c.ax1) + 1,
					Math.abs(c.ay2 - c.ay1) + 1, Math.abs(c.az2 - c.az1) + 1), ChatFormatting.GREEN);
		} else {
			c.arenaDim = dim;
			c.ax1 = c.ax2 = at.getX();
			c.ay1 = c.ay2 = at.getY();
			c.az1 = c.az2 = at.getZ();
			c.arenaSet = false;
			tell(p, Component.translatable("meccha.room.area_corner1", at.getX(), at.getY(), at.getZ()),
					ChatFormatting.GREEN);
		}
		// Marking an area plays the room in it.
		c.arena = null;
		ArenaPayload outline = r.outline();
		if (outline != null) Services.PLATFORM.sendToClient(p, outline);
		markDirty();
		return true;
	}

	/** Arms brush marking of the room's free area (the room screen's "mark area"). */
	public static void markArea(ServerPlayer p) {
		Room r = lobbyManaged(p);
		if (r == null) return;
		if (!GlobalSettings.freeArena() && !isOp(p)) {
			tell(p, Component.translatable("meccha.room.free_off"), ChatFormatting.RED);
			return;
		}
		r.config().arena = null;
		Arenas.markRoomArea(p);
		markDirty();
	}

	/** Forgets the room's free area. */
	public static void clearArena(ServerPlayer p) {
		Room r = lobbyManaged(p);
		if (r == null) return;
		Room.Config c = r.config();
		c.arenaSet = false;
		c.arenaDim = "";
		c.ax1 = c.ay1 = c.az1 = c.ax2 = c.ay2 = c.az2 = 0;
		Arenas.stopRoomMarking(p);
		ArenaPayload none = new ArenaPayload(0, 0, 0, 0, 0, 0, 0, "");
		for (ServerPlayer m : r.online(p.level().getServer())) Services.PLATFORM.sendToClient(m, none);
		tell(p, Component.translatable("meccha.room.area_cleared"), ChatFormatting.YELLOW);
		markDirty();
	}

	/** Picks what the room plays in: a saved arena, {@link Arenas#RANDOM}, or "none" for a free area. */
	public static void selectArena(ServerPlayer p, String name) {
		Room r = lobbyManaged(p);
		if (r == null) return;
		Room.Config c = r.config();
		if (name == null || name.isBlank() || "none".equalsIgnoreCase(name)) {
			if (!GlobalSettings.freeArena() && !isOp(p)) {
				tell(p, Component.translatable("meccha.room.free_off"), ChatFormatting.RED);
				return;
			}
			c.arena = null;
			tell(p, Component.translatable("meccha.room.arena_free"), ChatFormatting.GREEN);
		} else if (Arenas.isRandom(name)) {
			if (Arenas.names().isEmpty()) {
				tell(p, Component.translatable("meccha.room.no_arenas"), ChatFormatting.RED);
				return;
			}
			c.arena = Arenas.RANDOM;
			Arenas.stopRoomMarking(p);
			tell(p, Component.translatable("meccha.room.arena_random_set"), ChatFormatting.GREEN);
		} else {
			Arena a = Arenas.get(name);
			if (a == null) {
				tell(p, Component.translatable("meccha.arena.not_found", name), ChatFormatting.RED);
				return;
			}
			c.arena = a.name;
			Arenas.stopRoomMarking(p);
			tell(p, Component.translatable("meccha.room.arena_set", a.name), ChatFormatting.GREEN);
			String holder = Arenas.occupant(a.name);
			if (holder != null && !holder.equalsIgnoreCase(r.name)) {
				tell(p, Component.translatable("meccha.arena.in_use", a.name, holder), ChatFormatting.YELLOW);
			}
		}
		markDirty();
	}

	/** An arena was renamed: rooms that picked it follow. */
	static void renameArenaRefs(String oldName, String newName) {
		for (Room r : ROOMS.values()) {
			String a = r.config().arena;
			if (a != null && !Arenas.isRandom(a) && a.equalsIgnoreCase(oldName)) r.config().arena = newName;
		}
		markDirty();
	}

	/** The player's room if they manage it and it is in the lobby; else null, with the reason told. */
	private static Room lobbyManaged(ServerPlayer p) {
		Room r = roomOf(p);
		if (r == null) {
			tell(p, Component.translatable("meccha.room.not_in"), ChatFormatting.RED);
			return null;
		}
		if (!canManage(p, r)) {
			tell(p, Component.translatable("meccha.room.not_leader"), ChatFormatting.RED);
			return null;
		}
		if (r.inProgress()) {
			tell(p, Component.translatable("meccha.room.round_running"), ChatFormatting.RED);
			return null;
		}
		return r;
	}

	// ---------- bots ----------

	/** Operators, and room leaders, manage bots. */
	public static boolean canManageBots(ServerPlayer p) {
		Room r = roomOf(p);
		return isOp(p) || (r != null && r.isLeader(p.getUUID()));
	}

	/** Adds a freshly spawned bot to the caller's room. False (the caller removes the bot) when it cannot join. */
	public static boolean addDummy(ServerPlayer dummy, ServerPlayer caller) {
		Room r = roomOf(caller);
		if (dummy == null || r == null || r.size() >= r.config().maxPlayers) return false;
		enter(r, dummy);
		r.bots.put(dummy.getUUID(), caller.getUUID());
		return true;
	}

	/** Whether the caller may move this bot: its owner, or whoever manages its room. */
	public static boolean managesBot(ServerPlayer caller, UUID bot) {
		Room r = roomOf(bot);
		if (r == null) return false;
		return caller.getUUID().equals(r.bots.get(bot)) || canManage(caller, r);
	}

	/** Removes the bots of the caller's room, or, outside a room, the bots they added. Returns how many. */
	public static int clearDummies(ServerPlayer caller) {
		MinecraftServer server = caller.level().getServer();
		Room mine = roomOf(caller);
		List<UUID> doomed = new ArrayList<>();
		for (Room r : ROOMS.values()) {
			for (Map.Entry<UUID, UUID> e : r.bots.entrySet()) {
				if (mine != null ? r == mine : caller.getUUID().equals(e.getValue())) doomed.add(e.getKey());
			}
		}
		int n = 0;
		for (UUID id : doomed) {
			Room r = roomOf(id);
			ServerPlayer b = server.getPlayerList().getPlayer(id);
			if (r != null && b != null) exit(r, b, server);
			else if (r != null) {
				r.members.remove(id);
				r.bots.remove(id);
				BY_PLAYER.remove(id);
			}
			if (b != null) DummyPlayer.remove(server, b);
			n++;
		}
		markDirty();
		return n;
	}

	// ---------- interaction rules ----------

	/**
	 * Entity use a room forbids: decoys (their owner picks one up by using it), bots, and any
	 * entity for a player in the middle of a round. Finds are handled before this is asked.
	 */
	public static boolean blocksEntityUse(ServerPlayer p, Entity target) {
		UUID id = target.getUUID();
		if (Clones.isClone(id)) {
			Room r = roomOf(p);
			if (p.getUUID().equals(Clones.ownerOf(id)) && r != null) Clones.toggle(p, r);
			return true;
		}
		if (DummyPlayer.isDummy(id)) return true;
		return inActiveRound(p);
	}

	/**
	 * Right-click equipping a room forbids: room gear outside the round it was handed out in, and
	 * swapping out a hider's locked room gear.
	 */
	public static boolean blocksEquip(ServerPlayer p, ItemStack stack) {
		if (isStrayRoomGear(p, stack)) {
			MecchaItems.stripRoomGear(p);
			return true;
		}
		Equippable eq = stack.get(DataComponents.EQUIPPABLE);
		if (eq == null || !gearLocked(p)) return false;
		ItemStack worn = p.getItemBySlot(eq.slot());
		if (!MecchaItems.isRoomGear(worn) || !ChameleonArmor.isChameleonPiece(worn)) return false;
		tellGearLocked(p);
		return true;
	}

	/** Room members set no bed or anchor spawn: they respawn at the hub. */
	public static boolean blocksSpawnPoint(ServerPlayer p, BlockState state) {
		return isInRoom(p) && isSpawnPointBlock(blockPath(state));
	}

	public static void warnSpawnPoint(ServerPlayer p) {
		p.sendSystemMessage(Component.translatable("meccha.room.no_spawn_point").withStyle(ChatFormatting.RED), true);
	}

	/** What a player in a round may still use by hand: doors, trapdoors, gates, buttons and levers. */
	public static boolean isRoundInteractAllowed(BlockState state) {
		return allowedInRound(blockPath(state));
	}

	/** The block's registry path, e.g. {@code oak_door}. */
	private static String blockPath(BlockState state) {
		return BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
	}

	/** The round's interaction allowlist, by block path. */
	static boolean allowedInRound(String path) {
		return path.endsWith("_door") || path.endsWith("_trapdoor") || path.endsWith("_fence_gate")
				|| path.endsWith("_button") || path.equals("lever");
	}

	/** Blocks that set a respawn point, by block path. */
	static boolean isSpawnPointBlock(String path) {
		return path.endsWith("_bed") || path.equals("respawn_anchor");
	}

	/** Room gear put on outside the round it belongs to is taken back at once. */
	public static void onArmorEquip(ServerPlayer p, ItemStack to) {
		if (isStrayRoomGear(p, to)) MecchaItems.stripRoomGear(p);
	}

	/** Block form shows only the head, so it ends when the chameleon helmet comes off. */
	public static void enforceBlockHelmet(ServerPlayer p) {
		if (!Boolean.TRUE.equals(Services.PLATFORM.getOrNull(p, PaintAttachments.BLOCK_FORM))
				|| ChameleonArmor.wearsAnyHelmet(p)) return;
		MecchaNetwork.resetPose(p);
		ArmorPaintHandler.updateShrink(p);
		GlobalSettings.applyNametagTeam(p);
		p.sendSystemMessage(Component.translatable("meccha.pose.block_needs_helmet").withStyle(ChatFormatting.YELLOW),
				true);
	}

	/** A hider's room gear stays on while they hide or seek. */
	public static boolean gearLocked(ServerPlayer p) {
		Room r = roomOf(p);
		return r != null && (r.phase() == Room.Phase.HIDING || r.phase() == Room.Phase.SEEKING)
				&& r.isHider(p.getUUID());
	}

	public static void tellGearLocked(ServerPlayer p) {
		MinecraftServer server = p.level().getServer();
		int now = server == null ? 0 : server.getTickCount();
		Integer last = NOTICES.get(p.getUUID());
		if (last != null && now - last < NOTICE_EVERY) return;
		NOTICES.put(p.getUUID(), now);
		p.sendSystemMessage(Component.translatable("meccha.room.gear_locked").withStyle(ChatFormatting.YELLOW), true);
	}

	/** Room gear that does not belong to the player's round: nobody still playing one holds it. */
	public static boolean isStrayRoomGear(ServerPlayer p, ItemStack stack) {
		if (!MecchaItems.isRoomGear(stack)) return false;
		Room r = roomOf(p);
		return r == null || !r.isLive(p.getUUID());
	}

	// ---------- player events ----------

	/** On login: the global settings, the room list and a welcome, a moment later. */
	public static void scheduleWelcome(ServerPlayer p) {
		MinecraftServer server = p.level().getServer();
		if (server == null || DummyPlayer.isDummy(p.getUUID())) return;
		WELCOME.put(p.getUUID(), server.getTickCount() + WELCOME_DELAY);
	}

	private static void welcome(ServerPlayer p) {
		GlobalSettings.syncTo(p);
		push(p);
		p.sendSystemMessage(Component.translatable("meccha.welcome").withStyle(ChatFormatting.GOLD)
				.append(Component.literal(" "))
				.append(Arenas.button("/meccha", "/meccha", "Open the menu", ChatFormatting.AQUA)));
	}

	public static void onLogout(ServerPlayer p) {
		MinecraftServer server = p.level().getServer();
		Stats.onLogout(p);
		if (server != null) Clones.clear(server, p.getUUID());
		Room r = roomOf(p);
		if (r != null) exit(r, p, server, false);
		INVITES.remove(p.getUUID());
		WELCOME.remove(p.getUUID());
		NOTICES.remove(p.getUUID());
		WHISTLES.remove(p.getUUID());
		Arenas.stopRoomMarking(p);
	}

	/** A respawn in a round goes back to the round; anywhere else, to the hub. */
	public static void onRespawn(ServerPlayer p) {
		Room r = roomOf(p);
		MinecraftServer server = p.level().getServer();
		if (r != null && server != null && r.inProgress() && r.entered(p.getUUID())) {
			r.onRespawn(server, p);
			return;
		}
		MecchaSpawn.onRespawn(p);
	}

	/** With the room's {@code elimdeath} on, dying puts a player out of the round. */
	public static void onDeath(ServerPlayer p) {
		Room r = roomOf(p);
		MinecraftServer server = p.level().getServer();
		if (r != null && server != null && r.config().elimDeath) r.eliminate(server, p, "meccha.round.died");
	}

	/** With the room's {@code elimdimension} on, leaving the round's dimension puts a player out. */
	public static void onDimensionChange(ServerPlayer p) {
		Room r = roomOf(p);
		MinecraftServer server = p.level().getServer();
		if (r != null && server != null && r.config().elimDimension && r.leftRoundLevel(p)) {
			r.eliminate(server, p, "meccha.round.left_dimension");
		}
	}

	// ---------- ticking ----------

	/** The game's per-tick work: the rounds, the welcomes, and the jobs of the other game classes. */
	public static void tick(MinecraftServer server) {
		lastServer = server;
		Announcer.tick(server);
		Clones.tick(server);
		Powers.tick(server);
		Stats.tickSidebar(server);
		MecchaSpawn.rescueFromVoid(server);
		Arenas.tickViewers(server);
		Arenas.tickExports(server);
		int now = server.getTickCount();
		if (!WELCOME.isEmpty()) {
			Iterator<Map.Entry<UUID, Integer>> it = WELCOME.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<UUID, Integer> e = it.next();
				if (now < e.getValue()) continue;
				it.remove();
				ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
				if (p != null) welcome(p);
			}
		}
		for (Room r : new ArrayList<>(ROOMS.values())) r.tick(server);
		// Outlines go stale on the client after 60 ticks, so they are resent every second.
		if (now % 20 == 0) pushOutlines(server);
		if (dirty) {
			dirty = false;
			pushAll(server);
		}
	}

	/** Each room's play box to its members, unless they are busy in the arena editor. */
	private static void pushOutlines(MinecraftServer server) {
		for (Room r : ROOMS.values()) {
			ArenaPayload outline = r.outline();
			if (outline == null) continue;
			for (ServerPlayer p : r.online(server)) {
				if (!DummyPlayer.isDummy(p.getUUID()) && Arenas.target(p).isEmpty()) {
					Services.PLATFORM.sendToClient(p, outline);
				}
			}
		}
	}

	/** Server stop: rounds are stopped so players are saved as they were, then everything is forgotten. */
	public static void clear() {
		if (lastServer != null) {
			for (Room r : new ArrayList<>(ROOMS.values())) {
				if (r.inProgress()) r.abort(lastServer, Component.translatable("meccha.room.closed", r.name));
			}
		}
		ROOMS.clear();
		BY_PLAYER.clear();
		INVITES.clear();
		WELCOME.clear();
		NOTICES.clear();
		WHISTLES.clear();
		dirty = false;
		lastServer = null;
	}

	// ---------- names ----------

	/** Keeps a typed room name to letters, digits, {@code _} and {@code -}, at most 16 long. */
	static String sanitizeName(String raw) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < raw.length() && out.length() < MAX_NAME; i++) {
			char c = raw.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-') out.append(c);
		}
		return out.toString();
	}

	/** A free room name from a player's name: the name, else the name with {@code _2}, {@code _3}, ... */
	private static String freeName(String playerName) {
		String base = sanitizeName(playerName);
		if (base.isEmpty()) base = "room";
		if (!ROOMS.containsKey(key(base))) return base;
		for (int i = 2; i < 10_000; i++) {
			String suffix = "_" + i;
			String n = base.substring(0, Math.min(base.length(), MAX_NAME - suffix.length())) + suffix;
			if (!ROOMS.containsKey(key(n))) return n;
		}
		return base;
	}

	/** A blank password is none; a long one is cut to the browser box's 24. */
	static String cleanPassword(String raw) {
		if (raw == null || raw.isBlank()) return null;
		String t = raw.trim();
		return t.length() > MAX_PASSWORD ? t.substring(0, MAX_PASSWORD) : t;
	}

	private static void tell(ServerPlayer p, Component text, ChatFormatting color) {
		p.sendSystemMessage(text.copy().withStyle(color));
	}
}
