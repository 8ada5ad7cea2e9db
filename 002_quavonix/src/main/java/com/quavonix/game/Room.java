package com.quavonix.game;

import com.quavonix.donor.DonorFeatures;
import com.quavonix.entity.DummyPlayer;
import com.quavonix.item.ArmorPaintHandler;
import com.quavonix.item.ChameleonArmor;
import com.quavonix.item.MecchaItems;
import com.quavonix.network.ArenaPayload;
import com.quavonix.network.ForceExitPayload;
import com.quavonix.network.MapRollPayload;
import com.quavonix.network.MecchaNetwork;
import com.quavonix.network.RoomsPayload;
import com.quavonix.network.RoundStatePayload;
import com.quavonix.network.SeekerDraftPayload;
import com.quavonix.network.WhistlePayload;
import com.quavonix.platform.Services;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * One room: its leader, members, bans and config, and the round it plays.
 *
 * <p>A round runs LOBBY → STARTING (map roll, seeker draft) → HIDING (seekers held and blinded)
 * → SEEKING (finds, whistles, the point pool) → REVEAL (winners shown) → LOBBY, counted down on
 * server ticks by {@link #tick}. Seekers win when no hider is left; hiders win when the seek clock
 * runs out, or when no seeker is left. Players are put back as they were (game mode, displaced
 * armor, position) when they leave the round, and the room gear is taken back.
 *
 * <p>{@link Rooms} owns the room list and the commands; this class only changes its own state.
 */
public final class Room {

	/** A member's side. The ordinal is the wire code of {@code RoomSummary.role}. */
	public enum Role {
		HIDER,
		SEEKER,
		/** Watching, found, eliminated, or left out of the draw. */
		SPECTATOR;

		int code() {
			return ordinal();
		}

		/** The name shown to players. */
		String nameKey() {
			return switch (this) {
				case HIDER -> "meccha.hud.role.hider";
				case SEEKER -> "meccha.hud.role.seeker";
				case SPECTATOR -> "meccha.hud.role.eliminated";
			};
		}
	}

	/**
	 * Round phases. The ordinal is the wire code the screens read (0 lobby, 1 hiding, 2 seeking,
	 * 3 reveal, 4 starting), so new phases go at the end.
	 */
	public enum Phase {
		LOBBY,
		HIDING,
		SEEKING,
		REVEAL,
		STARTING;

		int code() {
			return ordinal();
		}

		/** The translation key the room screens use for this phase. */
		String nameKey() {
			return switch (this) {
				case LOBBY -> "meccha.ui.phase_lobby";
				case HIDING -> "meccha.ui.phase_hiding";
				case SEEKING -> "meccha.ui.phase_seeking";
				case REVEAL -> "meccha.ui.phase_reveal";
				case STARTING -> "meccha.ui.phase_starting";
			};
		}
	}

	/**
	 * The room's settings, set from {@code /meccha room config} and the room screens, and synced as
	 * the int vector of {@link RoomsPayload#config()} ({@link #vector}). The field names are the
	 * command and payload names; each value is clamped to its range when set.
	 */
	static final class Config {
		// Vector indexes as the screens read them. 12 and 14 are not read by the client, and the
		// power runs and CFG_* indexes come from RoomsPayload.
		static final int I_HIDE = 0, I_SEEK = 1, I_MAX_SEEKERS = 2, I_WHISTLE = 3, I_REVEAL = 4,
				I_MAX_HIDERS = 5, I_MAX_PLAYERS = 6, I_TEXTURE_BRUSH = 7, I_AMMO = 8, I_SHOT_CD = 9,
				I_INFECTION = 10, I_ELIM_DIMENSION = 11, I_ELIM_DEATH = 12, I_MANUAL_ROLES = 13,
				I_BATTLE_ROYALE = 14, I_WHISTLE_WINDOW = 15, I_SHOT_PENALTY = 16, I_SIGHT_SLOW = 17,
				I_WHISTLE_ARROW = 18, I_POOL = 19, I_POOL_DECAY = 20, I_POWER_ON = 21;
		/** brdrain has no index the client reads; it goes right after the auto cooldown run. */
		static final int I_BR_DRAIN = RoomsPayload.CFG_POWER_AUTO + Powers.COUNT;
		static final int LENGTH = I_BR_DRAIN + 1;

		/** The plain fields in the order {@code /meccha room config} lists them. */
		static final String[] FIELDS = {
				"hide", "seek", "maxseekers", "maxhiders", "maxplayers", "whistle", "whistlewindow",
				"whistlearrow", "reveal", "ammo", "shotcd", "shotpenalty", "elimdeath", "elimdimension",
				"infection", "texturebrush", "manualroles", "sightslow", "decoy", "battleroyale",
				"brdrain", "pool", "pooldecay", "powers"};

		/** Hiding time in seconds. */
		int hideSecs = 60;
		/** Seeking time in seconds (read by Powers for the auto cooldowns). */
		int seekSecs = 180;
		int maxSeekers = 1;
		int maxHiders = 15;
		/** The room's player cap, spectators included. */
		int maxPlayers = DonorFeatures.FREE_ROOM_CAP;
		/** Seconds between forced whistles while seeking; 0 = no whistles. */
		int whistleSecs = 15;
		/** The last share of the seek clock, in percent, in which the whistles sound. */
		int whistleWindow = 30;
		/** Seekers see an arrow toward each whistle. */
		boolean whistleArrow;
		int revealSecs = 20;
		/** Shots per seeker; 0 = unlimited. */
		int ammo;
		/** Shotgun cooldown in ticks. */
		int shotCd = 30;
		/** A missed shot costs a longer cooldown. */
		boolean shotPenalty;
		boolean elimDeath;
		boolean elimDimension;
		/** Found hiders turn seeker instead of dropping out. */
		boolean infection;
		boolean textureBrush;
		/** Players pick their own side. */
		boolean manualRoles;
		boolean sightSlow;
		/** Hiders may place a decoy of themselves ({@link Clones}). */
		boolean decoy;
		int battleRoyale;
		int brDrain;
		/** The hiders' shared point pool; 0 = no points. */
		int pool;
		/** Pool points paid out per second of seeking. */
		int poolDecay = 1;
		/** Power items a seeker draws. */
		int powerSlots = 2;
		final boolean[] powerOn = allOn();
		/** Manual cooldown per power ordinal in seconds; 0 = auto (read by Powers). */
		final int[] powerCd = new int[Powers.COUNT];

		/** The arena picked: a saved name, {@link Arenas#RANDOM}, or null for a free area. */
		String arena;
		/** The free area: both corners marked. */
		boolean arenaSet;
		/** The free area's dimension; set with corner 1, so "corner 1 set" is {@code !arenaSet && !arenaDim.isEmpty()}. */
		String arenaDim = "";
		int ax1, ay1, az1, ax2, ay2, az2;

		private static boolean[] allOn() {
			boolean[] on = new boolean[Powers.COUNT];
			java.util.Arrays.fill(on, true);
			return on;
		}

		/**
		 * Sets one field by its command or payload name, clamped to its range; toggles take any
		 * non-zero value as on. False for an unknown name. The player cap's donor ceiling is
		 * checked by {@link Rooms#setConfig} before this.
		 */
		boolean set(String field, int v) {
			boolean on = v != 0;
			switch (field) {
				case "hide" -> hideSecs = clamp(v, 10, 180);
				case "seek" -> seekSecs = clamp(v, 30, 300);
				case "maxseekers" -> maxSeekers = clamp(v, 1, 6000);
				case "maxhiders" -> maxHiders = clamp(v, 1, 6000);
				case "maxplayers" -> maxPlayers = clamp(v, 2, 6000);
				case "whistle" -> whistleSecs = clamp(v, 0, 120);
				case "whistlewindow" -> whistleWindow = clamp(v, 5, 100);
				case "whistlearrow" -> whistleArrow = on;
				case "reveal" -> revealSecs = clamp(v, 0, 60);
				case "ammo" -> ammo = clamp(v, 0, 99);
				case "shotcd" -> shotCd = clamp(v, 5, 200);
				case "shotpenalty" -> shotPenalty = on;
				case "elimdeath" -> elimDeath = on;
				case "elimdimension" -> elimDimension = on;
				case "infection" -> infection = on;
				case "texturebrush" -> textureBrush = on;
				case "manualroles" -> manualRoles = on;
				case "sightslow" -> sightSlow = on;
				case "decoy" -> decoy = on;
				case "battleroyale" -> battleRoyale = clamp(v, 0, 6000);
				case "brdrain" -> brDrain = clamp(v, 0, 6000);
				case "pool" -> pool = clamp(v, 0, 300);
				case "pooldecay" -> poolDecay = clamp(v, 0, 10);
				case "powers" -> powerSlots = clamp(v, 0, Powers.MAX_SLOTS);
				default -> {
					Powers.Power p = powerOf(field, "powercd");
					if (p != null) {
						// 0 goes back to the auto cooldown; a manual one is 5..600 s.
						powerCd[p.ordinal()] = v <= 0 ? 0 : clamp(v, 5, 600);
						return true;
					}
					p = powerOf(field, "power");
					if (p == null) return false;
					powerOn[p.ordinal()] = on;
				}
			}
			return true;
		}

		/** The field's current value (toggles as 0/1), or null for an unknown name. */
		Integer value(String field) {
			return switch (field) {
				case "hide" -> hideSecs;
				case "seek" -> seekSecs;
				case "maxseekers" -> maxSeekers;
				case "maxhiders" -> maxHiders;
				case "maxplayers" -> maxPlayers;
				case "whistle" -> whistleSecs;
				case "whistlewindow" -> whistleWindow;
				case "whistlearrow" -> bit(whistleArrow);
				case "reveal" -> revealSecs;
				case "ammo" -> ammo;
				case "shotcd" -> shotCd;
				case "shotpenalty" -> bit(shotPenalty);
				case "elimdeath" -> bit(elimDeath);
				case "elimdimension" -> bit(elimDimension);
				case "infection" -> bit(infection);
				case "texturebrush" -> bit(textureBrush);
				case "manualroles" -> bit(manualRoles);
				case "sightslow" -> bit(sightSlow);
				case "decoy" -> bit(decoy);
				case "battleroyale" -> battleRoyale;
				case "brdrain" -> brDrain;
				case "pool" -> pool;
				case "pooldecay" -> poolDecay;
				case "powers" -> powerSlots;
				default -> {
					Powers.Power p = powerOf(field, "powercd");
					if (p != null) yield powerCd[p.ordinal()];
					p = powerOf(field, "power");
					yield p == null ? null : bit(powerOn[p.ordinal()]);
				}
			};
		}

		/** Whether the field is an on/off toggle, for the config listing. */
		static boolean isToggle(String field) {
			return switch (field) {
				case "whistlearrow", "shotpenalty", "elimdeath", "elimdimension", "infection",
						"texturebrush", "manualroles", "sightslow", "decoy" -> true;
				default -> powerOf(field, "powercd") == null && powerOf(field, "power") != null;
			};
		}

		/**
		 * The synced vector. The auto cooldowns ({@code CFG_POWER_AUTO + i}) are read live from
		 * {@link Powers#autoTicks} for this room.
		 */
		int[] vector(Room room) {
			int[] v = new int[LENGTH];
			v[I_HIDE] = hideSecs;
			v[I_SEEK] = seekSecs;
			v[I_MAX_SEEKERS] = maxSeekers;
			v[I_WHISTLE] = whistleSecs;
			v[I_REVEAL] = revealSecs;
			v[I_MAX_HIDERS] = maxHiders;
			v[I_MAX_PLAYERS] = maxPlayers;
			v[I_TEXTURE_BRUSH] = bit(textureBrush);
			v[I_AMMO] = ammo;
			v[I_SHOT_CD] = shotCd;
			v[I_INFECTION] = bit(infection);
			v[I_ELIM_DIMENSION] = bit(elimDimension);
			v[I_ELIM_DEATH] = bit(elimDeath);
			v[I_MANUAL_ROLES] = bit(manualRoles);
			v[I_BATTLE_ROYALE] = battleRoyale;
			v[I_WHISTLE_WINDOW] = whistleWindow;
			v[I_SHOT_PENALTY] = bit(shotPenalty);
			v[I_SIGHT_SLOW] = bit(sightSlow);
			v[I_WHISTLE_ARROW] = bit(whistleArrow);
			v[I_POOL] = pool;
			v[I_POOL_DECAY] = poolDecay;
			v[RoomsPayload.CFG_DECOY] = bit(decoy);
			v[RoomsPayload.CFG_POWER_SLOTS] = powerSlots;
			for (Powers.Power p : Powers.ALL) {
				int i = p.ordinal();
				v[I_POWER_ON + i] = bit(powerOn[i]);
				v[RoomsPayload.CFG_POWER_CD + i] = powerCd[i];
				v[RoomsPayload.CFG_POWER_AUTO + i] = Powers.autoTicks(room, p) / 20;
			}
			v[I_BR_DRAIN] = brDrain;
			return v;
		}

		/** The power whose key follows {@code prefix} in {@code field} (e.g. "powercdsniff"), or null. */
		static Powers.Power powerOf(String field, String prefix) {
			if (!field.startsWith(prefix)) return null;
			String key = field.substring(prefix.length());
			for (Powers.Power p : Powers.ALL) {
				if (p.key.equals(key)) return p;
			}
			return null;
		}

		private static int bit(boolean b) {
			return b ? 1 : 0;
		}

		private static int clamp(int v, int lo, int hi) {
			return Math.max(lo, Math.min(hi, v));
		}
	}

	/** How a player was before the round took them in, to put them back afterwards. */
	private static final class Saved {
		GameType mode;
		ServerLevel level;
		double x, y, z;
		float yaw, pitch;
		/** Whether the round teleported them, so the end brings them back. */
		boolean moved;
		/** The dimension they play the round in (for the dimension-change rule). */
		ServerLevel roundLevel;
		/** Armor taken off to make room for the hider gear. */
		final Map<EquipmentSlot, ItemStack> armor = new EnumMap<>(EquipmentSlot.class);
	}

	/** Ticks the map roulette runs on the clients before the seeker draft. */
	static final int ROLL_TICKS = 100;
	/** Ticks the seeker roulette runs before hiding starts. */
	static final int DRAFT_TICKS = 100;
	/** Hider positions are sampled this often while seeking. */
	private static final int TRAIL_EVERY = 10;
	/** Samples kept per hider (newest last). */
	private static final int TRAIL_MAX = 64;
	/** A sample is only added after this much movement. */
	private static final double TRAIL_STEP = 0.5;
	/** Whistle volume; a positional sound carries 16 blocks per unit of volume. */
	private static final float WHISTLE_VOLUME = 2.0f;
	/** Players farther than this from a whistle are not sent it. */
	private static final double WHISTLE_RANGE = 48.0;
	/** The round sidebar's objective name. */
	static final String SIDEBAR_OBJ = "mcround";
	/** The armor slots the hider gear fills, helmet first. */
	private static final EquipmentSlot[] ARMOR = {
			EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

	final String name;
	UUID leader;
	/** Null when the room is open. */
	String password;
	boolean featured;
	/** Members in join order, with their names. Spectators are members too. */
	final Map<UUID, String> members = new LinkedHashMap<>();
	/** Members who chose to watch instead of play. */
	final Set<UUID> spectating = new HashSet<>();
	/** Sides picked with manual roles on. */
	final Map<UUID, Role> chosen = new HashMap<>();
	/** Sides an operator set; they count whatever the manual-roles toggle says. */
	final Set<UUID> forced = new HashSet<>();
	final Set<UUID> banned = new HashSet<>();
	/** Bots in the room and who added each. */
	final Map<UUID, UUID> bots = new HashMap<>();
	private final Config config = new Config();

	private Phase phase = Phase.LOBBY;
	/** Ticks left in the current phase, and ticks spent in it. */
	private int ticksLeft, elapsed;

	// --- round state, cleared when the room is back in the lobby ---
	/** Drafted hiders and seekers, in draw order. */
	private final List<UUID> hiders = new ArrayList<>();
	private final List<UUID> seekers = new ArrayList<>();
	/** Hiders that are out (found, or eliminated), and the found ones that turned seeker. */
	private final Set<UUID> found = new HashSet<>();
	private final Set<UUID> infected = new HashSet<>();
	/** Seekers that are out. */
	private final Set<UUID> eliminated = new HashSet<>();
	private final Map<UUID, Double> scores = new HashMap<>();
	/** Shots left per seeker, when ammo is limited. */
	private final Map<UUID, Integer> shots = new HashMap<>();
	/** The power items each seeker drew. */
	private final Map<UUID, List<Powers.Power>> drawnPowers = new HashMap<>();
	private final Map<UUID, ArrayDeque<Vec3>> trails = new HashMap<>();
	private final Map<UUID, Saved> saved = new HashMap<>();
	/** Where each held seeker is kept during hiding. */
	private final Map<UUID, Vec3> holds = new HashMap<>();
	/** The arena copy being played, or null in a free area or in place. */
	private Arena arena;
	/** The level and point players are sent to at the start; null level = nobody is moved. */
	private ServerLevel startLevel;
	private double sx, sy, sz;
	private float syaw, spitch;
	/** The arena the map roll lands on; empty without a roll. */
	private String rollPick = "";
	private long seed;
	private boolean draftSent;
	private double poolLeft;
	/** The seek tick of the next forced whistle; -1 = none left. */
	private int nextWhistle = -1;

	Room(String name, ServerPlayer leader) {
		this.name = name;
		this.leader = leader.getUUID();
	}

	// ---------- queries ----------

	public Phase phase() {
		return phase;
	}

	/** A round is on, from the draft to the end of the reveal. */
	boolean inProgress() {
		return phase != Phase.LOBBY;
	}

	/** A seeker still in this round (drafted or infected). */
	public boolean isSeeker(UUID id) {
		return inProgress() && (seekers.contains(id) || infected.contains(id)) && !eliminated.contains(id);
	}

	/** A hider still hidden in this round. */
	public boolean isHider(UUID id) {
		return inProgress() && hiders.contains(id) && !found.contains(id);
	}

	Config config() {
		return config;
	}

	boolean isMember(UUID id) {
		return members.containsKey(id);
	}

	boolean isLeader(UUID id) {
		return id.equals(leader);
	}

	/** Players who take part in this round (not watching). */
	boolean isParticipant(UUID id) {
		return inProgress() && (hiders.contains(id) || seekers.contains(id));
	}

	/** The round has taken the player in (and will put them back). */
	boolean entered(UUID id) {
		return saved.containsKey(id);
	}

	/** Still playing: a hidden hider or an active seeker. */
	boolean isLive(UUID id) {
		return isHider(id) || isSeeker(id);
	}

	int size() {
		return members.size();
	}

	/** Seconds left in a timed phase, rounded up; 0 in the lobby. */
	int secondsLeft() {
		return phase == Phase.LOBBY ? 0 : (Math.max(0, ticksLeft) + 19) / 20;
	}

	/** The wire role of a member: 0 hider, 1 seeker, 2 watching or out, -1 not picked yet. */
	int roleCode(UUID id) {
		if (inProgress()) {
			return isHider(id) ? Role.HIDER.code() : isSeeker(id) ? Role.SEEKER.code() : Role.SPECTATOR.code();
		}
		if (spectating.contains(id)) return Role.SPECTATOR.code();
		Role r = preference(id);
		return r == null ? -1 : r.code();
	}

	/** The side a member asked for (or an operator set), or null. */
	Role preference(UUID id) {
		Role r = chosen.get(id);
		if (r == null) return null;
		return forced.contains(id) || config.manualRoles ? r : null;
	}

	/** Members who picked {@code role} in the lobby, or who play it in the round. */
	int countRole(Role role) {
		if (inProgress()) return role == Role.HIDER ? livingHiderCount() : hunterCount();
		int n = 0;
		for (UUID id : members.keySet()) {
			if (!spectating.contains(id) && preference(id) == role) n++;
		}
		return n;
	}

	boolean powerEnabled(Powers.Power p) {
		return config.powerSlots > 0 && config.powerOn[p.ordinal()];
	}

	/** Online hiders still hidden. */
	List<ServerPlayer> livingHiders(MinecraftServer server) {
		List<ServerPlayer> out = new ArrayList<>();
		for (UUID id : hiders) {
			if (found.contains(id)) continue;
			ServerPlayer p = server.getPlayerList().getPlayer(id);
			if (p != null) out.add(p);
		}
		return out;
	}

	int livingHiderCount() {
		if (!inProgress()) return 0;
		int n = 0;
		for (UUID id : hiders) if (!found.contains(id)) n++;
		return n;
	}

	/** Active seekers (drafted or infected, not out). */
	int hunterCount() {
		if (!inProgress()) return 0;
		int n = 0;
		for (UUID id : seekers) if (!eliminated.contains(id)) n++;
		for (UUID id : infected) if (!eliminated.contains(id)) n++;
		return n;
	}

	/** A hider's sampled positions while seeking, newest last. */
	List<Vec3> trailOf(UUID id) {
		ArrayDeque<Vec3> t = trails.get(id);
		return t == null ? List.of() : new ArrayList<>(t);
	}

	/** The arena copy in play, or null. */
	Arena arena() {
		return arena;
	}

	// ---------- seeker combat ----------

	public int shotCooldownTicks() {
		return config.shotCd;
	}

	public boolean shotPenaltyOn() {
		return config.shotPenalty;
	}

	/** The cooldown after a missed shot: three normal cooldowns, at least 3 s. */
	public int shotPenaltyTicks() {
		return Math.max(60, config.shotCd * 3);
	}

	/** Whether the seeker has a shot left (always, with unlimited ammo). */
	public boolean canShoot(UUID seeker) {
		return config.ammo <= 0 || shots.getOrDefault(seeker, config.ammo) > 0;
	}

	/** A seeker fired: counts the shot and credits a paint splat on a wall. */
	public void onShot(ServerPlayer shooter, boolean hit, MinecraftServer server) {
		if (config.ammo > 0) {
			int left = Math.max(0, shots.getOrDefault(shooter.getUUID(), config.ammo) - 1);
			shots.put(shooter.getUUID(), left);
			shooter.sendSystemMessage(Component.translatable("meccha.round.ammo_left", left)
					.withStyle(left > 0 ? ChatFormatting.GRAY : ChatFormatting.RED), true);
		}
		// A beam that stops on a block leaves a splat there (ShotgunItem), which is what the
		// advancement asks for.
		if (!hit && beamHitsBlock(shooter)) MecchaAdvancements.award(shooter, MecchaAdvancements.SPLAT);
	}

	/** The shotgun's 40-block beam, as ShotgunItem casts it, ends on a block. */
	private static boolean beamHitsBlock(ServerPlayer p) {
		Vec3 eye = p.getEyePosition(1.0F);
		Vec3 end = eye.add(p.getViewVector(1.0F).scale(40.0));
		return p.level().clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p))
				.getType() == HitResult.Type.BLOCK;
	}

	// ---------- pure rules ----------

	/**
	 * The draw. {@code order} is every player taking part, already shuffled; {@code prefs} holds
	 * the sides asked for. Asked-for sides are kept up to their caps; the rest fill the seekers up
	 * to {@code maxSeekers} (always leaving one hider), then the hiders up to {@code maxHiders};
	 * anyone past both caps sits the round out as a spectator. There is always at least one seeker
	 * and one hider when two or more play.
	 */
	static Map<UUID, Role> draw(List<UUID> order, Map<UUID, Role> prefs, int maxSeekers, int maxHiders) {
		List<UUID> hid = new ArrayList<>();
		List<UUID> seek = new ArrayList<>();
		List<UUID> open = new ArrayList<>();
		for (UUID id : order) {
			Role r = prefs.get(id);
			if (r == Role.SEEKER && seek.size() < maxSeekers) seek.add(id);
			else if (r == Role.HIDER && hid.size() < maxHiders) hid.add(id);
			else open.add(id);
		}
		List<UUID> benched = new ArrayList<>();
		for (UUID id : open) {
			// One player is always kept back for the hiders while seekers are filled.
			int stillOpen = open.size() - open.indexOf(id) - 1;
			if (seek.size() < maxSeekers && (hid.size() + stillOpen) > 0) seek.add(id);
			else if (hid.size() < maxHiders) hid.add(id);
			else benched.add(id);
		}
		// Both sides must exist: borrow from the larger side when one is empty.
		if (seek.isEmpty() && hid.size() >= 2) seek.add(hid.remove(hid.size() - 1));
		if (hid.isEmpty() && seek.size() >= 2) hid.add(seek.remove(seek.size() - 1));
		Map<UUID, Role> out = new LinkedHashMap<>();
		for (UUID id : seek) out.put(id, Role.SEEKER);
		for (UUID id : hid) out.put(id, Role.HIDER);
		for (UUID id : benched) out.put(id, Role.SPECTATOR);
		return out;
	}

	/** Up to {@code slots} different enabled powers, picked at random. */
	static List<Powers.Power> drawPowers(boolean[] enabled, int slots, Random rng) {
		List<Powers.Power> pool = new ArrayList<>();
		for (Powers.Power p : Powers.ALL) if (enabled[p.ordinal()]) pool.add(p);
		Collections.shuffle(pool, rng);
		return new ArrayList<>(pool.subList(0, Math.min(Math.max(0, slots), pool.size())));
	}

	/**
	 * Who has won, if anyone: TRUE for the seekers (no hider left; checked first, so a round that
	 * loses both sides at once goes to the seekers), FALSE for the hiders (no seeker left, or the
	 * clock ran out), null while the round goes on.
	 */
	static Boolean outcome(int livingHiders, int activeSeekers, boolean clockOut) {
		if (livingHiders <= 0) return Boolean.TRUE;
		if (activeSeekers <= 0 || clockOut) return Boolean.FALSE;
		return null;
	}

	/**
	 * The seek tick of the first forced whistle: whistles sound every {@code intervalTicks} in the
	 * last {@code windowPct} percent of the seek clock, the first one at the window's start (but
	 * never at the very start of seeking). -1 when there is none.
	 */
	static int firstWhistle(int seekTicks, int windowPct, int intervalTicks) {
		if (intervalTicks <= 0) return -1;
		int windowStart = seekTicks - seekTicks * Math.max(0, Math.min(100, windowPct)) / 100;
		int first = Math.max(windowStart, intervalTicks);
		return first < seekTicks ? first : -1;
	}

	/** One second's pool payout: what drains from the pool (at most what is left). */
	static double poolDrain(double poolLeft, int decayPerSecond) {
		return Math.max(0, Math.min(poolLeft, decayPerSecond));
	}

	// ---------- the round ----------

	/**
	 * Starts a round: resolves the arena, draws the sides, sends the map roll and the seeker draft.
	 * Returns why it cannot start, or null once it has.
	 */
	Component start(MinecraftServer server) {
		List<ServerPlayer> players = new ArrayList<>();
		for (UUID id : members.keySet()) {
			ServerPlayer p = server.getPlayerList().getPlayer(id);
			if (p != null && !spectating.contains(id)) players.add(p);
		}
		if (players.size() < 2) return Component.translatable("meccha.room.need_players");
		Random rng = new Random(server.overworld().getRandom().nextLong());
		// Resolve the arena: a saved one, a random one, or none (a free area, or in place).
		String pick = null;
		List<String> roll = List.of();
		String sel = config.arena;
		if (sel == null) {
			if (!GlobalSettings.freeArena()) return Component.translatable("meccha.room.pick_arena");
		} else if (Arenas.isRandom(sel)) {
			List<String> avail = Arenas.availableNames();
			if (avail.isEmpty()) return Component.translatable("meccha.room.no_free_arena");
			pick = avail.get(rng.nextInt(avail.size()));
			roll = avail.size() > MapRollPayload.MAX_MAPS ? avail.subList(0, MapRollPayload.MAX_MAPS) : avail;
			if (!roll.contains(pick)) roll = List.of(pick);
		} else {
			if (!Arenas.exists(sel)) return Component.translatable("meccha.arena.not_found", sel);
			pick = sel;
		}
		Arena copy = null;
		ServerLevel lvl = null;
		if (pick != null) {
			copy = Arenas.acquire(server, pick, name);
			if (copy == null) {
				String holder = Arenas.occupant(pick);
				return Component.translatable("meccha.arena.in_use", pick, holder == null ? "?" : holder);
			}
			lvl = Arenas.level(server, copy);
			if (lvl == null) {
				Arenas.release(name);
				return Component.translatable("meccha.arena.unloaded", pick, copy.dim);
			}
		}
		// The draw, over a shuffled order so ties and fillers are random.
		List<UUID> order = new ArrayList<>();
		for (ServerPlayer p : players) order.add(p.getUUID());
		Collections.shuffle(order, rng);
		Map<UUID, Role> prefs = new HashMap<>();
		for (UUID id : order) {
			Role r = preference(id);
			if (r != null) prefs.put(id, r);
		}
		Map<UUID, Role> sides = draw(order, prefs, config.maxSeekers, config.maxHiders);
		clearRound();
		sides.forEach((id, r) -> {
			if (r == Role.SEEKER) seekers.add(id);
			else if (r == Role.HIDER) hiders.add(id);
		});
		if (seekers.isEmpty() || hiders.isEmpty()) {
			clearRound();
			if (pick != null) Arenas.release(name);
			return Component.translatable("meccha.room.need_players");
		}
		arena = copy;
		startLevel = lvl;
		if (copy != null) {
			sx = copy.sx;
			sy = copy.sy;
			sz = copy.sz;
			syaw = copy.syaw;
			spitch = copy.spitch;
		}
		for (UUID id : seekers) if (config.ammo > 0) shots.put(id, config.ammo);
		rollPick = pick == null ? "" : pick;
		seed = rng.nextLong();
		phase = Phase.STARTING;
		elapsed = 0;
		draftSent = false;
		ticksLeft = (roll.isEmpty() ? 0 : ROLL_TICKS) + DRAFT_TICKS;
		for (ServerPlayer p : online(server)) {
			p.sendSystemMessage(Component.translatable("meccha.round.starting", secondsLeft())
					.withStyle(ChatFormatting.GOLD));
			if (!roll.isEmpty()) Services.PLATFORM.sendToClient(p, new MapRollPayload(roll, rollPick, seed));
		}
		if (roll.isEmpty()) sendDraft(server);
		Rooms.markDirty();
		return null;
	}

	/** The seeker roulette for everyone in the room, then the names in chat. */
	private void sendDraft(MinecraftServer server) {
		draftSent = true;
		List<UUID> roster = new ArrayList<>(seekers);
		roster.addAll(hiders);
		SeekerDraftPayload draft = new SeekerDraftPayload(roster, new ArrayList<>(seekers), seed);
		List<String> names = new ArrayList<>();
		for (UUID id : seekers) names.add(members.getOrDefault(id, "?"));
		Component line = Component.translatable("meccha.round.seekers_are", String.join(", ", names))
				.withStyle(ChatFormatting.RED);
		for (ServerPlayer p : online(server)) {
			Services.PLATFORM.sendToClient(p, draft);
			p.sendSystemMessage(line);
		}
	}

	/** Ticked once per server tick by {@link Rooms#tick}. */
	void tick(MinecraftServer server) {
		if (phase == Phase.LOBBY) return;
		elapsed++;
		ticksLeft--;
		switch (phase) {
			case STARTING -> {
				if (!draftSent && elapsed >= ROLL_TICKS) sendDraft(server);
				if (ticksLeft <= 0) beginHiding(server);
			}
			case HIDING -> {
				holdSeekers(server);
				if (ticksLeft <= 0) beginSeeking(server);
			}
			case SEEKING -> tickSeeking(server);
			case REVEAL -> {
				if (ticksLeft <= 0) finish(server);
			}
			default -> {
			}
		}
		// Each phase start sends its own first update, so the once-a-second one skips tick 0.
		if (phase != Phase.LOBBY && phase != Phase.STARTING && elapsed > 0 && elapsed % 20 == 0) {
			sendRoundState(server);
			updateSidebar(server);
		}
	}

	private void beginHiding(MinecraftServer server) {
		dropOffline(server);
		if (hunterCount() == 0 || livingHiderCount() == 0) {
			abort(server, Component.translatable("meccha.room.need_players"));
			return;
		}
		phase = Phase.HIDING;
		elapsed = 0;
		ticksLeft = config.hideSecs * 20;
		// A free area sends players outside it to a standing spot at its centre.
		boolean area = arena == null && config.arenaSet;
		if (area) {
			startLevel = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(config.arenaDim)));
			if (startLevel != null) areaStart(startLevel);
		}
		Component hideTitle = Component.translatable("meccha.round.hide_title").withStyle(ChatFormatting.GREEN);
		Component waitTitle = Component.translatable("meccha.round.wait_title").withStyle(ChatFormatting.RED);
		Component sub = Component.translatable("meccha.round.hide_sub", config.hideSecs);
		for (ServerPlayer p : online(server)) {
			UUID id = p.getUUID();
			boolean plays = hiders.contains(id) || seekers.contains(id);
			boolean move = startLevel != null && (!area || !insideArea(p));
			enter(server, p, move);
			if (!plays) {
				watch(p);
				continue;
			}
			if (GlobalSettings.roundAdventure()) p.setGameMode(GameType.ADVENTURE);
			if (hiders.contains(id)) {
				giveHiderGear(p);
				title(p, hideTitle, sub);
			} else {
				giveSeekerGear(p, new Random(seed ^ id.getLeastSignificantBits()));
				p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ticksLeft + 40, 0, false, false));
				holds.put(id, move ? new Vec3(sx, sy, sz) : p.position());
				title(p, waitTitle, sub);
			}
			GlobalSettings.applyNametagTeam(p);
			ArmorPaintHandler.updateShrink(p);
			MecchaAdvancements.award(p, MecchaAdvancements.JOIN_ROUND);
		}
		Sidebar.openFor(server, online(server), SIDEBAR_OBJ,
				Component.translatable("meccha.round.sidebar", name).withStyle(ChatFormatting.GOLD));
		sendRoundState(server);
		updateSidebar(server);
		Rooms.markDirty();
	}

	private void beginSeeking(MinecraftServer server) {
		phase = Phase.SEEKING;
		elapsed = 0;
		ticksLeft = config.seekSecs * 20;
		holds.clear();
		poolLeft = config.pool;
		Component seekTitle = Component.translatable("meccha.round.seek_title").withStyle(ChatFormatting.RED);
		Component hiderTitle = Component.translatable("meccha.round.seekers_out").withStyle(ChatFormatting.YELLOW);
		for (ServerPlayer p : online(server)) {
			if (isSeeker(p.getUUID())) {
				p.removeEffect(MobEffects.BLINDNESS);
				title(p, seekTitle, null);
			} else if (isHider(p.getUUID())) {
				title(p, hiderTitle, null);
			}
		}
		nextWhistle = firstWhistle(ticksLeft, config.whistleWindow, config.whistleSecs * 20);
		if (nextWhistle >= 0) broadcast(server, WhistlePayload.countdown((nextWhistle + 19) / 20));
		sendRoundState(server);
		Rooms.markDirty();
	}

	private void tickSeeking(MinecraftServer server) {
		if (elapsed % TRAIL_EVERY == 0) sampleTrails(server);
		if (elapsed % 20 == 0) payPool(server);
		if (nextWhistle >= 0 && elapsed >= nextWhistle) {
			for (ServerPlayer h : livingHiders(server)) whistle(server, h);
			int interval = config.whistleSecs * 20;
			int seekTicks = config.seekSecs * 20;
			nextWhistle = interval > 0 && nextWhistle + interval < seekTicks ? nextWhistle + interval : -1;
			broadcast(server, WhistlePayload.countdown(nextWhistle < 0 ? -1 : (nextWhistle - elapsed + 19) / 20));
		}
		checkOutcome(server, ticksLeft <= 0);
	}

	/** Ends the round if a side has won; {@code clockOut} when the seek clock ran out. */
	void checkOutcome(MinecraftServer server, boolean clockOut) {
		if (phase != Phase.SEEKING && phase != Phase.HIDING) return;
		Boolean seekersWin = outcome(livingHiderCount(), hunterCount(), clockOut && phase == Phase.SEEKING);
		if (seekersWin != null) end(server, seekersWin);
	}

	/** The round is decided: record it, show the winners and reveal the hiders that were never found. */
	private void end(MinecraftServer server, boolean seekersWin) {
		phase = Phase.REVEAL;
		elapsed = 0;
		ticksLeft = config.revealSecs * 20;
		nextWhistle = -1;
		holds.clear();
		List<ServerPlayer> survivors = livingHiders(server);
		if (!seekersWin && poolLeft > 0 && !survivors.isEmpty()) {
			// What is left in the pool goes to the hiders who made it.
			double share = poolLeft / survivors.size();
			for (ServerPlayer h : survivors) scores.merge(h.getUUID(), share, Double::sum);
			poolLeft = 0;
		}
		Stats.recordRound(server, seekersWin, new HashSet<>(hiders), new HashSet<>(seekers), new HashMap<>(scores));
		Component title = Component.translatable(seekersWin ? "meccha.round.win_seekers" : "meccha.round.win_hiders")
				.withStyle(seekersWin ? ChatFormatting.RED : ChatFormatting.GREEN);
		Component sub = Component.translatable("meccha.round.survivors", survivors.size(), hiders.size());
		List<ServerPlayer> viewers = online(server);
		for (ServerPlayer p : viewers) {
			title(p, title, sub);
			p.sendSystemMessage(title.copy().append(Component.literal(" ")).append(sub));
			Services.PLATFORM.sendToClient(p, WhistlePayload.countdown(-1));
			UUID id = p.getUUID();
			boolean won = seekersWin ? seekers.contains(id) || infected.contains(id) : hiders.contains(id);
			if (won) {
				p.level().playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.PLAYER_LEVELUP,
						SoundSource.PLAYERS, 0.8f, 1.2f);
			}
		}
		if (seekersWin) {
			for (UUID id : seekers) award(server, id, MecchaAdvancements.WIN_SEEKER);
		} else {
			for (ServerPlayer h : survivors) MecchaAdvancements.award(h, MecchaAdvancements.WIN_HIDER);
		}
		for (UUID id : hiders) Clones.clear(server, id);
		// The reveal: the hiders nobody found glow until the room is back in the lobby.
		for (ServerPlayer h : survivors) h.setGlowingTag(true);
		sendRoundState(server);
		updateSidebar(server);
		Rooms.markDirty();
		if (ticksLeft <= 0) finish(server);
	}

	/** Stops a running round early, with a reason for the members. */
	void abort(MinecraftServer server, Component reason) {
		if (!inProgress()) return;
		for (ServerPlayer p : online(server)) p.sendSystemMessage(reason.copy().withStyle(ChatFormatting.YELLOW));
		finish(server);
	}

	/** Back to the lobby: everyone is put back, the gear is taken back and the arena released. */
	void finish(MinecraftServer server) {
		List<ServerPlayer> viewers = online(server);
		if (phase == Phase.REVEAL) {
			for (ServerPlayer h : livingHiders(server)) h.setGlowingTag(false);
		}
		Arenas.release(name);
		phase = Phase.LOBBY;
		ticksLeft = 0;
		elapsed = 0;
		for (UUID id : new ArrayList<>(saved.keySet())) {
			ServerPlayer p = server.getPlayerList().getPlayer(id);
			if (p != null) restore(server, p);
		}
		for (ServerPlayer p : viewers) {
			Sidebar.hide(p, SIDEBAR_OBJ);
			clearHud(p);
			GlobalSettings.applyNametagTeam(p);
			ArmorPaintHandler.updateShrink(p);
		}
		for (UUID id : hiders) Clones.clear(server, id);
		clearRound();
		saved.clear();
		Stats.refreshSidebars(server);
		Rooms.markDirty();
	}

	/** Empties the round state. */
	private void clearRound() {
		hiders.clear();
		seekers.clear();
		found.clear();
		infected.clear();
		eliminated.clear();
		scores.clear();
		shots.clear();
		drawnPowers.clear();
		trails.clear();
		holds.clear();
		arena = null;
		startLevel = null;
		rollPick = "";
		poolLeft = 0;
		nextWhistle = -1;
		draftSent = false;
	}

	// ---------- finds and eliminations ----------

	/**
	 * A seeker found a hider. With infection on the hider changes sides; otherwise the hider is
	 * out. False when this is not a find (wrong phase or sides).
	 */
	boolean found(MinecraftServer server, ServerPlayer hider, ServerPlayer seeker) {
		if (phase != Phase.SEEKING || !isHider(hider.getUUID()) || !isSeeker(seeker.getUUID())) return false;
		found.add(hider.getUUID());
		Clones.clear(server, hider.getUUID());
		hider.level().playSound(null, hider.getX(), hider.getY(), hider.getZ(), SoundEvents.PLAYER_LEVELUP,
				SoundSource.PLAYERS, 0.6f, 1.8f);
		Component line = Component.translatable("meccha.round.found", seeker.getName(), hider.getName())
				.withStyle(ChatFormatting.YELLOW);
		for (ServerPlayer p : online(server)) p.sendSystemMessage(line);
		seeker.sendSystemMessage(Component.translatable("meccha.round.you_found", hider.getName())
				.withStyle(ChatFormatting.GREEN), true);
		if (config.infection) {
			infected.add(hider.getUUID());
			undisguise(hider);
			MecchaItems.stripRoomGear(hider);
			giveSeekerGear(hider, new Random(seed ^ hider.getUUID().getMostSignificantBits()));
			if (config.ammo > 0) shots.put(hider.getUUID(), config.ammo);
			hider.sendSystemMessage(Component.translatable("meccha.round.infected").withStyle(ChatFormatting.RED), true);
			GlobalSettings.applyNametagTeam(hider);
			ArmorPaintHandler.updateShrink(hider);
		} else {
			hider.sendSystemMessage(Component.translatable("meccha.round.found_you", seeker.getName())
					.withStyle(ChatFormatting.RED), true);
			out(server, hider);
		}
		sendRoundState(server);
		updateSidebar(server);
		Rooms.markDirty();
		checkOutcome(server, false);
		return true;
	}

	/** A death or a dimension change took a player out (the room's elimination toggles). */
	void eliminate(MinecraftServer server, ServerPlayer p, String reasonKey) {
		UUID id = p.getUUID();
		if (phase != Phase.HIDING && phase != Phase.SEEKING || !isLive(id)) return;
		if (isHider(id)) found.add(id);
		else eliminated.add(id);
		Clones.clear(server, id);
		Component line = Component.translatable(reasonKey, p.getName()).withStyle(ChatFormatting.GRAY);
		for (ServerPlayer m : online(server)) m.sendSystemMessage(line);
		out(server, p);
		sendRoundState(server);
		updateSidebar(server);
		Rooms.markDirty();
		checkOutcome(server, false);
	}

	/** A player who is out: no disguise, no gear; they watch if spectating is allowed, else go back. */
	private void out(MinecraftServer server, ServerPlayer p) {
		undisguise(p);
		MecchaItems.stripRoomGear(p);
		p.removeEffect(MobEffects.BLINDNESS);
		holds.remove(p.getUUID());
		if (GlobalSettings.allowSpectate()) {
			p.setGameMode(GameType.SPECTATOR);
		} else {
			restore(server, p);
		}
		GlobalSettings.applyNametagTeam(p);
		ArmorPaintHandler.updateShrink(p);
	}

	/** Ends the player's pose, lock and prop, and tells their client to leave its lock controls. */
	private static void undisguise(ServerPlayer p) {
		MecchaNetwork.resetPose(p);
		MecchaNetwork.clearProp(p);
		Services.PLATFORM.sendToClient(p, ForceExitPayload.INSTANCE);
	}

	// ---------- members in and out of a round ----------

	/** A member who joins while a round is on watches it. */
	void joinRunning(MinecraftServer server, ServerPlayer p) {
		if (phase == Phase.LOBBY || phase == Phase.STARTING) return;
		enter(server, p, startLevel != null);
		watch(p);
		Sidebar.openFor(server, List.of(p), SIDEBAR_OBJ,
				Component.translatable("meccha.round.sidebar", name).withStyle(ChatFormatting.GOLD));
		sendRoundState(server);
		updateSidebar(server);
	}

	/** A member leaves (or is removed): they are put back, and the round goes on without them. */
	void leaveRound(MinecraftServer server, ServerPlayer p) {
		UUID id = p.getUUID();
		if (!inProgress()) return;
		List<ServerPlayer> rest = online(server);
		rest.remove(p);
		if (hiders.contains(id)) Sidebar.resetLine(server, rest, SIDEBAR_OBJ, p);
		if (phase == Phase.REVEAL && isHider(id)) p.setGlowingTag(false);
		// Put back first, while the sides still say whether the pose needs ending.
		if (saved.containsKey(id)) restore(server, p);
		hiders.remove(id);
		seekers.remove(id);
		infected.remove(id);
		found.remove(id);
		eliminated.remove(id);
		scores.remove(id);
		trails.remove(id);
		holds.remove(id);
		Clones.clear(server, id);
		Sidebar.hide(p, SIDEBAR_OBJ);
		clearHud(p);
		GlobalSettings.applyNametagTeam(p);
		ArmorPaintHandler.updateShrink(p);
		if (phase == Phase.STARTING) {
			if (seekers.isEmpty() || hiders.isEmpty()) abort(server, Component.translatable("meccha.room.need_players"));
		} else {
			sendRoundState(server);
			updateSidebar(server);
			checkOutcome(server, false);
		}
	}

	/** A spectator starts watching the running round, or a watcher stops. */
	void toggleWatch(MinecraftServer server, ServerPlayer p, boolean on) {
		if (phase == Phase.LOBBY || phase == Phase.STARTING) return;
		if (on) {
			joinRunning(server, p);
		} else if (saved.containsKey(p.getUUID())) {
			restore(server, p);
			Sidebar.hide(p, SIDEBAR_OBJ);
			clearHud(p);
		}
	}

	/** After a respawn during the round: back to the start, with the gear lost on death. */
	void onRespawn(MinecraftServer server, ServerPlayer p) {
		UUID id = p.getUUID();
		Saved s = saved.get(id);
		if (s == null || phase == Phase.LOBBY || phase == Phase.STARTING) return;
		if (s.moved && startLevel != null) Teleports.to(server, p, startLevel, sx, sy, sz, syaw, spitch);
		if (!isLive(id)) {
			if (GlobalSettings.allowSpectate()) p.setGameMode(GameType.SPECTATOR);
			return;
		}
		if (isHider(id)) {
			giveHiderGear(p);
		} else if (!holdsShotgun(p)) {
			giveSeekerGear(p, new Random(seed ^ id.getLeastSignificantBits()));
		}
		GlobalSettings.applyNametagTeam(p);
		ArmorPaintHandler.updateShrink(p);
	}

	/** After a dimension change: whether the player left the round's dimension. */
	boolean leftRoundLevel(ServerPlayer p) {
		Saved s = saved.get(p.getUUID());
		return s != null && s.roundLevel != null && p.level() != s.roundLevel;
	}

	/** Remembers how a player was, then sends them to the start. */
	private void enter(MinecraftServer server, ServerPlayer p, boolean move) {
		Saved s = saved.get(p.getUUID());
		if (s == null) {
			s = new Saved();
			s.mode = p.gameMode.getGameModeForPlayer();
			s.level = p.level();
			s.x = p.getX();
			s.y = p.getY();
			s.z = p.getZ();
			s.yaw = p.getYRot();
			s.pitch = p.getXRot();
			saved.put(p.getUUID(), s);
		}
		s.roundLevel = move ? startLevel : p.level();
		if (move) {
			// A lock would pin the player back where they stood.
			MecchaNetwork.resetPose(p);
			s.moved = true;
			Teleports.to(server, p, startLevel, sx, sy, sz, syaw, spitch);
		}
	}

	/** A member who watches: spectator mode while spectating is allowed. */
	private static void watch(ServerPlayer p) {
		if (GlobalSettings.allowSpectate()) p.setGameMode(GameType.SPECTATOR);
	}

	/** Puts a player back as {@link #enter} found them and takes the room gear back. */
	private void restore(MinecraftServer server, ServerPlayer p) {
		Saved s = saved.remove(p.getUUID());
		MecchaItems.stripRoomGear(p);
		p.removeEffect(MobEffects.BLINDNESS);
		if (s == null) return;
		// The pose goes first: a lock would pin the player to the arena.
		// Found hiders were undisguised when they were found.
		if (hiders.contains(p.getUUID()) && !found.contains(p.getUUID())) undisguise(p);
		for (Map.Entry<EquipmentSlot, ItemStack> e : s.armor.entrySet()) {
			if (p.getItemBySlot(e.getKey()).isEmpty()) p.setItemSlot(e.getKey(), e.getValue());
			else give(p, e.getValue());
		}
		if (p.gameMode.getGameModeForPlayer() != s.mode) p.setGameMode(s.mode);
		if (s.moved && s.level != null) Teleports.to(server, p, s.level, s.x, s.y, s.z, s.yaw, s.pitch);
	}

	/** Clears the round bar, whistle timer and arena outline on the player's client. */
	private static void clearHud(ServerPlayer p) {
		Services.PLATFORM.sendToClient(p, new RoundStatePayload(List.of(), Phase.LOBBY.code(), 0, 0, 0));
		Services.PLATFORM.sendToClient(p, WhistlePayload.countdown(-1));
	}

	/** Drops drafted players who went offline between the draft and the start of hiding. */
	private void dropOffline(MinecraftServer server) {
		hiders.removeIf(id -> server.getPlayerList().getPlayer(id) == null);
		seekers.removeIf(id -> server.getPlayerList().getPlayer(id) == null);
	}

	// ---------- gear ----------

	/** A chameleon piece (room gear) in every armor slot that holds none; what was there is kept aside. */
	private void giveHiderGear(ServerPlayer p) {
		Saved s = saved.get(p.getUUID());
		Item[] pieces = {MecchaItems.CHAMELEON_HELMET.get(), MecchaItems.CHAMELEON_CHESTPLATE.get(),
				MecchaItems.CHAMELEON_LEGGINGS.get(), MecchaItems.CHAMELEON_BOOTS.get()};
		for (int i = 0; i < ARMOR.length; i++) {
			ItemStack worn = p.getItemBySlot(ARMOR[i]);
			if (ChameleonArmor.isChameleonPiece(worn)) continue;
			if (!worn.isEmpty()) {
				if (s != null && !s.armor.containsKey(ARMOR[i])) s.armor.put(ARMOR[i], worn.copy());
				else give(p, worn.copy());
			}
			p.setItemSlot(ARMOR[i], MecchaItems.roomGear(pieces[i]));
		}
	}

	/** The shotgun and the drawn power items, all room gear. */
	private void giveSeekerGear(ServerPlayer p, Random rng) {
		give(p, MecchaItems.roomGear(MecchaItems.SHOTGUN.get()));
		List<Powers.Power> drawn = drawnPowers.computeIfAbsent(p.getUUID(),
				k -> drawPowers(config.powerOn, config.powerSlots, rng));
		for (Powers.Power pw : drawn) give(p, MecchaItems.roomGear(MecchaItems.POWERS.get(pw.ordinal()).get()));
	}

	private static boolean holdsShotgun(ServerPlayer p) {
		for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
			ItemStack s = p.getInventory().getItem(i);
			if (MecchaItems.isRoomGear(s) && s.getItem() == MecchaItems.SHOTGUN.get()) return true;
		}
		return false;
	}

	/** Into the inventory, or dropped at the player's feet when it is full. */
	private static void give(ServerPlayer p, ItemStack stack) {
		if (!p.getInventory().add(stack) && !stack.isEmpty()) p.drop(stack, false);
	}

	// ---------- per-tick round work ----------

	/** Seekers stay where they were put while the hiders hide. */
	private void holdSeekers(MinecraftServer server) {
		for (Map.Entry<UUID, Vec3> e : holds.entrySet()) {
			ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
			Saved s = saved.get(e.getKey());
			// A seeker still on the way to the arena is not pulled back across dimensions.
			if (p == null || s == null || p.level() != s.roundLevel) continue;
			Vec3 at = e.getValue();
			p.setDeltaMovement(Vec3.ZERO);
			p.fallDistance = 0;
			if (p.position().distanceToSqr(at) > 0.0004) p.teleportTo(at.x, at.y, at.z);
		}
	}

	private void sampleTrails(MinecraftServer server) {
		for (ServerPlayer h : livingHiders(server)) {
			ArrayDeque<Vec3> t = trails.computeIfAbsent(h.getUUID(), k -> new ArrayDeque<>());
			Vec3 last = t.peekLast();
			if (last != null && last.distanceTo(h.position()) < TRAIL_STEP) continue;
			t.addLast(h.position());
			while (t.size() > TRAIL_MAX) t.removeFirst();
		}
	}

	/** One second of the pool: what drains is shared by the hiders still hidden. */
	private void payPool(MinecraftServer server) {
		List<ServerPlayer> living = livingHiders(server);
		double drain = poolDrain(poolLeft, config.poolDecay);
		if (drain <= 0 || living.isEmpty()) return;
		poolLeft -= drain;
		double share = drain / living.size();
		for (ServerPlayer h : living) scores.merge(h.getUUID(), share, Double::sum);
	}

	/**
	 * One hider's whistle: their voice, heard by the players nearby; with the arrow on, each
	 * seeker is also sent where it came from.
	 */
	void whistle(MinecraftServer server, ServerPlayer hider) {
		playWhistle(hider);
		if (!config.whistleArrow) return;
		WhistlePayload at = WhistlePayload.at(hider.getX(), hider.getY(), hider.getZ());
		for (ServerPlayer p : online(server)) {
			if (isSeeker(p.getUUID())) Services.PLATFORM.sendToClient(p, at);
		}
	}

	/** A player's whistle voice at their position, sent to the players nearby. */
	static void playWhistle(ServerPlayer from) {
		WhistleSounds.Voice voice = WhistleSounds.of(from);
		ServerLevel level = from.level();
		long soundSeed = level.getRandom().nextLong();
		for (ServerPlayer p : level.players()) {
			if (p.position().distanceTo(from.position()) > WHISTLE_RANGE) continue;
			p.connection.send(new ClientboundSoundPacket(voice.sound(), SoundSource.PLAYERS,
					from.getX(), from.getY(), from.getZ(), WHISTLE_VOLUME, voice.pitch(), soundSeed));
		}
	}

	/** The round bar for every member: the hiders with their found flags, the clock, and each one's score. */
	void sendRoundState(MinecraftServer server) {
		List<RoundStatePayload.Entry> entries = new ArrayList<>();
		for (UUID id : hiders) entries.add(new RoundStatePayload.Entry(id, found.contains(id)));
		int seconds = secondsLeft();
		int active = hunterCount();
		for (ServerPlayer p : online(server)) {
			int score = (int) Math.round(scores.getOrDefault(p.getUUID(), 0.0));
			Services.PLATFORM.sendToClient(p, new RoundStatePayload(entries, phase.code(), seconds, active, score));
		}
	}

	/** The round sidebar: hidden hiders green, found ones red, by score. */
	void updateSidebar(MinecraftServer server) {
		Map<ServerPlayer, Integer> hidden = new LinkedHashMap<>();
		Map<ServerPlayer, Integer> out = new LinkedHashMap<>();
		for (UUID id : hiders) {
			ServerPlayer p = server.getPlayerList().getPlayer(id);
			if (p == null) continue;
			int score = (int) Math.round(scores.getOrDefault(id, 0.0));
			(found.contains(id) ? out : hidden).put(p, score);
		}
		Sidebar.update(server, online(server), SIDEBAR_OBJ, hidden, out);
	}

	/** The play box outline for one member: the arena copy, the free area, or the picked arena. */
	ArenaPayload outline() {
		if (arena != null) {
			return new ArenaPayload(2, arena.x1, arena.y1, arena.z1, arena.x2, arena.y2, arena.z2, arena.dim,
					arena.sx, arena.sy, arena.sz);
		}
		if (config.arena == null && !config.arenaDim.isEmpty()) {
			return config.arenaSet
					? new ArenaPayload(2, config.ax1, config.ay1, config.az1, config.ax2, config.ay2, config.az2,
							config.arenaDim)
					: new ArenaPayload(1, config.ax1, config.ay1, config.az1, config.ax1, config.ay1, config.az1,
							config.arenaDim);
		}
		Arena picked = config.arena == null || Arenas.isRandom(config.arena) ? null : Arenas.get(config.arena);
		if (picked != null && !inProgress()) {
			return new ArenaPayload(2, picked.x1, picked.y1, picked.z1, picked.x2, picked.y2, picked.z2, picked.dim,
					picked.sx, picked.sy, picked.sz);
		}
		return null;
	}

	// ---------- helpers ----------

	/** The members online now. */
	List<ServerPlayer> online(MinecraftServer server) {
		List<ServerPlayer> out = new ArrayList<>();
		for (UUID id : members.keySet()) {
			ServerPlayer p = server.getPlayerList().getPlayer(id);
			if (p != null) out.add(p);
		}
		return out;
	}

	private void broadcast(MinecraftServer server, WhistlePayload payload) {
		for (ServerPlayer p : online(server)) Services.PLATFORM.sendToClient(p, payload);
	}

	private void award(MinecraftServer server, UUID id, String advancement) {
		ServerPlayer p = server.getPlayerList().getPlayer(id);
		if (p != null) MecchaAdvancements.award(p, advancement);
	}

	/** Inside the free area's box, in its dimension. */
	private boolean insideArea(ServerPlayer p) {
		if (p.level() != startLevel) return false;
		BlockPos at = p.blockPosition();
		return at.getX() >= Math.min(config.ax1, config.ax2) && at.getX() <= Math.max(config.ax1, config.ax2)
				&& at.getY() >= Math.min(config.ay1, config.ay2) && at.getY() <= Math.max(config.ay1, config.ay2)
				&& at.getZ() >= Math.min(config.az1, config.az2) && at.getZ() <= Math.max(config.az1, config.az2);
	}

	/** The free area's start: the lowest spot in its centre column with a floor and two blocks of air. */
	private void areaStart(ServerLevel level) {
		int cx = (Math.min(config.ax1, config.ax2) + Math.max(config.ax1, config.ax2)) / 2;
		int cz = (Math.min(config.az1, config.az2) + Math.max(config.az1, config.az2)) / 2;
		int minY = Math.min(config.ay1, config.ay2), maxY = Math.max(config.ay1, config.ay2);
		sx = cx + 0.5;
		sz = cz + 0.5;
		sy = maxY + 1;
		syaw = 0f;
		spitch = 0f;
		for (int y = minY + 1; y <= maxY; y++) {
			if (!level.getBlockState(new BlockPos(cx, y - 1, cz)).isAir()
					&& level.getBlockState(new BlockPos(cx, y, cz)).isAir()
					&& level.getBlockState(new BlockPos(cx, y + 1, cz)).isAir()) {
				sy = y;
				return;
			}
		}
	}

	private static void title(ServerPlayer p, Component title, Component sub) {
		if (DummyPlayer.isDummy(p.getUUID())) return;
		p.connection.send(new ClientboundSetTitlesAnimationPacket(5, 50, 10));
		p.connection.send(new ClientboundSetSubtitleTextPacket(sub != null ? sub : Component.empty()));
		p.connection.send(new ClientboundSetTitleTextPacket(title));
	}
}
