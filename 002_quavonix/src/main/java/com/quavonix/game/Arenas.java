package com.quavonix.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavonix.QuavoNix;
import com.quavonix.command.ChatActions;
import com.quavonix.item.PaintBrushItem;
import com.quavonix.network.ArenaListPayload;
import com.quavonix.network.ArenaPayload;
import com.quavonix.paint.PaintComponents;
import com.quavonix.platform.Services;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;

/**
 * Saved play areas: bounds plus a start point, persisted per world. Arenas with a region
 * in the arena dimension are played in instanced copies stamped from the reference.
 */
public final class Arenas {
	private Arenas() {
	}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/** key(name) -> arena. */
	private static final Map<String, Arena> ARENAS = new LinkedHashMap<>();
	/** key(name) -> room name currently using it. */
	private static final Map<String, String> OCCUPANCY = new HashMap<>();
	/** In-progress marks per player for an arena that isn't saved yet. */
	private static final Map<UUID, Builder> BUILDERS = new HashMap<>();
	private static Path file;

	/**
	 * How many plays a recycled copy is reused for before it's torn down and re-stamped
	 * fresh.
	 */
	private static final int REFRESH_EVERY_PLAYS = 10;

	/** One cast-out arena: a physical copy stamped at its own region offset. */
	public static final class Instance {
		public String arenaKey = "";
		public int region = -1;
		/**
		 * The arena version this copy was stamped from. On acquire, a copy whose version
		 * differs from the arena's current version is re-stamped.
		 */
		public int version = -1;
		/**
		 * Plays since the last fresh stamp; at {@link #REFRESH_EVERY_PLAYS} the copy is
		 * re-stamped.
		 */
		public int plays = 0;
		/** Tracked bounding box for clearing (entities included). */
		public int sx1, sy1, sz1, sx2, sy2, sz2;
	}

	private static final List<Instance> INSTANCES = new ArrayList<>();
	/** Copy -> room name currently playing in it. */
	private static final Map<Instance, String> INSTANCE_OCCUPANCY = new HashMap<>();
	private static Path instancesFile;
	/** Player -> key of the arena whose outline they see after visiting it. */
	private static final Map<UUID, String> VIEWERS = new java.util.HashMap<>();
	public static final String RANDOM = "*random*";

	private static String key(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	private static final class Builder {
		boolean has1, has2, hasStart;
		String dim = "";
		int x1, y1, z1, x2, y2, z2;
		double sx, sy, sz;
		float syaw, spitch;
	}

	public static boolean isRandom(String name) {
		return RANDOM.equalsIgnoreCase(name);
	}

	/** Names of arenas no room currently holds. */
	public static List<String> availableNames() {
		List<String> out = new ArrayList<>();
		for (Arena a : ARENAS.values()) {
			if (!isOccupied(a.name)) {
				out.add(a.name);
			}
		}
		return out;
	}

	public static Arena get(String name) {
		return name == null ? null : ARENAS.get(key(name));
	}

	public static boolean exists(String name) {
		return name != null && ARENAS.containsKey(key(name));
	}

	public static List<String> names() {
		List<String> out = new ArrayList<>(ARENAS.size());
		for (Arena a : ARENAS.values()) {
			out.add(a.name);
		}
		return out;
	}

	/** Canonical per-arena overrides, keyed by normalized name (lowercase alnum). */
	private static final Map<String, int[]> REC_OVERRIDE = Map.of(
			"sillyoffice", new int[]{50, 0},
			"modernstreet", new int[]{6, 10},
			"castle", new int[]{12, 16},
			"smallhouse", new int[]{8, 12},
			"factory", new int[]{12, 16},
			"overgrowncastle", new int[]{12, 16},
			"estuary", new int[]{4, 6},
			"gluttonary", new int[]{12, 16},
			"galleon", new int[]{12, 16});

	/**
	 * Recommended player range for an arena. Explicit overrides win; otherwise estimate from
	 * floor area.
	 */
	public static int[] recommendedPlayers(Arena a) {
		if (a == null) {
			return new int[]{2, 8};
		}
		// Explicit overrides for the bundled presets (matter more than the generic tiers).
		int[] ov = REC_OVERRIDE.get(a.name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""));
		if (ov != null) {
			return ov.clone();
		}
		long area = (long) (a.maxX() - a.minX() + 1) * (a.maxZ() - a.minZ() + 1);
		if (area <= 700) {
			return new int[]{2, 4};       // street stall, tiny room
		}
		if (area <= 1_800) {
			return new int[]{4, 8};
		}
		if (area <= 4_500) {
			return new int[]{8, 12};
		}
		if (area <= 10_000) {
			return new int[]{12, 24};     // big open map
		}
		return new int[]{24, 0};          // huge map
	}

	/**
	 * True if a room holds this hand-drawn arena. Instanced arenas are never occupied: each
	 * room plays in its own copy.
	 */
	public static boolean isOccupied(String name) {
		Arena a = get(name);
		if (a != null && a.region >= 0) {
			return false;
		}
		return name != null && OCCUPANCY.containsKey(key(name));
	}

	public static String occupant(String name) {
		Arena a = get(name);
		if (a != null && a.region >= 0) {
			return null;
		}
		return name == null ? null : OCCUPANCY.get(key(name));
	}

	/** Claim an arena for a room. False if another room holds it. */
	public static boolean tryOccupy(String name, String room) {
		if (name == null) {
			return true; // classic mode borrows no arena
		}
		String k = key(name), cur = OCCUPANCY.get(k);
		if (cur != null && !cur.equalsIgnoreCase(room)) {
			return false;
		}
		OCCUPANCY.put(k, room);
		return true;
	}

	/** Release whatever this room holds. Called when it closes or resets to lobby. */
	public static void release(String room) {
		OCCUPANCY.values().removeIf(r -> r.equalsIgnoreCase(room));
		INSTANCE_OCCUPANCY.values().removeIf(r -> r.equalsIgnoreCase(room));
	}

	/**
	 * Cast an arena out for a room. A hand-drawn arena is claimed directly; an instanced one
	 * gets a free copy (a current one first), re-stamped when stale or worn out.
	 */
	public static Arena acquire(MinecraftServer server, String name, String room) {
		Arena ref = get(name);
		if (ref == null) {
			return null;
		}
		if (ref.region < 0) {
			return tryOccupy(name, room) ? ref : null;
		}
		String k = key(name);
		Instance best = null;
		for (Instance i : INSTANCES) {
			if (!i.arenaKey.equals(k) || INSTANCE_OCCUPANCY.containsKey(i)) {
				continue;
			}
			if (i.version == ref.version) {
				best = i;
				break;
			}
			if (best == null) {
				best = i;
			}
		}
		if (best == null) {
			best = new Instance();
			best.arenaKey = k;
			best.region = nextRegion();
			INSTANCES.add(best);
		}
		if (best.version != ref.version || best.plays >= REFRESH_EVERY_PLAYS) {
			best.plays = 0;
			stampInstance(server, ref, best);
		}
		best.plays++;
		INSTANCE_OCCUPANCY.put(best, room);
		saveInstances();
		return instanceView(ref, best.region);
	}

	/** The reference arena shifted to a copy's region. */
	private static Arena instanceView(Arena ref, int region) {
		int dx = (region - ref.region) * 1024;
		Arena v = new Arena();
		v.name = ref.name;
		v.dim = ref.dim;
		v.region = region;
		v.version = ref.version;
		v.x1 = ref.x1 + dx;
		v.y1 = ref.y1;
		v.z1 = ref.z1;
		v.x2 = ref.x2 + dx;
		v.y2 = ref.y2;
		v.z2 = ref.z2;
		v.sx = ref.sx + dx;
		v.sy = ref.sy;
		v.sz = ref.sz;
		v.syaw = ref.syaw;
		v.spitch = ref.spitch;
		return v;
	}

	/** Re-stamp an arena's reference into an instanced copy at {@code region}'s X offset. */
	private static void stampInstance(MinecraftServer server, Arena ref, Instance inst) {
		ServerLevel lvl = level(server, ref);
		if (lvl == null) {
			return;
		}
		boolean hasFootprint = ref.fx1 != 0 || ref.fx2 != 0 || ref.fy1 != 0 || ref.fy2 != 0
				|| ref.fz1 != 0 || ref.fz2 != 0;
		int fx1 = hasFootprint ? Math.min(ref.fx1, ref.fx2) : ref.minX() - 5;
		int fx2 = hasFootprint ? Math.max(ref.fx1, ref.fx2) : ref.maxX() + 5;
		int fy1 = hasFootprint ? Math.min(ref.fy1, ref.fy2) : ref.minY();
		int fy2 = hasFootprint ? Math.max(ref.fy1, ref.fy2) : ref.maxY();
		int fz1 = hasFootprint ? Math.min(ref.fz1, ref.fz2) : ref.minZ() - 5;
		int fz2 = hasFootprint ? Math.max(ref.fz1, ref.fz2) : ref.maxZ() + 5;
		int dx = (inst.region - ref.region) * 1024;

		// Clear the copy's old footprint first (handles a resize between plays).
		if (inst.sx1 != 0 || inst.sx2 != 0 || inst.sy1 != 0
				|| inst.sy2 != 0 || inst.sz1 != 0 || inst.sz2 != 0) {
			clearBox(lvl, inst.sx1, inst.sy1, inst.sz1, inst.sx2, inst.sy2, inst.sz2);
		}
		inst.sx1 = fx1 + dx;
		inst.sy1 = fy1;
		inst.sz1 = fz1;
		inst.sx2 = fx2 + dx;
		inst.sy2 = fy2;
		inst.sz2 = fz2;

		BlockPos.MutableBlockPos src = new BlockPos.MutableBlockPos();
		BlockPos.MutableBlockPos dst = new BlockPos.MutableBlockPos();
		for (int y = fy1; y <= fy2; y++) {
			for (int z = fz1; z <= fz2; z++) {
				for (int x = fx1; x <= fx2; x++) {
					src.set(x, y, z);
					dst.set(x + dx, y, z);
					lvl.setBlock(dst, lvl.getBlockState(src), 2);
					BlockEntity se = lvl.getBlockEntity(src);
					if (se != null) {
						BlockEntity de = lvl.getBlockEntity(dst);
						if (de != null) {
							CompoundTag tag = se.saveWithFullMetadata(lvl.registryAccess());
							tag.putInt("x", dst.getX());
							tag.putInt("y", dst.getY());
							tag.putInt("z", dst.getZ());
							de.loadWithComponents(TagValueInput.create(
									ProblemReporter.DISCARDING, lvl.registryAccess(), tag));
						}
					}
				}
			}
		}
		stampEntities(lvl, fx1, fy1, fz1, fx2, fy2, fz2, dx);
		inst.version = ref.version;
		saveInstances();
		QuavoNix.LOGGER.info(
				"[meccha-arena] stamped instance of '{}' at region {} (version {})",
				ref.name, inst.region, ref.version);
	}

	/** Copies the decorative entities of the footprint into the copy, {@code dx} blocks along X. */
	private static void stampEntities(ServerLevel lvl, int fx1, int fy1, int fz1,
			int fx2, int fy2, int fz2, int dx) {
		net.minecraft.world.phys.AABB src = new net.minecraft.world.phys.AABB(
				fx1, fy1, fz1, fx2 + 1.0, fy2 + 1.0, fz2 + 1.0);
		net.minecraft.world.phys.AABB dst = src.move(dx, 0, 0);
		// Clear the destination first so a resize/restamp can't stack duplicates.
		for (net.minecraft.world.entity.Entity old
				: lvl.getEntities((net.minecraft.world.entity.Entity) null, dst,
				SpongeSchematic::isDecor)) {
			old.discard();
		}
		for (net.minecraft.world.entity.Entity e
				: lvl.getEntities((net.minecraft.world.entity.Entity) null, src,
				SpongeSchematic::isDecor)) {
			SpongeSchematic.copyDecor(lvl, e, dx);
		}
	}

	public static void load(MinecraftServer server) {
		clear();
		file = server.getWorldPath(LevelResource.ROOT).resolve("meccha_arenas.json");
		instancesFile = server.getWorldPath(LevelResource.ROOT).resolve("meccha_arena_instances.json");
		PREVIEW_DIR = server.getWorldPath(LevelResource.ROOT).resolve("meccha_arena_previews");
		boolean arenasRead = false;
		try {
			if (Files.exists(file)) {
				Arena[] arr = GSON.fromJson(Files.readString(file), Arena[].class);
				if (arr != null) {
					for (Arena a : arr) {
						if (a != null && a.name != null && !a.name.isEmpty()) {
							ARENAS.put(key(a.name), a);
						}
					}
				}
			}
			arenasRead = true;
			if (Files.exists(instancesFile)) {
				Instance[] arr = GSON.fromJson(Files.readString(instancesFile), Instance[].class);
				if (arr != null) {
					for (Instance i : arr) {
						if (i != null && i.region >= 0 && !i.arenaKey.isEmpty()) {
							INSTANCES.add(i);
						}
					}
				}
			}
		} catch (Exception ex) {
			QuavoNix.LOGGER.warn("[Meccha] Could not load arenas: {}", ex.toString());
			// keep the unreadable file, and the instances file after it, as they are: their changes
			// are not saved this session
			instancesFile = null;
			if (!arenasRead) {
				file = null;
			}
		}
	}

	private static void saveInstances() {
		if (instancesFile == null) {
			return;
		}
		try {
			Files.createDirectories(instancesFile.getParent());
			Files.writeString(instancesFile, GSON.toJson(INSTANCES.toArray(new Instance[0])));
		} catch (Exception ex) {
			QuavoNix.LOGGER.warn("[Meccha] Could not save arena instances: {}", ex.toString());
		}
	}

	private static void save() {
		if (file == null) {
			return;
		}
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, GSON.toJson(ARENAS.values().toArray(new Arena[0])));
		} catch (Exception ex) {
			QuavoNix.LOGGER.warn("[Meccha] Could not save arenas: {}", ex.toString());
		}
	}

	public static void clear() {
		ARENAS.clear();
		OCCUPANCY.clear();
		BUILDERS.clear();
		BORDER_MARKING.clear();
		INSTANCES.clear();
		INSTANCE_OCCUPANCY.clear();
		file = null;
		instancesFile = null;
	}

	/** True if this is an arena wand or a room marker. */
	public static boolean isWand(ItemStack s) {
		return !s.isEmpty() && (Boolean.TRUE.equals(s.get(PaintComponents.ARENA_WAND.get()))
				|| Boolean.TRUE.equals(s.get(PaintComponents.ROOM_MARKER.get())));
	}

	/** Players marking a room play area with the brush. */
	private static final Set<UUID> ROOM_MARKING = new HashSet<>();

	/** Let the player mark a room play area with a brush. */
	public static void markRoomArea(ServerPlayer p) {
		ROOM_MARKING.add(p.getUUID());
		tell(p, Component.translatable("meccha.arena.brush_corners"), ChatFormatting.GRAY);
	}

	/** Stop room area marking for this player. */
	public static void stopRoomMarking(ServerPlayer p) {
		ROOM_MARKING.remove(p.getUUID());
	}

	/** Players marking the corners of their edit target with the brush. */
	private static final java.util.Set<UUID> BORDER_MARKING = new HashSet<>();
	private static final int DEFAULT_HALF = 12;
	private static final int DEFAULT_HEIGHT = 10;
	private static final String OFFICIAL_AUTHOR = "StudioBuilder";

	/** Leave corner-marking mode (done, brush put away, or editor closed). */
	public static void stopBorderMarking(ServerPlayer p) {
		BORDER_MARKING.remove(p.getUUID());
	}

	/** Which corner the next brush mark sets: 2 after corner 1 alone, else 1. */
	private static int borderNext(ServerPlayer p) {
		int[] st = EDITS.get(p.getUUID());
		return st != null && st[6] == C1 ? 2 : 1;
	}

	public static boolean marksCorner(ServerPlayer p, ItemStack s) {
		return s.getItem() instanceof PaintBrushItem
				&& (ROOM_MARKING.contains(p.getUUID()) || BORDER_MARKING.contains(p.getUUID()));
	}

	public static boolean holdingWand(ServerPlayer p) {
		return isWand(p.getMainHandItem()) || isWand(p.getOffhandItem());
	}

	/** Removes every wand from the player's inventory. */
	public static void clearWand(ServerPlayer p) {
		for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
			if (isWand(p.getInventory().getItem(i))) {
				p.getInventory().setItem(i, ItemStack.EMPTY);
			}
		}
	}

	/** Gamemaster permission level. */
	private static boolean isOp(ServerPlayer p) {
		return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(p.createCommandSourceStack());
	}

	/** Dropping marks: corners forgotten, outline cleared. */
	private static void dropBuilder(ServerPlayer p) {
		if (BUILDERS.remove(p.getUUID()) != null) {
			tell(p, Component.translatable("meccha.arena.builder_dropped"), ChatFormatting.GRAY);
			pushBuilderOutline(p, null);
		}
	}

	/**
	 * A new arena. Bounds prefill around the creator's feet and a free name is assigned; the
	 * arena becomes the edit target and corner marking is armed.
	 */
	public static boolean beginNew(ServerPlayer p) {
		clearEdit(p);
		dropBuilder(p);
		VIEWERS.remove(p.getUUID()); // the fly-over outline yields the screen to the edit box
		Arena a = new Arena();
		a.name = freeName();
		a.dim = p.level().dimension().identifier().toString();
		BlockPos at = p.blockPosition();
		a.x1 = at.getX() - DEFAULT_HALF;
		a.z1 = at.getZ() - DEFAULT_HALF;
		a.x2 = at.getX() + DEFAULT_HALF;
		a.z2 = at.getZ() + DEFAULT_HALF;
		a.y1 = at.getY() - 1;
		a.y2 = at.getY() + DEFAULT_HEIGHT;
		a.sx = p.getX();
		a.sy = p.getY();
		a.sz = p.getZ();
		a.syaw = p.getYRot();
		a.spitch = p.getXRot();
		a.author = p.getGameProfile().name();
		a.authorId = p.getUUID().toString();
		ARENAS.put(key(a.name), a);
		save();
		EDIT_OF.put(p.getUUID(), key(a.name));
		pushOutline(p, a);
		tell(p, Component.translatable("meccha.arena.created", a.name), ChatFormatting.GREEN);
		armBorders(p, a.name); // corner marking starts right away
		return true;
	}

	private static String freeName() {
		for (int i = 1; i < 10_000; i++) {
			String n = "arena_" + i;
			if (!ARENAS.containsKey(key(n))) {
				return n;
			}
		}
		return "arena_" + System.identityHashCode(ARENAS);
	}

	/**
	 * Make an existing arena the player's edit target. Switching to another arena drops any
	 * staged reshape.
	 */
	public static void select(ServerPlayer p, String name) {
		Arena a = get(name);
		if (a == null) {
			return;
		}
		dropBuilder(p);
		if (!key(name).equals(EDIT_OF.get(p.getUUID()))) {
			if (EDITS.containsKey(p.getUUID())) {
				tell(p, Component.translatable("meccha.arena.reshape_dropped"), ChatFormatting.GRAY);
			}
			clearEdit(p);
		}
		EDIT_OF.put(p.getUUID(), key(name));
		pushCurrent(p, a);
	}

	/** Toggle brush corner marking on an arena (ops only), selecting it first if needed. */
	public static void armBorders(ServerPlayer p, String name) {
		if (!isOp(p)) {
			return;
		}
		Arena a = get(name);
		if (a == null) {
			tell(p, Component.translatable("meccha.arena.wand_no_target"), ChatFormatting.RED);
			return;
		}
		if (!key(name).equals(EDIT_OF.get(p.getUUID()))) {
			select(p, name);
		}
		if (BORDER_MARKING.remove(p.getUUID())) {
			tell(p, Component.translatable("meccha.arena.borders_off"), ChatFormatting.GRAY);
			return;
		}
		BORDER_MARKING.add(p.getUUID());
		tell(p, Component.translatable("meccha.arena.borders_on", a.name), ChatFormatting.GREEN);
		if (!p.level().dimension().identifier().toString().equals(a.dim)) {
			tell(p, Component.translatable("meccha.arena.borders_elsewhere", a.name), ChatFormatting.YELLOW);
		}
	}

	public static void stopEditing(ServerPlayer p) {
		if (EDITS.containsKey(p.getUUID())) {
			tell(p, Component.translatable("meccha.arena.reshape_dropped"), ChatFormatting.GRAY);
		}
		clearEdit(p);
		clearWand(p);
		stopRoomMarking(p);
		VIEWERS.remove(p.getUUID());
		Services.PLATFORM.sendToClient(p, new ArenaPayload(
				0, 0, 0, 0, 0, 0, 0, ""));
	}

	/** "new" cancel: take the wand away. */
	public static void cancelNew(ServerPlayer p) {
		clearWand(p);
		tell(p, Component.translatable("meccha.arena.wand_taken"), ChatFormatting.GRAY);
	}

	/** One brush mark: a room area corner while room marking, else an arena corner (ops only). */
	public static void brushMark(ServerPlayer p, BlockPos at) {
		if (ROOM_MARKING.contains(p.getUUID())) {
			Room room = Rooms.roomOf(p);
			boolean waiting = room != null && !room.config().arenaSet && !room.config().arenaDim.isEmpty();
			if (Rooms.setArenaCornerAt(p, waiting ? 2 : 1, at) && waiting) {
				ROOM_MARKING.remove(p.getUUID());
			}
			return;
		}
		if (!isOp(p)) {
			return;
		}
		markCorner(p, borderNext(p), at);
	}

	private static boolean markCorner(ServerPlayer p, int which, BlockPos at) {
		String k = EDIT_OF.get(p.getUUID());
		Arena a = k == null ? null : ARENAS.get(k);
		if (a == null) {
			tell(p, Component.translatable("meccha.arena.wand_no_target"), ChatFormatting.RED);
			return false;
		}
		if (!p.level().dimension().identifier().toString().equals(a.dim)) {
			tell(p, Component.translatable("meccha.arena.corner_dim"), ChatFormatting.RED);
			return false;
		}
		int[] st = stage(p, a.name, a);
		if (which == 1) {
			st[0] = at.getX();
			st[1] = at.getY();
			st[2] = at.getZ();
			st[6] = st[6] == BOTH ? C1 : st[6] | C1;
		} else {
			st[3] = at.getX();
			st[4] = at.getY();
			st[5] = at.getZ();
			st[6] = st[6] == BOTH ? C2 : st[6] | C2;
		}
		// A single corner shows as a one-block pin
		if (st[6] == BOTH) {
			pushStaged(p, a, st);
		} else {
			int i = st[6] == C1 ? 0 : 3;
			Services.PLATFORM.sendToClient(p, new ArenaPayload(
					1, st[i], st[i + 1], st[i + 2], st[i], st[i + 1], st[i + 2], a.dim));
		}
		tell(p, Component.translatable(st[6] == BOTH ? "meccha.arena.corner_set_edit"
				: "meccha.arena.corner_set_wait", which, at.getX(), at.getY(), at.getZ()),
				ChatFormatting.GRAY);
		if (st[6] == BOTH && BORDER_MARKING.remove(p.getUUID())) {
			tell(p, Component.translatable("meccha.arena.borders_done"), ChatFormatting.GREEN);
		}
		sendList(p);
		return true;
	}

	/** Both staged corners → a live outline for the arena being edited. */
	private static void pushStaged(ServerPlayer p, Arena a, int[] st) {
		pushBox(p, a.dim,
				Math.min(st[0], st[3]), Math.min(st[1], st[4]), Math.min(st[2], st[5]),
				Math.max(st[0], st[3]), Math.max(st[1], st[4]), Math.max(st[2], st[5]));
	}

	/** HUD stage: 0 = nothing staged, 1 = one corner staged, 2 = both corners staged. */
	public static int drawState(ServerPlayer p) {
		int[] st = EDITS.get(p.getUUID());
		return st == null ? 0 : st[6] == BOTH ? 2 : 1;
	}

	/** Flag-field bits beyond the stage: +4 corner marking armed, +8 awaiting corner 2,
	 * +16 volume edit mode. */
	private static int boxState(ServerPlayer p) {
		int v = drawState(p);
		if (BORDER_MARKING.contains(p.getUUID())) {
			v |= 4;
			if (borderNext(p) == 2) {
				v |= 8;
			}
		}
		if (volumeMode(p)) {
			v |= 0x10;
		}
		return v;
	}

	/** Outline of an unsaved arena's marked corners; a null builder clears it. */
	private static void pushBuilderOutline(ServerPlayer p, Builder b) {
		int state = b == null || !b.has1 ? 0 : b.has2 ? 2 : 1;
		int x2 = b == null || !b.has2 ? b == null ? 0 : b.x1 : b.x2;
		int y2 = b == null || !b.has2 ? b == null ? 0 : b.y1 : b.y2;
		int z2 = b == null || !b.has2 ? b == null ? 0 : b.z1 : b.z2;
		Services.PLATFORM.sendToClient(p, new ArenaPayload(
				state, b == null ? 0 : b.x1, b == null ? 0 : b.y1, b == null ? 0 : b.z1,
				x2, y2, z2, b == null ? "" : b.dim));
	}

	public static void handleEdit(ServerPlayer p, String action, String name, String arg) {
		switch (action) {
			case "new" -> beginNew(p);
			case "select" -> select(p, name);
			case "deselect" -> stopEditing(p);
			case "wand" -> select(p, name);
			case "cancel" -> cancelNew(p);
			case "save" -> {
				String clean = sanitize(name); // stored arenas use clean names
				if (!clean.isBlank()) {
					saveArena(p, clean);
				}
			}
			case "delete" -> {
				boolean mine = key(name).equals(EDIT_OF.get(p.getUUID()));
				if (deleteArena(p, name) && mine) {
					clearEdit(p); // the deleted arena can't stay the edit target
				}
			}
			case "rename" -> {
				String clean = sanitize(arg);
				if (!clean.isBlank()) {
					rename(p, name, clean);
				}
			}
			case "adjust" -> {
				int sep = arg.indexOf(':');
				if (sep > 0) {
					int delta;
					try {
						delta = Integer.parseInt(arg.substring(sep + 1));
					} catch (NumberFormatException e) {
						delta = 0; // malformed payload: a no-op, never a crash
					}
					// Adjusts the current edit target, not the payload's name.
					String open = target(p);
					if (delta != 0 && !open.isEmpty()) {
						adjust(p, open, arg.substring(0, sep),
								Math.max(-16, Math.min(16, delta)), false);
					}
				}
			}
			case "apply" -> applyEdit(p);         // commit the staged box
			case "revert" -> revertEdit(p);       // discard the staged box
			case "undo" -> undoVersion(p, name);  // step back one version
			case "boxmode" -> setBoxMode(p, "volume".equals(arg));
			case "export" -> {
				if (isOp(p)) {
					exportSchematic(p, name, null); // OP-only: writes a file on the server
				}
			}
			case "exportall" -> exportAll(p);
			case "setstart" -> {
				setStartOn(p, name);
			}
			case "tp" -> tpTo(p, name);
			case "borders" -> {
				armBorders(p, name);
			}
			case "fit" -> {
				String open = target(p);
				if (!open.isEmpty()) {
					fitBox(p, open);
				}
			}
			case "reload" -> {
				if (isOp(p)) {
					reload(p, name);
				}
			}
			case "refit" -> {
				if (isOp(p)) {
					refit(p, name);
				}
			}
			default -> {
			}
		}
		sendList(p);
	}

	/**
	 * Keep a typed arena name to letters, digits, {@code _} and {@code -} (spaces become
	 * {@code _}), capped at 32. It's used as part of a filename, so a hostile value can't
	 * escape the dir or smuggle a separator in.
	 */
	private static String sanitize(String raw) {
		String s = raw.trim().replace(' ', '_');
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length() && out.length() < 32; i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-') {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * The bundled arenas' name keys (lowercase, as {@link #key} makes them). Those without a
	 * saved author get the official credit in {@link #displayAuthor}.
	 */
	private static final Set<String> OFFICIAL_ARENAS = Set.of(
			"airship", "castle", "circus", "coffee", "cottage", "estuary", "factory",
			"flyingcamp", "galleon", "gluttonary", "gravityfalls", "meccha_hub", "modernstreet",
			"mushgrove", "overgrowncastle", "sillyoffice", "smallhouse", "spacebase",
			"spaceship", "trainstation");

	/** The author to SHOW for an arena: its saved name, else the official credit. */
	public static String displayAuthor(Arena a) {
		if (!a.author.isEmpty()) {
			return a.author;
		}
		return OFFICIAL_ARENAS.contains(key(a.name)) ? OFFICIAL_AUTHOR : "";
	}

	/** Arena previews are PNG files in the world folder, kept out of the arenas file. */
	private static java.nio.file.Path PREVIEW_DIR;

	private static java.nio.file.Path previewFile(String name) {
		return PREVIEW_DIR == null ? null : PREVIEW_DIR.resolve(key(name) + ".png");
	}

	/** Store a preview PNG for an existing arena. Rejects anything without a PNG header,
	 * over 160 KiB, or outside 16..1024 pixels per side. */
	public static boolean storePreview(String name, byte[] png) {
		if (get(name) == null || PREVIEW_DIR == null) {
			return false;
		}
		if (png.length < 24 || png.length > 160 * 1024 || (png[0] & 0xFF) != 0x89
				|| png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
			return false; // not a sane PNG
		}
		int w = ((png[16] & 0xFF) << 24) | ((png[17] & 0xFF) << 16)
				| ((png[18] & 0xFF) << 8) | (png[19] & 0xFF);
		int h = ((png[20] & 0xFF) << 24) | ((png[21] & 0xFF) << 16)
				| ((png[22] & 0xFF) << 8) | (png[23] & 0xFF);
		if (w < 16 || h < 16 || w > 1024 || h > 1024) {
			return false;
		}
		try {
			Files.createDirectories(PREVIEW_DIR);
			Files.write(previewFile(name), png);
			return true;
		} catch (Exception e) {
			QuavoNix.LOGGER.warn("[Meccha] could not write the preview for {}: {}",
					name, e.toString());
			return false;
		}
	}

	/** The arena's saved preview PNG, or empty. */
	public static byte[] readPreview(String name) {
		java.nio.file.Path f = previewFile(name);
		try {
			if (f != null && Files.exists(f) && Files.size(f) <= 160 * 1024) {
				return Files.readAllBytes(f);
			}
		} catch (Exception e) {
			QuavoNix.LOGGER.warn("[Meccha] could not read the preview for {}: {}",
					name, e.toString());
		}
		return new byte[0];
	}

	private static void movePreview(String oldName, String newName) {
		java.nio.file.Path from = previewFile(oldName), to = previewFile(newName);
		try {
			if (from != null && to != null && Files.exists(from)) {
				Files.move(from, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (Exception ignored) {
		}
	}

	private static void deletePreview(String name) {
		java.nio.file.Path f = previewFile(name);
		try {
			if (f != null) {
				Files.deleteIfExists(f);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Send the arena list. The arena being edited shows its staged box when both corners are
	 * set, or its footprint in volume mode.
	 */
	public static void sendList(ServerPlayer p) {
		List<ArenaListPayload.Entry> entries = new ArrayList<>();
		String editKey = String.valueOf(EDIT_OF.get(p.getUUID()));
		int[] staged = EDITS.get(p.getUUID());
		boolean vol = volumeMode(p);
		for (Arena a : ARENAS.values()) {
			boolean mine = key(a.name).equals(editKey);
			boolean pending = staged != null && staged[6] == BOTH && mine;
			int[] box = pending ? new int[]{Math.min(staged[0], staged[3]),
					Math.min(staged[1], staged[4]), Math.min(staged[2], staged[5]),
					Math.max(staged[0], staged[3]), Math.max(staged[1], staged[4]),
					Math.max(staged[2], staged[5])}
					: mine && vol && a.region >= 0 ? volumeOf(a)
					: new int[]{a.minX(), a.minY(), a.minZ(), a.maxX(), a.maxY(), a.maxZ()};
			int sx = box[3] - box[0] + 1, sy = box[4] - box[1] + 1, sz = box[5] - box[2] + 1;
			entries.add(new ArenaListPayload.Entry(a.name, displayAuthor(a),
					a.dim, sx, sy, sz, inUseBy(a.name) != null, isOccupied(a.name),
					a.region >= 0, a.history.size()));
		}
		Services.PLATFORM.sendToClient(p, new ArenaListPayload(boxState(p), editing(p), target(p), entries));
	}

	/** Set corner 1 or 2: on the edit target if there is one, else on the unsaved arena. */
	public static void setCorner(ServerPlayer p, int which, BlockPos at) {
		if (!target(p).isEmpty()) {
			if (markCorner(p, which, at)) {
				tell(p, Component.translatable("meccha.arena.corner_on", target(p)), ChatFormatting.GRAY);
			}
			return;
		}
		Builder b = BUILDERS.computeIfAbsent(p.getUUID(), x -> new Builder());
		String dim = p.level().dimension().identifier().toString();
		if (!b.dim.isEmpty() && !b.dim.equals(dim)) {
			tell(p, Component.translatable("meccha.arena.corner_dim"), ChatFormatting.RED);
			return;
		}
		b.dim = dim;
		if (which == 1) {
			b.x1 = at.getX();
			b.y1 = at.getY();
			b.z1 = at.getZ();
			b.has1 = true;
		} else {
			b.x2 = at.getX();
			b.y2 = at.getY();
			b.z2 = at.getZ();
			b.has2 = true;
		}
		tell(p, Component.translatable("meccha.arena.corner_set", which, at.getX(), at.getY(), at.getZ(), nextHint(b)),
				ChatFormatting.GREEN);
		pushBuilderOutline(p, b);
	}

	/** Set the start where the player stands: on the edit target, else on the unsaved arena. */
	public static void setStart(ServerPlayer p) {
		if (!target(p).isEmpty()) {
			setStartOn(p, target(p));
			return;
		}
		Builder b = BUILDERS.computeIfAbsent(p.getUUID(), x -> new Builder());
		String dim = p.level().dimension().identifier().toString();
		if (!b.dim.isEmpty() && !b.dim.equals(dim)) {
			tell(p, Component.translatable("meccha.arena.start_dim"), ChatFormatting.RED);
			return;
		}
		b.dim = dim;
		b.sx = p.getX();
		b.sy = p.getY();
		b.sz = p.getZ();
		b.syaw = p.getYRot();
		b.spitch = p.getXRot();
		b.hasStart = true;
		tell(p, Component.translatable("meccha.arena.start_set", nextHint(b)), ChatFormatting.GREEN);
	}

	/**
	 * Put the unsaved arena's start in the centre column of its box, at the lowest spot that
	 * {@link #clearStand} accepts. False when the player is elsewhere or no such spot exists.
	 */
	private static boolean centreStart(ServerPlayer p, Builder b) {
		net.minecraft.world.level.Level level = p.level();
		if (!level.dimension().identifier().toString().equals(b.dim)) {
			return false;
		}
		int cx = (Math.min(b.x1, b.x2) + Math.max(b.x1, b.x2)) / 2;
		int cz = (Math.min(b.z1, b.z2) + Math.max(b.z1, b.z2)) / 2;
		int minY = Math.min(b.y1, b.y2), maxY = Math.max(b.y1, b.y2);
		for (int y = minY; y <= maxY - 1; y++) {
			if (clearStand(level, cx, y, cz)) {
				b.sx = cx + 0.5;
				b.sy = y;
				b.sz = cz + 0.5;
				b.syaw = p.getYRot(); // keep the builder's facing
				b.spitch = 0f; // level horizon
				b.hasStart = true;
				tell(p, Component.translatable("meccha.arena.spawn_default", cx, y, cz), ChatFormatting.YELLOW);
				return true;
			}
		}
		return false;
	}

	/** A non-air floor below and a 3x3 area of air, two blocks tall. */
	private static boolean clearStand(net.minecraft.world.level.Level level, int x, int y, int z) {
		if (level.getBlockState(new BlockPos(x, y - 1, z)).isAir()) {
			return false; // no floor — falling isn't a spawn
		}
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				if (!level.getBlockState(new BlockPos(x + dx, y, z + dz)).isAir()
						|| !level.getBlockState(new BlockPos(x + dx, y + 1, z + dz)).isAir()) {
					return false;
				}
			}
		}
		return true;
	}

	/** Validate + persist. */
	public static void saveArena(ServerPlayer p, String rawName) {
		String name = sanitize(rawName);
		if (name.isBlank()) {
			tell(p, Component.translatable("meccha.arena.not_found", rawName), ChatFormatting.RED);
			return;
		}
		// With an edit target, saving renames it if needed and commits the staged box.
		String edited = target(p);
		if (!edited.isEmpty()) {
			if (!key(name).equals(key(edited)) && exists(name)) {
				tell(p, Component.translatable("meccha.arena.save_other", edited, name), ChatFormatting.RED);
				return;
			}
			if (!name.equals(edited)) {
				rename(p, edited, name);
			}
			if (EDITS.containsKey(p.getUUID())) {
				applyEdit(p);
			} else {
				tell(p, Component.translatable("meccha.arena.nothing_staged", name), ChatFormatting.GRAY);
			}
			return;
		}
		Builder b = BUILDERS.get(p.getUUID());
		Arena old = ARENAS.get(key(name));
		if (b != null && b.has1 && b.has2 && !b.hasStart && old == null && !centreStart(p, b)) {
			tell(p, Component.translatable("meccha.arena.no_spawn_room"), ChatFormatting.RED);
			return;
		}
		// Editing in place keeps the start; a brand-new name needs all three (a partial build never saves).
		if (b != null && b.has1 && b.has2 && (b.hasStart || old != null)) {
			boolean replacing = old != null;
			Arena a = new Arena();
			a.name = name;
			a.dim = b.dim;
			a.x1 = b.x1;
			a.y1 = b.y1;
			a.z1 = b.z1;
			a.x2 = b.x2;
			a.y2 = b.y2;
			a.z2 = b.z2;
			if (b.hasStart) { // a fresh start point set this build
				a.sx = b.sx;
				a.sy = b.sy;
				a.sz = b.sz;
				a.syaw = b.syaw;
				a.spitch = b.spitch;
			} else { // editing: the corners move but the old start stays
				a.sx = old.sx;
				a.sy = old.sy;
				a.sz = old.sz;
				a.syaw = old.syaw;
				a.spitch = old.spitch;
			}
			if (replacing) { // keep its region, version and footprint across a re-save
				a.region = old.region;
				a.version = old.version;
				a.fx1 = old.fx1;
				a.fy1 = old.fy1;
				a.fz1 = old.fz1;
				a.fx2 = old.fx2;
				a.fy2 = old.fy2;
				a.fz2 = old.fz2;
			}
			// A re-save keeps the original author; a fresh save credits the saver.
			if (replacing && !old.authorId.isEmpty()) {
				a.author = old.author;
				a.authorId = old.authorId;
			} else if (!replacing) {
				a.author = p.getGameProfile().name();
				a.authorId = p.getUUID().toString();
			}
			ARENAS.put(key(name), a);
			BUILDERS.remove(p.getUUID());
			clearWand(p);
			pushBuilderOutline(p, null);
			int frozen = freezeStatues(p.level(), a);
			save();
			tell(p, Component.translatable(replacing ? "meccha.arena.updated" : "meccha.arena.saved", name,
					a.minX(), a.minY(), a.minZ(), a.maxX(), a.maxY(), a.maxZ()), ChatFormatting.GREEN);
			if (frozen > 0) {
				tell(p, Component.translatable("meccha.arena.frozen", frozen), ChatFormatting.GRAY);
			}
			boolean startInside = a.sx >= a.minX() && a.sx <= a.maxX() + 1
					&& a.sy >= a.minY() && a.sy <= a.maxY() + 1
					&& a.sz >= a.minZ() && a.sz <= a.maxZ() + 1;
			if (!startInside) {
				tell(p, Component.translatable("meccha.arena.start_outside"), ChatFormatting.YELLOW);
			}
			return;
		}
		tell(p, Component.translatable("meccha.arena.need_all"), ChatFormatting.RED);
		guide(p);
	}

	/** Turns the decorative entities inside an arena into statues. Returns how many. */
	private static int freezeStatues(net.minecraft.world.level.Level level, Arena a) {
		if (!(level instanceof net.minecraft.server.level.ServerLevel lvl)) {
			return 0;
		}
		net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(a.minX(), a.minY(), a.minZ(),
				a.maxX() + 1.0, a.maxY() + 1.0, a.maxZ() + 1.0);
		int n = 0;
		for (net.minecraft.world.entity.Entity e
				: lvl.getEntities((net.minecraft.world.entity.Entity) null, box,
				SpongeSchematic::isDecor)) {
			SpongeSchematic.makeStatue(e);
			n++;
		}
		return n;
	}

	/**
	 * Grow/shrink an arena by {@code delta} blocks and save it: "walls" moves the X and Z walls
	 * inward, "ceiling" raises the top, "floor" raises the bottom. Rejected if it would leave a
	 * degenerate box.
	 */
	public static void adjust(ServerPlayer p, String name, String what, int delta) {
		adjust(p, name, what, delta, true);
	}

	/** As above; with {@code commit} false the change only goes into the staged box. */
	public static void adjust(ServerPlayer p, String name, String what, int delta, boolean commit) {
		Arena a = get(name);
		if (a == null) {
			tell(p, Component.translatable("meccha.arena.not_found", name), ChatFormatting.RED);
			return;
		}
		if (commit && isOccupied(a.name)) {
			tell(p, Component.translatable("meccha.arena.in_use", a.name, occupant(a.name)), ChatFormatting.RED);
			return;
		}
		int[] box = commit ? null : stage(p, name, a);
		if (box != null && box[6] != BOTH) {
			tell(p, Component.translatable("meccha.arena.need_second_corner"), ChatFormatting.RED);
			return;
		}
		int minX = box != null ? Math.min(box[0], box[3]) : a.minX();
		int minY = box != null ? Math.min(box[1], box[4]) : a.minY();
		int minZ = box != null ? Math.min(box[2], box[5]) : a.minZ();
		int maxX = box != null ? Math.max(box[0], box[3]) : a.maxX();
		int maxY = box != null ? Math.max(box[1], box[4]) : a.maxY();
		int maxZ = box != null ? Math.max(box[2], box[5]) : a.maxZ();
		if ("walls".equals(what)) {
			if (minX + delta > maxX - delta || minZ + delta > maxZ - delta) {
				tell(p, Component.translatable("meccha.arena.too_small"), ChatFormatting.RED);
				return;
			}
			minX += delta;
			maxX -= delta;
			minZ += delta;
			maxZ -= delta;
		} else if ("ceiling".equals(what)) {
			if (maxY + delta <= minY) {
				tell(p, Component.translatable("meccha.arena.too_small"), ChatFormatting.RED);
				return;
			}
			maxY += delta;
		} else if ("floor".equals(what)) {
			if (minY + delta >= maxY) {
				tell(p, Component.translatable("meccha.arena.too_small"), ChatFormatting.RED);
				return;
			}
			minY += delta;
		} else {
			return;
		}
		if (!commit) {
			int[] st = EDITS.get(p.getUUID());
			st[0] = minX;
			st[1] = minY;
			st[2] = minZ;
			st[3] = maxX;
			st[4] = maxY;
			st[5] = maxZ;
			pushBox(p, a.dim, minX, minY, minZ, maxX, maxY, maxZ);
			tell(p, Component.translatable("meccha.arena.box", name, minX, maxX, minY, maxY, minZ, maxZ),
					ChatFormatting.GRAY);
			return;
		}
		a.x1 = minX;
		a.y1 = minY;
		a.z1 = minZ;
		a.x2 = maxX;
		a.y2 = maxY;
		a.z2 = maxZ;
		save();
		pushOutline(p, a);
		tell(p, Component.translatable("meccha.arena.box", name, minX, maxX, minY, maxY, minZ, maxZ),
				ChatFormatting.GREEN);
	}

	/**
	 * Staged edit for the arena the player is editing: key ({@code EDIT_OF}) + the working box
	 * ({@code EDITS}). Every committed reshape pushes the box it replaces onto the arena's
	 * history; {@code undo} pops the last.
	 */
	private static final Map<UUID, int[]> EDITS = new HashMap<>(); // staged box; field 7 = corner stage
	private static final int C1 = 1, C2 = 2, BOTH = 3;
	private static final java.util.Map<UUID, String> EDIT_OF = new java.util.HashMap<>();
	/** Undo steps kept per arena. */
	private static final int MAX_HISTORY = 10;
	/** Players in volume edit mode: the corners edit the arena's footprint instead of its play area. */
	private static final java.util.Set<UUID> VOLUME_EDIT = new java.util.HashSet<>();
	private static final int KIND_VOLUME = 1; // undo-history marker
	/** Blocks of headroom the fit box adds above the scanned content. */
	private static final int FIT_HEADROOM = 2;

	/** Has this player switched into volume edit mode? */
	public static boolean volumeMode(ServerPlayer p) {
		return VOLUME_EDIT.contains(p.getUUID());
	}

	/** [x1,y1,z1,x2,y2,z2] of the footprint — one helper so staging, pushing and committing
	 * agree about it. */
	private static int[] volumeOf(Arena a) {
		return new int[]{Math.min(a.fx1, a.fx2), Math.min(a.fy1, a.fy2),
				Math.min(a.fz1, a.fz2), Math.max(a.fx1, a.fx2),
				Math.max(a.fy1, a.fy2), Math.max(a.fz1, a.fz2)};
	}

	/** Switch the edit target's box between the play area and the footprint volume. Volume
	 * needs a region. Either switch drops an in-flight staging, so the two never mix. */
	public static void setBoxMode(ServerPlayer p, boolean volume) {
		if (!isOp(p)) {
			return;
		}
		Arena a = get(target(p));
		if (a == null) {
			tell(p, Component.translatable("meccha.arena.wand_no_target"), ChatFormatting.RED);
			return;
		}
		if (volume && a.region < 0) {
			tell(p, Component.translatable("meccha.arena.volume_none"), ChatFormatting.YELLOW);
			return;
		}
		if (volume == volumeMode(p)) {
			return;
		}
		if (EDITS.containsKey(p.getUUID())) {
			tell(p, Component.translatable("meccha.arena.reshape_dropped"), ChatFormatting.GRAY);
			clearStaged(p);
		}
		if (volume) {
			VOLUME_EDIT.add(p.getUUID());
		} else {
			VOLUME_EDIT.remove(p.getUUID());
		}
		stopBorderMarking(p);
		pushCurrent(p, a);
		tell(p, Component.translatable(volume ? "meccha.arena.mode_volume" : "meccha.arena.mode_play",
				a.name), ChatFormatting.GREEN);
	}

	/** Show the current box of the current mode: the footprint in volume mode, else the play area. */
	private static void pushCurrent(ServerPlayer p, Arena a) {
		if (volumeMode(p) && a.region >= 0) {
			int[] v = volumeOf(a);
			pushBox(p, a.dim, v[0], v[1], v[2], v[3], v[4], v[5]);
		} else {
			pushOutline(p, a);
		}
	}

	/** Open (or keep) the staging for {@code name}; the working box starts from its saved box. */
	private static int[] stage(ServerPlayer p, String name, Arena a) {
		UUID id = p.getUUID();
		if (!key(name).equals(EDIT_OF.get(id)) || EDITS.get(id) == null) {
			EDIT_OF.put(id, key(name));
			// Volume mode seeds from the footprint.
			int[] box = volumeMode(p) && a.region >= 0 ? volumeOf(a)
					: new int[]{a.minX(), a.minY(), a.minZ(), a.maxX(), a.maxY(), a.maxZ()};
			EDITS.put(id,
					new int[]{box[0], box[1], box[2], box[3], box[4], box[5], BOTH});
		}
		return EDITS.get(id);
	}

	/** Name of the arena with a staged box, or empty. */
	public static String editing(ServerPlayer p) {
		String k = EDITS.containsKey(p.getUUID()) ? EDIT_OF.get(p.getUUID()) : null;
		if (k == null) {
			return "";
		}
		Arena a = ARENAS.get(k);
		return a == null ? "" : a.name;
	}

	/** The arena the player is working on at all, staged box or not, or empty. */
	public static String target(ServerPlayer p) {
		String k = EDIT_OF.get(p.getUUID());
		Arena a = k == null ? null : ARENAS.get(k);
		return a == null ? "" : a.name;
	}

	/** Leave edit mode: staged box, target, corner marking and volume mode. */
	public static void clearEdit(ServerPlayer p) {
		EDITS.remove(p.getUUID());
		EDIT_OF.remove(p.getUUID());
		BORDER_MARKING.remove(p.getUUID());
		VOLUME_EDIT.remove(p.getUUID());
	}

	/** Drop the staged box but keep the edit target. */
	private static void clearStaged(ServerPlayer p) {
		EDITS.remove(p.getUUID());
	}

	/** Commit the staged box to the play area, or to the footprint in volume mode, pushing
	 * the replaced box onto the history. */
	public static void applyEdit(ServerPlayer p) {
		int[] st = EDITS.get(p.getUUID());
		Arena a = st == null ? null : ARENAS.get(EDIT_OF.get(p.getUUID()));
		if (a == null) {
			return;
		}
		if (st[6] != BOTH) {
			tell(p, Component.translatable("meccha.arena.need_second_corner"), ChatFormatting.RED);
			return;
		}
		if (isOccupied(a.name)) {
			tell(p, Component.translatable("meccha.arena.in_use", a.name, occupant(a.name)), ChatFormatting.RED);
			return;
		}
		boolean volume = volumeMode(p) && a.region >= 0;
		int minX = Math.min(st[0], st[3]), minY = Math.min(st[1], st[4]), minZ = Math.min(st[2], st[5]);
		int maxX = Math.max(st[0], st[3]), maxY = Math.max(st[1], st[4]), maxZ = Math.max(st[2], st[5]);
		if (volume) {
			// clamp to THIS region's slot and the level's vertical span
			int ox = a.region * 1024;
			minX = Mth.clamp(minX, ox, ox + 1023);
			maxX = Mth.clamp(maxX, ox, ox + 1023);
			minZ = Mth.clamp(minZ, -512, 511);
			maxZ = Mth.clamp(maxZ, -512, 511);
			net.minecraft.server.level.ServerLevel lvl = level(p.level().getServer(), a);
			if (lvl != null) {
				minY = Mth.clamp(minY, lvl.getMinY(), lvl.getMaxY());
				maxY = Mth.clamp(maxY, lvl.getMinY(), lvl.getMaxY());
			}
			a.history.add(new int[]{a.fx1, a.fy1, a.fz1, a.fx2, a.fy2, a.fz2, KIND_VOLUME});
		} else {
			a.history.add(new int[]{a.x1, a.y1, a.z1, a.x2, a.y2, a.z2});
		}
		while (a.history.size() > MAX_HISTORY) {
			a.history.remove(0);
		}
		if (volume) {
			a.fx1 = minX;
			a.fy1 = minY;
			a.fz1 = minZ;
			a.fx2 = maxX;
			a.fy2 = maxY;
			a.fz2 = maxZ;
			a.version++; // live copies restamp
		} else {
			a.x1 = minX;
			a.y1 = minY;
			a.z1 = minZ;
			a.x2 = maxX;
			a.y2 = maxY;
			a.z2 = maxZ;
		}
		save();
		tell(p, Component.translatable(volume ? "meccha.arena.volume_saved"
				: "meccha.arena.reshape_saved", a.name,
				volume ? (maxX - minX + 1) + "x" + (maxY - minY + 1) + "x" + (maxZ - minZ + 1)
						: String.valueOf(a.history.size())), ChatFormatting.GREEN);
		clearStaged(p);
		stopEditing(p);
	}

	/** Discard the staged box and leave editing. */
	public static void revertEdit(ServerPlayer p) {
		stopEditing(p);
	}

	/**
	 * Step an arena BACK one version: pops the last box off its history, applies it and
	 * persists, so repeated undos walk the history.
	 */
	public static void undoVersion(ServerPlayer p, String name) {
		Arena a = get(name);
		if (a == null || a.history.isEmpty()) {
			tell(p, Component.translatable("meccha.arena.no_history"), ChatFormatting.GRAY);
			return;
		}
		if (isOccupied(a.name)) {
			tell(p, Component.translatable("meccha.arena.in_use", a.name, occupant(a.name)), ChatFormatting.RED);
			return;
		}
		if (EDITS.containsKey(p.getUUID())) {
			tell(p, Component.translatable("meccha.arena.reshape_dropped"), ChatFormatting.GRAY);
		}
		clearStaged(p);
		int[] prev = a.history.remove(a.history.size() - 1);
		// a 7th history field marks a volume box: those undo into the footprint,
		// everything else into the play area.
		if (prev.length > 6 && prev[6] == KIND_VOLUME) {
			a.fx1 = prev[0];
			a.fy1 = prev[1];
			a.fz1 = prev[2];
			a.fx2 = prev[3];
			a.fy2 = prev[4];
			a.fz2 = prev[5];
			a.version++;
		} else {
			a.x1 = prev[0];
			a.y1 = prev[1];
			a.z1 = prev[2];
			a.x2 = prev[3];
			a.y2 = prev[4];
			a.z2 = prev[5];
		}
		save();
		pushCurrent(p, a);
		tell(p, Component.translatable("meccha.arena.reshape_undone", a.name, a.history.size()), ChatFormatting.YELLOW);
	}

	/** Push a box outline to the client. */
	private static void pushBox(ServerPlayer p, String dim, int x1, int y1, int z1, int x2, int y2, int z2) {
		Services.PLATFORM.sendToClient(p, new ArenaPayload(2, x1, y1, z1, x2, y2, z2, dim));
	}

	/** Ask for delete confirmation; the player confirms with one more click. */
	public static void confirmDelete(ServerPlayer p, String name) {
		if (!ARENAS.containsKey(key(name))) {
			tell(p, Component.translatable("meccha.arena.not_found", name), ChatFormatting.RED);
			return;
		}
		p.sendSystemMessage(Component.translatable("meccha.arena.delete_confirm", name).withStyle(ChatFormatting.YELLOW)
				.append(Component.literal(" ")).append(
						actionButton("Confirm delete", "arena_delete_confirm", name, "Definitely delete '" + name + "'", ChatFormatting.RED)));
	}

	/** Delete an arena, its preview and its copies. Refuses an arena a room is using. */
	public static boolean deleteArena(ServerPlayer p, String name) {
		if (!ARENAS.containsKey(key(name))) {
			tell(p, Component.translatable("meccha.arena.not_found", name), ChatFormatting.RED);
			return false;
		}
		String busyRoom = inUseBy(name);
		if (busyRoom != null) {
			tell(p, Component.translatable("meccha.arena.in_use", name, busyRoom), ChatFormatting.RED);
			return false;
		}
		net.minecraft.server.MinecraftServer server = p.level().getServer();
		// Instanced arenas: clear the reference and every copy.
		Arena doomed = ARENAS.get(key(name));
		net.minecraft.server.level.ServerLevel lvl = doomed == null ? null
				: level(server, doomed);
		if (lvl != null && doomed.region >= 0) {
			int[] b = buildBox(doomed);
			clearBox(lvl, b[0], b[1], b[2], b[3], b[4], b[5]); // the reference
			for (Instance i : INSTANCES) {
				if (i.arenaKey.equals(key(name)) && i.region >= 0) {
					int dx = (i.region - doomed.region) * 1024;
					clearBox(lvl, b[0] + dx, b[1], b[2], b[3] + dx, b[4], b[5]);
				}
			}
		}
		ARENAS.remove(key(name));
		deletePreview(name);
		if (INSTANCES.removeIf(inst -> inst.arenaKey.equals(key(name)))) {
			saveInstances();
		}
		save();
		tell(p, Component.translatable("meccha.arena.deleted", name), ChatFormatting.YELLOW);
		return true;
	}

	/** Room holding this arena (reference or any instance), or null. */
	public static String inUseBy(String name) {
		String n = key(name);
		String room = OCCUPANCY.get(n);
		for (Map.Entry<Instance, String> e : INSTANCE_OCCUPANCY.entrySet()) {
			if (e.getKey().arenaKey.equals(n)) {
				room = e.getValue();
			}
		}
		return room;
	}

	/** Set an existing arena's start to where the player stands. */
	public static void setStartOn(ServerPlayer p, String name) {
		Arena a = get(name);
		if (a == null) {
			tell(p, Component.translatable("meccha.arena.not_found", name), ChatFormatting.RED);
			return;
		}
		String dim = p.level().dimension().identifier().toString();
		if (!dim.equals(a.dim)) {
			tell(p, Component.translatable("meccha.arena.start_dim"), ChatFormatting.RED);
			return;
		}
		a.sx = p.getX();
		a.sy = p.getY();
		a.sz = p.getZ();
		a.syaw = p.getYRot();
		a.spitch = p.getXRot();
		save(); // direct: one arena's start, no undo history
		tell(p, Component.translatable("meccha.arena.start_set_on", name), ChatFormatting.GREEN);
		boolean startInside = a.sx >= a.minX() && a.sx <= a.maxX() + 1 && a.sy >= a.minY() && a.sy <= a.maxY() + 1
				&& a.sz >= a.minZ() && a.sz <= a.maxZ() + 1;
		if (!startInside) {
			tell(p, Component.translatable("meccha.arena.start_outside"), ChatFormatting.YELLOW);
		}
	}

	/** Bump an instanced arena's version so every copy re-stamps on its next acquire. */
	public static void reload(ServerPlayer p, String name) {
		Arena a = get(name);
		if (a == null) {
			tell(p, Component.translatable("meccha.arena.not_found", name), ChatFormatting.RED);
			return;
		}
		if (a.region < 0) {
			tell(p, Component.translatable("meccha.arena.reload_handdrawn"), ChatFormatting.YELLOW);
			return;
		}
		a.version++; // every live copy restamps itself before its next game
		save();
		tell(p, Component.translatable("meccha.arena.reloaded", name, a.version), ChatFormatting.GREEN);
	}

	/**
	 * Re-fit an arena's footprint to what's currently built in its region. Delegates to
	 * {@link #refitBounds}, which only ever GROWS.
	 */
	public static void refit(ServerPlayer p, String name) {
		Arena a = get(name);
		if (a == null) {
			tell(p, Component.translatable("meccha.arena.not_found", name), ChatFormatting.RED);
			return;
		}
		if (a.region < 0) {
			tell(p, Component.translatable("meccha.arena.reload_handdrawn"), ChatFormatting.YELLOW);
			return;
		}
		if (volumeMode(p) && EDITS.containsKey(p.getUUID())) {
			tell(p, Component.translatable("meccha.arena.volume_busy"), ChatFormatting.YELLOW);
			return;
		}
		boolean grew = refitBounds(p.level().getServer(), a);
		if (grew) {
			a.version++; // copies restamp with the new builds
		}
		save();
		if (grew) {
			tell(p, Component.translatable("meccha.arena.refit_grew", a.fx2 - a.fx1 + 1, a.fy2 - a.fy1 + 1,
					a.fz2 - a.fz1 + 1), ChatFormatting.GREEN);
		} else {
			tell(p, Component.translatable("meccha.arena.refit_same"), ChatFormatting.YELLOW);
		}
	}

	/**
	 * Stage the play box to the arena's footprint (after a refit) plus headroom. Nothing
	 * persists until the staged box is saved.
	 */
	public static void fitBox(ServerPlayer p, String name) {
		if (!isOp(p)) {
			return;
		}
		Arena a = get(name);
		if (a == null) {
			tell(p, Component.translatable("meccha.arena.not_found", name), ChatFormatting.RED);
			return;
		}
		if (a.region < 0) {
			tell(p, Component.translatable("meccha.arena.fit_handdrawn"), ChatFormatting.YELLOW);
			return;
		}
		if (volumeMode(p)) {
			tell(p, Component.translatable("meccha.arena.volume_busy"), ChatFormatting.YELLOW);
			return;
		}
		// Grow the footprint to the current builds first
		if (refitBounds(p.level().getServer(), a)) {
			a.version++;
			save();
		}
		int fx1 = Math.min(a.fx1, a.fx2), fx2 = Math.max(a.fx1, a.fx2);
		int fy1 = Math.min(a.fy1, a.fy2), fy2 = Math.max(a.fy1, a.fy2);
		int fz1 = Math.min(a.fz1, a.fz2), fz2 = Math.max(a.fz1, a.fz2);
		if (fx1 == fx2 && fy1 == fy2 && fz1 == fz2) {
			tell(p, Component.translatable("meccha.arena.fit_empty"), ChatFormatting.YELLOW);
			return;
		}
		int minX = fx1, maxX = fx2, minZ = fz1, maxZ = fz2;
		int minY = fy1, maxY = fy2 + FIT_HEADROOM;
		int[] st = stage(p, a.name, a); // staging, not commit
		st[0] = minX;
		st[1] = minY;
		st[2] = minZ;
		st[3] = maxX;
		st[4] = maxY;
		st[5] = maxZ;
		st[6] = BOTH;
		stopBorderMarking(p);
		pushBox(p, a.dim, minX, minY, minZ, maxX, maxY, maxZ);
		tell(p, Component.translatable("meccha.arena.fit_staged", maxX - minX + 1,
				maxY - minY + 1, maxZ - minZ + 1), ChatFormatting.GREEN);
	}

	/** Clear {@code [x1..x2]x[y1..y2]x[z1..z2]} to air straight from the chunk sections
	 * (skipping all-air sections), then discard the decorative entities in it. */
	private static void clearBox(ServerLevel lvl, int x1, int y1, int z1, int x2, int y2, int z2) {
		BlockState air = Blocks.AIR.defaultBlockState();
		BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
		for (int cx = x1 >> 4; cx <= x2 >> 4; cx++) {
			for (int cz = z1 >> 4; cz <= z2 >> 4; cz++) {
				LevelChunk ch = lvl.getChunk(cx, cz);
				LevelChunkSection[] sections = ch.getSections();
				for (int si = 0; si < sections.length; si++) {
					if (sections[si].hasOnlyAir()) {
						continue;
					}
					int baseY = ch.getMinY() + si * 16;
					if (baseY > y2 || baseY + 15 < y1) {
						continue;
					}
					for (int ly = 0; ly < 16; ly++) {
						int wy = baseY + ly;
						if (wy < y1 || wy > y2) {
							continue;
						}
						for (int lz = 0; lz < 16; lz++) {
							int wz = (cz << 4) + lz;
							if (wz < z1 || wz > z2) {
								continue;
							}
							for (int lx = 0; lx < 16; lx++) {
								int wx = (cx << 4) + lx;
								if (wx >= x1 && wx <= x2 && !sections[si].getBlockState(lx, ly, lz).isAir()) {
									p.set(wx, wy, wz);
									lvl.setBlock(p, air, 2);
								}
							}
						}
					}
				}
			}
		}
		AABB box = new AABB(x1, y1, z1, x2 + 1.0, y2 + 1.0, z2 + 1.0);
		for (Entity e : lvl.getEntities((Entity) null, box, SpongeSchematic::isDecor)) {
			e.discard();
		}
	}

	/**
	 * The reference's build box: its footprint, or the play box widened by 5 on X and Z when
	 * it has none.
	 */
	private static int[] buildBox(Arena a) {
		boolean has = a.fx1 != 0 || a.fx2 != 0 || a.fy1 != 0 || a.fy2 != 0
				|| a.fz1 != 0 || a.fz2 != 0;
		return has ? new int[]{
				Math.min(a.fx1, a.fx2), Math.min(a.fy1, a.fy2), Math.min(a.fz1, a.fz2),
				Math.max(a.fx1, a.fx2), Math.max(a.fy1, a.fy2), Math.max(a.fz1, a.fz2)
		} : new int[]{
				a.minX() - 5, a.minY(), a.minZ() - 5,
				a.maxX() + 5, a.maxY(), a.maxZ() + 5
		};
	}

	/** Re-fit an arena's footprint to what's built anywhere in its region. Only ever GROWS.
	 * Returns whether the footprint changed. */
	private static boolean refitBounds(net.minecraft.server.MinecraftServer server, Arena a) {
		return refitBounds(server, a, -1);
	}

	/**
	 * Scan for builds and GROW the footprint to fit, never shrink. {@code margin >= 0}
	 * restricts the scan to the current footprint ± margin; {@code margin < 0} scans the
	 * whole region slot.
	 */
	private static boolean refitBounds(MinecraftServer server, Arena a, int margin) {
		ServerLevel lvl = level(server, a);
		if (lvl == null || a.region < 0) {
			return false;
		}
		int ox = a.region * 1024;
		int scanX1 = ox, scanX2 = ox + 1023, scanZ1 = -512, scanZ2 = 511;
		boolean known = a.fx1 != 0 || a.fx2 != 0 || a.fy1 != 0 || a.fy2 != 0 || a.fz1 != 0 || a.fz2 != 0;
		if (margin >= 0 && known) {
			scanX1 = Math.max(scanX1, Math.min(a.fx1, a.fx2) - margin);
			scanX2 = Math.min(scanX2, Math.max(a.fx1, a.fx2) + margin);
			scanZ1 = Math.max(scanZ1, Math.min(a.fz1, a.fz2) - margin);
			scanZ2 = Math.min(scanZ2, Math.max(a.fz1, a.fz2) + margin);
		}
		int nx1 = Integer.MAX_VALUE, ny1 = Integer.MAX_VALUE, nz1 = Integer.MAX_VALUE;
		int nx2 = Integer.MIN_VALUE, ny2 = Integer.MIN_VALUE, nz2 = Integer.MIN_VALUE;
		for (int cx = scanX1 >> 4; cx <= scanX2 >> 4; cx++) {
			for (int cz = scanZ1 >> 4; cz <= scanZ2 >> 4; cz++) {
				LevelChunk ch = lvl.getChunk(cx, cz);
				LevelChunkSection[] sections = ch.getSections();
				for (int si = 0; si < sections.length; si++) {
					if (sections[si].hasOnlyAir()) {
						continue;
					}
					int baseY = ch.getMinY() + si * 16;
					for (int ly = 0; ly < 16; ly++) {
						for (int lz = 0; lz < 16; lz++) {
							for (int lx = 0; lx < 16; lx++) {
								if (sections[si].getBlockState(lx, ly, lz).isAir()) {
									continue;
								}
								int wx = (cx << 4) + lx;
								int wy = baseY + ly;
								int wz = (cz << 4) + lz;
								if (wx < scanX1 || wx > scanX2 || wz < scanZ1 || wz > scanZ2) {
									continue;
								}
								if (wx < nx1) {
									nx1 = wx;
								}
								if (wx > nx2) {
									nx2 = wx;
								}
								if (wy < ny1) {
									ny1 = wy;
								}
								if (wy > ny2) {
									ny2 = wy;
								}
								if (wz < nz1) {
									nz1 = wz;
								}
								if (wz > nz2) {
									nz2 = wz;
								}
							}
						}
					}
				}
			}
		}
		if (nx1 == Integer.MAX_VALUE) {
			return false; // nothing built
		}
		int ofx1 = Math.min(a.fx1, a.fx2), ofx2 = Math.max(a.fx1, a.fx2);
		int ofy1 = Math.min(a.fy1, a.fy2), ofy2 = Math.max(a.fy1, a.fy2);
		int ofz1 = Math.min(a.fz1, a.fz2), ofz2 = Math.max(a.fz1, a.fz2);
		boolean hadFootprint = known;
		if (!hadFootprint) {
			ofx1 = nx1;
			ofx2 = nx2;
			ofy1 = ny1;
			ofy2 = ny2;
			ofz1 = nz1;
			ofz2 = nz2;
		}
		int gx1 = Math.min(ofx1, nx1), gx2 = Math.max(ofx2, nx2);
		int gy1 = Math.min(ofy1, ny1), gy2 = Math.max(ofy2, ny2);
		int gz1 = Math.min(ofz1, nz1), gz2 = Math.max(ofz2, nz2);
		if (gx1 == ofx1 && gx2 == ofx2 && gy1 == ofy1 && gy2 == ofy2 && gz1 == ofz1 && gz2 == ofz2 && hadFootprint) {
			return false;
		}
		a.fx1 = gx1;
		a.fx2 = gx2;
		a.fy1 = gy1;
		a.fy2 = gy2;
		a.fz1 = gz1;
		a.fz2 = gz2;
		QuavoNix.LOGGER.info("[meccha-arena] refit '{}' -> footprint {},{},{} .. {},{},{}",
				a.name, gx1, gy1, gz1, gx2, gy2, gz2);
		return true;
	}

	/** All arenas as clickable chat rows. */
	public static void list(ServerPlayer p) {
		if (ARENAS.isEmpty()) {
			tell(p, Component.translatable("meccha.arena.list_empty"), ChatFormatting.GRAY);
			return;
		}
		tell(p, Component.translatable("meccha.arena.list_header"), ChatFormatting.YELLOW);
		for (Arena a : ARENAS.values()) {
			Component use = isOccupied(a.name)
					? Component.translatable("meccha.arena.in_use_tag", occupant(a.name))
					: Component.empty();
			p.sendSystemMessage(Component.literal("  ")
					.append(actionButton(a.name, "arena_tp", a.name, "Visit (borders + edit buttons)", ChatFormatting.AQUA))
					.append(Component.literal(" "))
					.append(suggestButton("Rename", "/meccha arena rename " + a.name + " ", "Rename this arena", ChatFormatting.YELLOW))
					.append(Component.literal(" "))
					.append(actionButton("Delete", "arena_delete", a.name, "Delete this arena (asks confirmation)", ChatFormatting.RED))
					.append(Component.translatable("meccha.arena.list_row", "", a.dim, a.minX(), a.minY(), a.minZ(), a.maxX(),
							a.maxY(), a.maxZ(), use).withStyle(ChatFormatting.GRAY)));
		}
	}

	/** Teleport to an arena's start and show its outline. */
	public static void tpTo(ServerPlayer p, String name) {
		Arena a = get(name);
		if (a == null) {
			tell(p, Component.translatable("meccha.arena.not_found", name), ChatFormatting.RED);
			return;
		}
		net.minecraft.server.level.ServerLevel lvl = level(p.level().getServer(), a);
		if (lvl == null) {
			tell(p, Component.translatable("meccha.arena.unloaded", name,
					a.dim), ChatFormatting.RED);
			return;
		}
		Teleports.to(p.level().getServer(), p, lvl, a.sx, a.sy, a.sz, a.syaw, a.spitch);
		tell(p, Component.translatable("meccha.arena.tp", name), ChatFormatting.AQUA);
		// Visiting shows the play area: fly-over outline until they wander off.
		VIEWERS.put(p.getUUID(), key(name));
		pushOutline(p, a);
	}

	/** Play-area outline for one arena's bounds, with its start point. */
	private static void pushOutline(ServerPlayer p, Arena a) {
		Services.PLATFORM.sendToClient(p, new ArenaPayload(
				2, a.x1, a.y1, a.z1, a.x2, a.y2, a.z2, a.dim, a.sx, a.sy, a.sz));
	}

	/**
	 * Re-push outlines: the edit target's box (or pin) for editors in its dimension, and the
	 * plain outline for visitors until they leave the dimension or go over 64 blocks outside.
	 */
	public static void tickViewers(MinecraftServer server) {
		for (Map.Entry<UUID, String> e : EDIT_OF.entrySet()) {
			ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
			Arena a = ARENAS.get(e.getValue());
			if (p == null || a == null || !p.level().dimension().identifier().toString().equals(a.dim)) {
				continue;
			}
			int[] st = EDITS.get(e.getKey());
			if (st == null) {
				pushOutline(p, a);
				continue;
			}
			if (st[6] == BOTH) {
				pushStaged(p, a, st);
				continue;
			}
			int i = st[6] == C1 ? 0 : 3;
			Services.PLATFORM.sendToClient(p, new ArenaPayload(
					1, st[i], st[i + 1], st[i + 2], st[i], st[i + 1], st[i + 2], a.dim));
		}
		if (VIEWERS.isEmpty()) {
			return;
		}
		Iterator<Map.Entry<UUID, String>> it = VIEWERS.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, String> e = it.next();
			ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
			Arena a = ARENAS.get(e.getValue());
			if (p != null && a != null && p.level().dimension().identifier().toString().equals(a.dim)
					&& !(p.getX() < a.minX() - 64) && !(p.getX() > a.maxX() + 64)
					&& !(p.getZ() < a.minZ() - 64) && !(p.getZ() > a.maxZ() + 64)) {
				if (!EDIT_OF.containsKey(e.getKey())) {
					pushOutline(p, a); // editors already got their box above
				}
				continue;
			}
			it.remove();
		}
	}

	public static ServerLevel level(MinecraftServer server, Arena a) {
		if (server == null || a == null || a.dim.isEmpty()) {
			return null;
		}
		return server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(a.dim)));
	}

	public static final ResourceKey<Level> ARENA_DIM = ResourceKey.create(Registries.DIMENSION,
			Identifier.fromNamespaceAndPath("meccha_chameleon", "arena"));
	private static final int MAX_EXPORT_VERSIONS = 99;
	private static final long MAX_EXPORT_ALL_BLOCKS = 32_000_000L;
	private static final int EXPORT_SCAN_MARGIN = 64;

	/** The file inside the schematic dir, or null if the name would escape it. */
	static Path insideSchemDir(String fileName) {
		Path dir = schemDir().toAbsolutePath().normalize();
		Path file = dir.resolve(fileName).normalize();
		return file.startsWith(dir) ? file : null;
	}

	static Path schemDir() {
		return Services.PLATFORM.configDir().resolve("meccha_chameleon").resolve("arenas");
	}

	private static boolean isSchematicName(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		return n.endsWith(".schem") || n.endsWith(".schematic");
	}

	/** List the schematic files as import buttons. */
	public static void listSchematics(ServerPlayer p) {
		Path dir = schemDir();
		List<String> files = new ArrayList<>();
		try {
			Files.createDirectories(dir);
			try (Stream<Path> s = Files.list(dir)) {
				s.filter(f -> isSchematicName(f.getFileName().toString()))
						.forEach(f -> files.add(f.getFileName().toString()));
			}
		} catch (Exception ignored) {
		}
		if (files.isEmpty()) {
			tell(p, Component.literal("No .schem files. Drop them in: " + dir), ChatFormatting.GRAY);
			return;
		}
		tell(p, Component.literal("Schematics in config/meccha_chameleon/arenas/ (click to import):"),
				ChatFormatting.YELLOW);
		for (String f : files) {
			p.sendSystemMessage(Component.literal("  \u00b7 ").withStyle(ChatFormatting.GRAY)
					.append(actionButton(f, "arena_import", f, "Import as a reference arena", ChatFormatting.AQUA)));
		}
	}

	static Component button(String label, String command, String hover, ChatFormatting color) {
		return Component.literal("[" + label + "]").withStyle(color)
				.withStyle(s -> s.withClickEvent(new ClickEvent.RunCommand(command))
						.withHoverEvent(new HoverEvent.ShowText(Component.literal(hover))));
	}

	static Component actionButton(String label, String action, String name, String hover, ChatFormatting color) {
		return actionButton(label, action, name, "", hover, color);
	}

	static Component actionButton(String label, String action, String name, String arg, String hover,
			ChatFormatting color) {
		return Component.literal("[" + label + "]").withStyle(color)
				.withStyle(s -> s.withClickEvent(ChatActions.click(action, name, arg))
						.withHoverEvent(new HoverEvent.ShowText(Component.literal(hover))));
	}

	static Component actionButton(Component label, String action, String name, Component hover, ChatFormatting color) {
		return Component.literal("[").append(label).append("]").withStyle(color)
				.withStyle(s -> s.withClickEvent(ChatActions.click(action, name))
						.withHoverEvent(new HoverEvent.ShowText(hover)));
	}

	static Component suggestButton(Component label, String command, Component hover, ChatFormatting color) {
		return Component.literal("[").append(label).append("]").withStyle(color)
				.withStyle(s -> s.withClickEvent(new ClickEvent.SuggestCommand(command))
						.withHoverEvent(new HoverEvent.ShowText(hover)));
	}

	static Component suggestButton(String label, String command, String hover, ChatFormatting color) {
		return Component.literal("[" + label + "]").withStyle(color)
				.withStyle(s -> s.withClickEvent(new ClickEvent.SuggestCommand(command))
						.withHoverEvent(new HoverEvent.ShowText(Component.literal(hover))));
	}

	/** Rename an arena; a new spelling of the same key only changes its display name. */
	public static void rename(ServerPlayer p, String oldName, String newName) {
		Arena a = get(oldName);
		if (a == null) {
			tell(p, Component.translatable("meccha.arena.not_found", oldName), ChatFormatting.RED);
			return;
		}
		boolean respell = key(oldName).equals(key(newName));
		if (!respell && exists(newName)) {
			tell(p, Component.translatable("meccha.arena.name_taken", newName), ChatFormatting.RED);
			return;
		}
		String busyRoom = inUseBy(oldName);
		if (busyRoom != null) {
			tell(p, Component.translatable("meccha.arena.in_use", oldName, busyRoom), ChatFormatting.RED);
			return;
		}
		a.name = newName;
		if (!respell) {
			ARENAS.remove(key(oldName));
			ARENAS.put(key(newName), a);
			movePreview(oldName, newName);
			EDIT_OF.replaceAll((id, k) -> key(oldName).equals(k) ? key(newName) : k);
			for (Instance i : INSTANCES) {
				if (i.arenaKey.equals(key(oldName))) {
					i.arenaKey = key(newName);
				}
			}
		}
		Rooms.renameArenaRefs(oldName, newName);
		save();
		saveInstances();
		tell(p, Component.translatable("meccha.arena.renamed", oldName, newName), ChatFormatting.GREEN);
	}

	/** {@code base.schem}, else the first free {@code base_vN.schem}; null when all are taken. */
	private static Path freeExportFile(String base) {
		Path first = schemDir().resolve(base + ".schem");
		if (!Files.exists(first)) {
			return first;
		}
		for (int v = 2; v <= MAX_EXPORT_VERSIONS; v++) {
			Path p = schemDir().resolve(base + "_v" + v + ".schem");
			if (!Files.exists(p)) {
				return p;
			}
		}
		return null;
	}

	public static void exportSchematic(ServerPlayer p, String arenaName, String fileName) {
		exportOne(p, arenaName, fileName, true);
	}

	/** Export one arena to a schematic file. Returns the exported volume, or -1 on failure. */
	private static long exportOne(ServerPlayer p, String arenaName, String fileName, boolean loud) {
		MinecraftServer server = p.level().getServer();
		Arena a = ARENAS.get(key(arenaName));
		if (server == null || a == null) {
			tell(p, Component.translatable("meccha.arena.not_found", arenaName), ChatFormatting.RED);
			return -1L;
		}
		ServerLevel lvl = level(server, a);
		if (lvl == null) {
			tell(p, Component.translatable("meccha.arena.unloaded", a.name, a.dim), ChatFormatting.RED);
			return -1L;
		}
		String fn = sanitize(fileName != null && !fileName.isBlank() ? fileName : a.name);
		if (fn.isBlank()) {
			tell(p, Component.translatable("meccha.arena.export_name"), ChatFormatting.RED);
			return -1L;
		}
		Path out = freeExportFile(fn);
		if (out == null) {
			tell(p, Component.translatable("meccha.arena.export_exists", fn + ".schem"), ChatFormatting.RED);
			return -1L;
		}
		if (a.region >= 0 && refitBounds(server, a, EXPORT_SCAN_MARGIN)) {
			a.version++;
			save();
		}
		boolean imported = a.region >= 0 && a.fx2 - a.fx1 != 0;
		BlockPos min = imported
				? new BlockPos(Math.min(a.fx1, a.fx2), Math.min(a.fy1, a.fy2), Math.min(a.fz1, a.fz2))
				: new BlockPos(a.minX(), a.minY(), a.minZ());
		BlockPos max = imported
				? new BlockPos(Math.max(a.fx1, a.fx2), Math.max(a.fy1, a.fy2), Math.max(a.fz1, a.fz2))
				: new BlockPos(a.maxX(), a.maxY(), a.maxZ());
		SpongeSchematic.SaveResult res;
		try {
			res = SpongeSchematic.save(lvl, min, max, out);
		} catch (Exception ex) {
			QuavoNix.LOGGER.warn("[Meccha] schematic export failed: {}", ex.toString());
			tell(p, Component.translatable("meccha.arena.export_failed", String.valueOf(ex)), ChatFormatting.RED);
			return -1L;
		}
		if (res.file() == null) {
			tell(p, Component.translatable("meccha.arena.export_too_big", res.volume(), 8_000_000),
					ChatFormatting.RED);
			return -1L;
		}
		if (loud) {
			tell(p, Component.translatable("meccha.arena.export_done", out.getFileName().toString(),
					res.width() + "x" + res.height() + "x" + res.length(), res.entities()), ChatFormatting.GREEN);
		}
		return res.volume();
	}

	/** Queue every arena for export, one per tick (ops only). */
	public static void exportAll(ServerPlayer p) {
		if (!isOp(p)) {
			return;
		}
		if (ARENAS.isEmpty()) {
			tell(p, Component.translatable("meccha.arena.list_empty"), ChatFormatting.GRAY);
			return;
		}
		if (EXPORT_JOBS.containsKey(p.getUUID())) {
			return;
		}
		ExportJob job = new ExportJob();
		for (Arena a : ARENAS.values()) {
			job.left.add(a.name);
		}
		EXPORT_JOBS.put(p.getUUID(), job);
		tell(p, Component.translatable("meccha.arena.exportall_started", job.left.size()), ChatFormatting.GRAY);
	}

	private static final class ExportJob {
		final ArrayDeque<String> left = new ArrayDeque<>();
		final List<String> skipped = new ArrayList<>();
		int done;
		long blocks;
	}

	private static final Map<UUID, ExportJob> EXPORT_JOBS = new HashMap<>();

	/** Export the next arena of each job; past the block budget the rest are skipped. */
	public static void tickExports(MinecraftServer server) {
		if (EXPORT_JOBS.isEmpty()) {
			return;
		}
		for (Map.Entry<UUID, ExportJob> e : new HashMap<>(EXPORT_JOBS).entrySet()) {
			ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
			ExportJob job = e.getValue();
			if (p == null) {
				EXPORT_JOBS.remove(e.getKey());
				continue;
			}
			String name = job.left.poll();
			if (name != null) {
				if (job.blocks >= MAX_EXPORT_ALL_BLOCKS) {
					job.skipped.add(name);
				} else {
					long written = exportOne(p, name, null, false);
					if (written < 0L) {
						job.skipped.add(name);
					} else {
						job.done++;
						job.blocks += written;
					}
				}
			}
			if (job.left.isEmpty()) {
				EXPORT_JOBS.remove(e.getKey());
				tell(p, Component.translatable("meccha.arena.exportall_done", job.done, schemDir().toString()),
						ChatFormatting.GREEN);
				if (!job.skipped.isEmpty()) {
					tell(p, Component.translatable("meccha.arena.exportall_skipped", job.skipped.size(),
							String.join(", ", job.skipped)), ChatFormatting.YELLOW);
				}
			}
		}
	}

	/** Paste a schematic into a fresh region of the arena dimension as a new reference arena. */
	public static void importSchematic(ServerPlayer p, String fileName, String arenaName) {
		MinecraftServer server = p.level().getServer();
		if (server == null) {
			return;
		}
		String fn = isSchematicName(fileName) ? fileName : fileName + ".schem";
		Path schemFile = insideSchemDir(fn);
		if (schemFile == null) {
			tell(p, Component.translatable("meccha.arena.import_bad_name", fn), ChatFormatting.RED);
			return;
		}
		if (!Files.exists(schemFile)) {
			tell(p, Component.literal("No schematic '" + fn + "' in " + schemDir()), ChatFormatting.RED);
			return;
		}
		ServerLevel voidLevel = server.getLevel(ARENA_DIM);
		if (voidLevel == null) {
			tell(p, Component.literal("Arena dimension not loaded (meccha_chameleon:arena)."), ChatFormatting.RED);
			return;
		}
		String name = sanitize(arenaName != null && !arenaName.isBlank() ? arenaName
				: fn.substring(0, fn.lastIndexOf('.')));
		if (name.isBlank()) {
			tell(p, Component.literal("That file needs a name: /meccha arena import " + fn + " <name>"),
					ChatFormatting.RED);
			return;
		}
		if (ARENAS.containsKey(key(name))) {
			tell(p, Component.literal("An arena named '" + name + "' already exists (delete it first)."),
					ChatFormatting.RED);
			return;
		}
		SpongeSchematic schem;
		try {
			schem = SpongeSchematic.load(schemFile, voidLevel);
		} catch (Exception ex) {
			QuavoNix.LOGGER.warn("[Meccha] schematic import failed: {}", ex.toString());
			tell(p, Component.literal("Failed to read '" + fn + "': " + ex), ChatFormatting.RED);
			return;
		}
		if (schem.width <= 0 || schem.height <= 0 || schem.length <= 0) {
			tell(p, Component.literal("Schematic '" + fn + "' is empty."), ChatFormatting.RED);
			return;
		}
		if (schem.strippedCount() > 0) {
			tell(p, Component.translatable("meccha.arena.import_stripped", schem.strippedCount()),
					ChatFormatting.YELLOW);
		}
		int region = nextRegion();
		int ox = region * 1024;
		int oy = 64;
		int oz = 0;
		schem.paste(voidLevel, new BlockPos(ox, oy, oz));
		if (schem.decorCount() > 0) {
			tell(p, Component.literal("Imported " + schem.decorCount() + " decorative entities."),
					ChatFormatting.GRAY);
		} else {
			tell(p, Component.literal("No entities in this schematic. Armour stands, item frames and paintings only come along if the region was copied with //copy -e."),
					ChatFormatting.GRAY);
		}
		int minX = ox, maxX = ox + schem.width - 1;
		int minZ = oz, maxZ = oz + schem.length - 1;
		int minY = oy, maxY = oy + Math.min(schem.height, 15) - 1;
		int cx = ox + schem.width / 2;
		int cz = oz + schem.length / 2;
		// start on the lowest air block above a floor in the centre column
		double sy = oy + 1;
		for (int y = oy; y < oy + schem.height; y++) {
			if (voidLevel.getBlockState(new BlockPos(cx, y, cz)).isAir()
					&& !voidLevel.getBlockState(new BlockPos(cx, y - 1, cz)).isAir()) {
				sy = y;
				break;
			}
		}
		Arena a = new Arena();
		a.name = name;
		a.author = p.getGameProfile().name();
		a.authorId = p.getUUID().toString();
		a.region = region;
		a.dim = Identifier.fromNamespaceAndPath("meccha_chameleon", "arena").toString();
		a.x1 = minX;
		a.y1 = minY;
		a.z1 = minZ;
		a.x2 = maxX;
		a.y2 = maxY;
		a.z2 = maxZ;
		a.sx = cx + 0.5;
		a.sy = sy;
		a.sz = cz + 0.5;
		a.syaw = 0f;
		a.spitch = 0f;
		a.fx1 = ox;
		a.fy1 = oy;
		a.fz1 = oz;
		a.fx2 = ox + schem.width - 1;
		a.fy2 = oy + schem.height - 1;
		a.fz2 = oz + schem.length - 1;
		ARENAS.put(key(name), a);
		save();
		tell(p, Component.literal("Imported '" + fn + "' as reference arena '" + name + "' (" + schem.width
				+ "\u00d7" + schem.height + "\u00d7" + schem.length
				+ "). Rounds play in instanced copies, never in the editable reference."), ChatFormatting.GREEN);
		p.sendSystemMessage(Component.literal("  ")
				.append(actionButton("Visit", "arena_tp", name,
						"Teleport to the reference (borders + edit buttons)", ChatFormatting.AQUA))
				.append(Component.literal(" "))
				.append(suggestButton("Rename", "/meccha arena rename " + name + " ", "Rename this arena",
						ChatFormatting.YELLOW)));
	}

	/** One past the highest region used by any arena or copy. */
	private static int nextRegion() {
		int max = -1;
		for (Instance i : INSTANCES) {
			if (i.region > max) {
				max = i.region;
			}
		}
		for (Arena a : ARENAS.values()) {
			if (a.region > max) {
				max = a.region;
			}
		}
		return max + 1;
	}

	/** Hint and button for the next missing step of an unsaved arena. */
	private static Component nextHint(Builder b) {
		if (!b.has1) {
			return Component.translatable("meccha.arena.hint_pos1").append(" ").append(setButton("pos1"));
		}
		if (!b.has2) {
			return Component.translatable("meccha.arena.hint_pos2").append(" ").append(setButton("pos2"));
		}
		if (!b.hasStart) {
			return Component.translatable("meccha.arena.hint_start").append(" ").append(setButton("start"));
		}
		return Component.translatable("meccha.arena.hint_save").append(" ").append(saveButton());
	}

	private static Component setButton(String step) {
		String action = switch (step) {
			case "pos1" -> "arena_pos1";
			case "pos2" -> "arena_pos2";
			default -> "arena_start";
		};
		return actionButton(Component.translatable("meccha.arena.btn_set"), action, "",
				Component.translatable("meccha.arena.guide.step_" + step), ChatFormatting.AQUA);
	}

	private static Component saveButton() {
		return suggestButton(Component.translatable("meccha.arena.btn_save"), "/meccha arena save ",
				Component.translatable("meccha.arena.guide.name_hint"), ChatFormatting.GREEN);
	}

	/** The four creation steps with their state and buttons. */
	public static void guide(ServerPlayer p) {
		Builder b = BUILDERS.get(p.getUUID());
		boolean has1 = b != null && b.has1;
		boolean has2 = b != null && b.has2;
		boolean hasStart = b != null && b.hasStart;
		p.sendSystemMessage(Component.translatable("meccha.arena.guide.title")
				.withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)
				.append(Component.literal("  "))
				.append(actionButton(Component.translatable("meccha.arena.btn_browse"), "arena_schematics", "",
						Component.translatable("meccha.arena.guide.route_import"), ChatFormatting.AQUA)));
		p.sendSystemMessage(step(1, has1, "step_pos1", setButton("pos1")));
		p.sendSystemMessage(step(2, has2, "step_pos2", setButton("pos2")));
		p.sendSystemMessage(step(3, hasStart, "step_start", setButton("start")));
		p.sendSystemMessage(step(4, false, "step_save", saveButton()));
	}

	private static Component step(int n, boolean done, String labelKey, Component action) {
		return Component.literal(done ? "  \u2714 " : "  \u00b7 ")
				.withStyle(done ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY)
				.append(Component.literal(n + ". ").withStyle(ChatFormatting.DARK_GRAY))
				.append(Component.translatable("meccha.arena.guide." + labelKey)
						.withStyle(done ? ChatFormatting.DARK_GREEN : ChatFormatting.WHITE))
				.append(Component.literal(" "))
				.append(action);
	}

	private static void tell(ServerPlayer p, String text, ChatFormatting color) {
		p.sendSystemMessage(Component.literal(text).withStyle(color));
	}

	private static void tell(ServerPlayer p, Component text, ChatFormatting color) {
		p.sendSystemMessage(text.copy().withStyle(color));
	}
}
