package com.quavonix.game;

import com.quavonix.Config;
import com.quavonix.QuavoNix;
import com.quavonix.compat.TaczCompat;
import com.quavonix.network.Payloads;
import com.quavonix.registry.ModNetwork;
import com.quavonix.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

/**
 * Central authority for a MeccaChameleon match.
 *
 * <p>Everything is server-side and driven by {@link #onServerTick(MinecraftServer)}.
 * Phases advance by counting down {@link #phaseTicks}; when it hits zero the next
 * phase begins. During live play we also maintain participant state (freeze,
 * hunger, hunter root) every tick.
 *
 * <p>All data here is transient to the match.
 */
public final class GameManager {

    private static final GameManager INSTANCE = new GameManager();
    public static GameManager get() { return INSTANCE; }

    // --- attribute modifier ids -------------------------------------------
    private static final ResourceLocation HP_ID =
            QuavoNix.id("hunter_hp");
    private static final ResourceLocation SCALE_ID =
            QuavoNix.id("hider_scale");
    private static final ResourceLocation SPEED_ID =
            QuavoNix.id("hider_speed");
    private static final ResourceLocation ROOT_ID =
            QuavoNix.id("hunter_root");

    // --- state -------------------------------------------------------------
    private MinecraftServer server;

    private GamePhase phase = GamePhase.IDLE;
    /** Ticks remaining in the current phase. */
    private int phaseTicks = 0;
    /** Winning team of the last match (null while ongoing). */
    private Role winner = null;

    /**
     * This counter is never reset, not even by init. Honk cooldowns and shot windows are measured
     * against it.
     */
    private long tickCounter = 0L;

    private boolean processingElimination = false;

    /**
     * Defaults to true, and is overwritten each time role selection begins.
     */
    private boolean prevNaturalRegen = true;

    /**
     * While set, the idle lobby does not auto-start. Set on init() and abort();
     * cleared by forceStart().
     */
    private boolean autoStartLocked = true;

    /**
     * Entries can belong to players who are offline. Every lookup goes through player(), which
     * returns null for them.
     */
    private final Map<UUID, PlayerState> states = new HashMap<>();

    private GameManager() {
    }

    /** Reset to IDLE for a newly started server. */
    public void init(MinecraftServer server) {
        this.server = server;
        this.phase = GamePhase.IDLE;
        this.phaseTicks = 0;
        this.states.clear();
        this.winner = null;
        // A fresh server run waits for an explicit start.
        this.autoStartLocked = true;
    }

    /** Server stopping — make sure no attribute leaks survive. */
    public void shutdown() {
        if (server != null && phase != GamePhase.IDLE) {
            cleanup();
        }
        this.server = null;
    }

    public GamePhase getPhase() { return phase; }
    public PlayerState getState(UUID id) { return states.get(id); }
    /**
     * This creates an empty state on first access. getState does not create one.
     */
    public PlayerState state(UUID id) {
        return states.computeIfAbsent(id, k -> new PlayerState());
    }
    private ServerPlayer player(UUID id) {
        return server == null ? null : server.getPlayerList().getPlayer(id);
    }

    // === tick ==============================================================

    public void onServerTick(MinecraftServer server) {
        // The server is picked up on the first tick if init was not called.
        if (this.server == null) this.server = server;
        tickCounter++;

        // Idle lobby: auto-start.
        if (phase == GamePhase.IDLE) {
            if (autoStartLocked) {
                return; // wait for forceStart
            }
            int online = countLobbyPlayers();
            if (online >= Config.MIN_PLAYERS.get()) {
                beginLobbyCountdown();
            } else if (tickCounter % 40L == 0L && online > 0) {
                int need = Config.MIN_PLAYERS.get();
                Component c = Component.translatable(
                        "quavonix.msg.waiting", online, need);
                forEachOnline(p -> Util.actionBar(p, c));
            }
            return;
        }

        // Countdown bookkeeping.
        if (phaseTicks > 0) phaseTicks--;

        // Continuous enforcement during live phases.
        if (phase == GamePhase.HUNTER_PREP || phase == GamePhase.ACTIVE) {
            enforceFrozen();
            maintainParticipants();
        }
        if (phase == GamePhase.HUNTER_PREP) {
            enforceHunterRoot();
        }

        // Role selection: everyone picked -> start early.
        if (phase == GamePhase.ROLE_SELECTION && allChosen()) {
            beginPrep();
            return;
        }

        // Live match win conditions + TACZ shot resolution.
        if (phase == GamePhase.ACTIVE) {
            // Shots are resolved 4 ticks after firing; a shot without a confirmed
            // hit by then counts as a miss.
            resolveTaczShots();

            int hidersAlive = hidersAlive();
            int huntersAlive = huntersAlive();
            // Hiders are checked first, so if both teams reach zero in the same tick the hunters
            // win.
            if (hidersAlive <= 0) { endMatch(Role.HUNTER); return; }
            if (huntersAlive <= 0) { endMatch(Role.HIDER); return; }
        }

        // Once per second: refresh action bar + push state to clients.
        if (tickCounter % 20L == 0L) {
            broadcastPhase();
            broadcastSelfAll();
            broadcastCountdownBar();
        }

        // Phase timer.
        if (phaseTicks <= 0) {
            advance();
        }
    }

    // === phase transitions =================================================

    private void advance() {
        switch (phase) {
            case LOBBY_COUNTDOWN -> beginRoleSelection();
            case ROLE_SELECTION -> beginPrep();
            case HUNTER_PREP -> beginActive();
            // On timeout the hiders win if any hider is still alive.
            case ACTIVE -> endMatch(hidersAlive() > 0 ? Role.HIDER : Role.HUNTER);
            case ENDING -> cleanup();
            default -> { }
        }
    }

    private void beginLobbyCountdown() {
        phase = GamePhase.LOBBY_COUNTDOWN;
        // The max(1, ...) keeps at least one second of countdown. A configured 0 becomes 20 ticks.
        phaseTicks = Math.max(1, Config.AUTO_START_COUNTDOWN_SECONDS.get()) * 20;
        broadcastPhase();
        forEachOnline(p -> Util.actionBar(p, tr("quavonix.msg.starting")));
    }

    /** Host/admin override: start the role-selection phase immediately. */
    public boolean forceStart() {
        // Only IDLE or the lobby countdown can be force-started, and at least two players must be
        // online.
        if (phase != GamePhase.IDLE && phase != GamePhase.LOBBY_COUNTDOWN) return false;
        if (onlinePlayers().size() < 2) return false;
        // Explicit (re)start clears any abort lock from a previous stop.
        autoStartLocked = false;
        beginRoleSelection();
        return true;
    }

    private void beginRoleSelection() {
        phase = GamePhase.ROLE_SELECTION;
        phaseTicks = Config.ROLE_SELECT_SECONDS.get() * 20;
        winner = null;
        // Start this match's state fresh, then bring every online player into it.
        states.clear();

        if (server != null) {
            var rules = server.getGameRules();
            // The host's regeneration rule is captured before it is disabled, so cleanup can put
            // back the exact value.
            prevNaturalRegen = rules.getBoolean(GameRules.RULE_NATURAL_REGENERATION);
            rules.getRule(GameRules.RULE_NATURAL_REGENERATION).set(false, server);
        }

        // Clear every stale per-player skin layer on all clients.
        ModNetwork.toAll(Payloads.S2CClearSkins.INSTANCE);

        forEachOnline(p -> {
            PlayerState st = state(p.getUUID());
            st.role = Role.NONE;
            st.eliminated = false;
            // The game mode is captured here so clearLoadout can restore it at cleanup.
            st.originalGameType = p.gameMode.getGameModeForPlayer();
            p.setGameMode(GameType.ADVENTURE);
            Util.title(p, tr("quavonix.title.choose"),
                    tr("quavonix.sub.choose"), 5, 50, 10);
        });

        broadcastPhase();
        broadcastSelfAll();
    }

    private void beginPrep() {
        // Roles are settled before any loadout is applied. Only online players take part in
        // assignment.
        assignRoles();

        int prepTicks = Config.HUNTER_PREP_SECONDS.get() * 20;
        this.phase = GamePhase.HUNTER_PREP;
        this.phaseTicks = prepTicks;

        // Players who are offline keep their state but get no loadout.
        for (var e : states.entrySet()) {
            ServerPlayer p = player(e.getKey());
            if (p == null) continue;
            PlayerState st = e.getValue();
            if (st.role == Role.HUNTER) {
                applyHunter(p, st, prepTicks);
                Util.title(p, tr("quavonix.title.hunter"),
                        tr("quavonix.sub.prep"), 5, 60, 10);
            } else if (st.role == Role.HIDER) {
                applyHider(p, st);
                Util.title(p, tr("quavonix.title.hider"),
                        tr("quavonix.sub.hide"), 5, 60, 10);
            }
        }

        // Roles are only assigned now, so send every hider's initial skin layer
        // and visual state to all clients.
        broadcastAllSkinsFull();
        broadcastAllVisuals();
        broadcastPhase();
        broadcastSelfAll();
    }

    private void beginActive() {
        phase = GamePhase.ACTIVE;
        phaseTicks = Config.MATCH_SECONDS.get() * 20;

        for (var e : states.entrySet()) {
            ServerPlayer p = player(e.getKey());
            if (p == null) continue;
            if (e.getValue().role == Role.HUNTER) {
                removeMod(p, Attributes.MOVEMENT_SPEED, ROOT_ID);
                p.removeEffect(MobEffects.BLINDNESS);
                p.getFoodData().setFoodLevel(20);
                e.getValue().rooted = false;
                TaczCompat.giveWeapon(p);
                Util.title(p, tr("quavonix.title.go"), null, 2, 20, 8);
            } else if (e.getValue().role == Role.HIDER) {
                Util.title(p, tr("quavonix.title.run"), null, 2, 20, 8);
            }
        }
        broadcastPhase();
        broadcastSelfAll();
    }

    private void endMatch(Role winningTeam) {
        winner = winningTeam;
        phase = GamePhase.ENDING;
        // 100 ticks is 5 seconds.
        phaseTicks = 100; // 5 second victory screen
        Component msg = winningTeam == Role.HIDER
                ? tr("quavonix.win.hiders")
                : tr("quavonix.win.hunters");
        forEachOnline(p -> Util.title(p, msg, null, 5, 70, 15));
        broadcastPhase();
    }

    /** Restore everything to its pre-match state and return to IDLE. */
    private void cleanup() {
        // Only online players are reverted here. Entries for offline players are discarded by the
        // clear below.
        for (var e : states.entrySet()) {
            ServerPlayer p = player(e.getKey());
            PlayerState st = e.getValue();
            if (p != null) {
                clearLoadout(p, st);
            }
        }
        // Tell all clients to drop the old skins so only the next match's players
        // get painted.
        ModNetwork.toAll(Payloads.S2CClearSkins.INSTANCE);
        states.clear();

        if (server != null) {
            server.getGameRules()
                    .getRule(GameRules.RULE_NATURAL_REGENERATION)
                    .set(prevNaturalRegen, server);
        }
        phase = GamePhase.IDLE;
        phaseTicks = 0;
        winner = null;
        broadcastPhase();
    }

    /**
     * Host/admin forced stop from any active phase. Restores every online
     * participant, returns to IDLE and locks auto-start until forceStart. At IDLE
     * it only re-publishes the phase.
     */
    public void abort() {
        // A deliberate stop keeps the lobby from instantly re-starting; a real
        // match start (forceStart) clears the lock to allow a clean restart.
        autoStartLocked = true;
        // At IDLE there is nothing to revert, but the lock is still set.
        if (phase == GamePhase.IDLE) {
            broadcastPhase(); // idempotent: just re-publish the current state
            return;
        }
        cleanup(); // reverts every online participant, then phase -> IDLE
        forEachOnline(p -> Util.actionBar(p, tr("quavonix.msg.aborted")));
    }

    // === role assignment ===================================================

    private void assignRoles() {
        List<UUID> hunters = new ArrayList<>();
        List<UUID> hiders = new ArrayList<>();
        List<UUID> undecided = new ArrayList<>();

        for (ServerPlayer p : onlinePlayers()) {
            PlayerState st = state(p.getUUID());
            switch (st.role) {
                case HUNTER -> hunters.add(p.getUUID());
                case HIDER -> hiders.add(p.getUUID());
                default -> undecided.add(p.getUUID());
            }
        }

        int maxHunters = Config.MAX_HUNTERS.get();
        int maxHiders = Config.MAX_HIDERS.get();

        // Players over a cap are shunted to undecided.
        while (hunters.size() > maxHunters) undecided.add(hunters.remove(hunters.size() - 1));
        while (hiders.size() > maxHiders) undecided.add(hiders.remove(hiders.size() - 1));

        // Backfill minimums from the front of undecided.
        int minHunters = Config.MIN_HUNTERS.get();
        int minHiders = Config.MIN_HIDERS.get();
        // Backfill never goes past a cap. With 5 undecided players and min 1, max 2 hunters, the
        // first undecided player becomes a hunter and the rest fill hiders below.
        while (hunters.size() < minHunters && !undecided.isEmpty() && hunters.size() < maxHunters)
            hunters.add(undecided.remove(0));
        while (hiders.size() < minHiders && !undecided.isEmpty() && hiders.size() < maxHiders)
            hiders.add(undecided.remove(0));

        // Anyone still undecided goes to hiders by preference, hunters if hiders full.
        for (UUID id : undecided) {
            // Leftover players fill hiders first. Once every cap is full, they still become
            // hiders.
            if (hiders.size() < maxHiders) hiders.add(id);
            else if (hunters.size() < maxHunters) hunters.add(id);
            else hiders.add(id); // beyond caps: fall back to hider anyway
        }

        // Guarantee both teams exist when the lobby allows it.
        if (hunters.isEmpty() && hiders.size() >= 2) hunters.add(hiders.remove(hiders.size() - 1));
        // A team is only borrowed from when the other team has at least two players. A one-player
        // lobby keeps a single team, and ACTIVE then ends on the first tick.
        if (hiders.isEmpty() && hunters.size() >= 2) hiders.add(hunters.remove(hunters.size() - 1));

        for (UUID id : hunters) state(id).role = Role.HUNTER;
        for (UUID id : hiders) state(id).role = Role.HIDER;

        QuavoNix.LOGGER.info("Match roles assigned: {} hunters, {} hiders",
                hunters.size(), hiders.size());
    }

    // === loadout application ===============================================

    private void applyHunter(ServerPlayer p, PlayerState st, int prepTicks) {
        saveInventory(p, st);
        p.setGameMode(GameType.ADVENTURE);

        // The modifier assumes a base of 20, so HUNTER_MAX_HP = 40 adds +20 and 12 adds -8.
        float maxHp = (float) Config.HUNTER_MAX_HP.get().doubleValue();
        // Hider modifiers are removed in case they are still on this player.
        removeMod(p, Attributes.SCALE, SCALE_ID);
        removeMod(p, Attributes.MOVEMENT_SPEED, SPEED_ID);

        // Max HP = base 20 + this modifier.
        setMod(p, Attributes.MAX_HEALTH, HP_ID, maxHp - 20.0,
                AttributeModifier.Operation.ADD_VALUE);
        // This runs after the max-health modifier is set, so the hunter starts at the new maximum.
        p.setHealth(p.getMaxHealth());

        // Root hunters in place + blind for the whole prep window.
        setMod(p, Attributes.MOVEMENT_SPEED, ROOT_ID, -1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // Blindness lasts prepTicks + 40. A 30-second prep gives 640 ticks, so the effect outlasts
        // prep without a gap. beginActive removes it.
        p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, prepTicks + 40, 0, false, false));
        // The anchor is recorded after the root modifier is applied. enforceHunterRoot pulls the
        // hunter back to it every prep tick.
        st.rooted = true;
        st.rootX = p.getX();
        st.rootY = p.getY();
        st.rootZ = p.getZ();
    }

    private void applyHider(ServerPlayer p, PlayerState st) {
        saveInventory(p, st);
        p.setGameMode(GameType.ADVENTURE);

        double scale = Config.HIDER_SCALE.get();
        double speedBonus = Config.HIDER_SPEED_BONUS.get();

        // Hunter modifiers are removed so a role swap leaves no stale HP or root.
        removeMod(p, Attributes.MAX_HEALTH, HP_ID);
        removeMod(p, Attributes.MOVEMENT_SPEED, ROOT_ID);
        // Player base scale is 1.0, so HIDER_SCALE 0.5 adds -0.5 and the hider ends up at half
        // size.
        setMod(p, Attributes.SCALE, SCALE_ID, scale - 1.0,
                AttributeModifier.Operation.ADD_VALUE);
        // ADD_MULTIPLIED_BASE scales the base speed, so a bonus of 0.2 adds 20% of the base speed.
        setMod(p, Attributes.MOVEMENT_SPEED, SPEED_ID, speedBonus,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        p.setHealth(p.getMaxHealth());

        st.pose = Pose.STANDING;
        st.frozen = false;
        st.skin = SkinData.newWhiteSkin();
    }

    /** Fully revert a participant to their pre-match state. */
    private void clearLoadout(ServerPlayer p, PlayerState st) {
        removeMod(p, Attributes.MAX_HEALTH, HP_ID);
        removeMod(p, Attributes.SCALE, SCALE_ID);
        removeMod(p, Attributes.MOVEMENT_SPEED, SPEED_ID);
        removeMod(p, Attributes.MOVEMENT_SPEED, ROOT_ID);
        p.removeEffect(MobEffects.BLINDNESS);
        p.setNoGravity(false);
        setFlight(p, false); // defensive: a frozen hider must never retain abilities
        restoreInventory(p, st);
        // This runs after the HP modifier is removed, so health lands on the restored vanilla
        // maximum.
        p.setHealth(p.getMaxHealth());
        p.setGameMode(st.originalGameType);
        st.skin = null;
        st.frozen = false;
        st.pose = Pose.STANDING;
        // The dimensions are recomputed after the scale modifier and pose are reset, so the hitbox
        // matches the reverted player.
        p.refreshDimensions();
    }

    private void saveInventory(ServerPlayer p, PlayerState st) {
        // The guard keeps a second call from overwriting the saved copy with the already emptied
        // inventory, which would lose the player's items for good.
        if (st.inventorySaved) return;
        Inventory inv = p.getInventory();
        st.savedInventory.clear();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            // Stacks are copied so that clearing the inventory below cannot alter the saved ones.
            st.savedInventory.add(inv.getItem(i).copy());
        }
        st.inventorySaved = true;
        inv.clearContent();
    }

    private void restoreInventory(ServerPlayer p, PlayerState st) {
        if (!st.inventorySaved) return;
        Inventory inv = p.getInventory();
        inv.clearContent();
        // The bound covers a saved list and a container whose sizes differ. Extra saved stacks are
        // dropped.
        for (int i = 0; i < Math.min(st.savedInventory.size(), inv.getContainerSize()); i++) {
            inv.setItem(i, st.savedInventory.get(i));
        }
        st.savedInventory.clear();
        st.inventorySaved = false;
    }

    // === combat ============================================================

    /** A hunter hit a hider: heal and score the hunter, eliminate the hider. */
    public void onHunterHitHider(ServerPlayer hunter, ServerPlayer hiderPlayer) {
        if (phase != GamePhase.ACTIVE) return;
        PlayerState h = states.get(hunter.getUUID());
        PlayerState d = states.get(hiderPlayer.getUUID());
        if (h == null || d == null || !h.isHunter() || h.eliminated) return;
        if (!d.isHider() || d.eliminated) return;

        float heal = (float) Config.HIT_HEAL.get().doubleValue();
        hunter.setHealth(Math.min(hunter.getMaxHealth(), hunter.getHealth() + heal));
        h.score++;
        // Marks the pending shot as a hit so it is not resolved as a miss.
        h.shotHit = true;
        sendSelf(hunter); // push the refreshed score/HP immediately

        eliminate(hiderPlayer, d);
        forEachOnline(p -> Util.actionBar(p,
                Component.translatable("quavonix.msg.tagged",
                        hunter.getName(), hiderPlayer.getName())));
    }

    /**
     * A hunter's shot hit no hider: costs HP, and eliminates the hunter once
     * health would drop to 0.5 or below.
     */
    public void onHunterMiss(ServerPlayer hunter) {
        if (phase != GamePhase.ACTIVE) return;
        PlayerState h = states.get(hunter.getUUID());
        if (h == null || !h.isHunter() || h.eliminated) return;

        float penalty = (float) Config.MISS_PENALTY.get().doubleValue();
        float nh = hunter.getHealth() - penalty;
        hunter.level().playSound(null, hunter.blockPosition(),
                SoundEvents.PLAYER_HURT, SoundSource.PLAYERS, 1.0f, 1.0f);
        // Example: at 3.0 health with a 2.5 penalty, the result is 0.5 and the hunter is
        // eliminated instead of being left at half a heart.
        if (nh <= 0.5f) {
            eliminate(hunter, h); // reuse proper elimination handling
        } else {
            hunter.setHealth(nh);
            sendSelf(hunter);
            Util.actionBar(hunter, tr("quavonix.msg.miss"));
        }
    }

    private void eliminate(ServerPlayer p, PlayerState st) {
        // A repeated elimination is ignored, so the sound, particles and spectator switch run only
        // once.
        if (st.eliminated) return;
        st.eliminated = true;
        st.frozen = false;
        p.setNoGravity(false);
        // Publish the unfrozen visual state of an eliminated hider.
        if (st.isHider()) broadcastVisual(p.getUUID(), st);

        if (p.level() instanceof ServerLevel level) {
            level.playSound(null, p.getX(), p.getY(), p.getZ(),
                    SoundEvents.PLAYER_DEATH, SoundSource.PLAYERS, 1.0f, 1.0f);
            level.sendParticles(ParticleTypes.POOF,
                    p.getX(), p.getY() + p.getBbHeight() / 2.0, p.getZ(),
                    30, 0.3, 0.5, 0.3, 0.02);
        }
        // Keep them alive as a spectator until the round ends.
        p.setHealth(p.getMaxHealth());
        // Health is reset before the switch to spectator, so the player stays alive until the
        // round ends.
        p.setGameMode(GameType.SPECTATOR);
        sendSelf(p);
    }

    public boolean isProcessingElimination() { return processingElimination; }

    // === server-authoritative client actions ==============================

    /** Hider honk, rate-limited by a server-side cooldown. */
    public void tryHonk(ServerPlayer p) {
        PlayerState st = states.get(p.getUUID());
        if (st == null || !st.isHider() || st.eliminated) return;
        if (tickCounter < st.honkReadyAtTick) {
            // This rounds the remaining ticks up to whole seconds. For example, 25 ticks left
            // gives 25 / 20 + 1 = 2, and 1 tick left gives 1.
            int left = (int) ((st.honkReadyAtTick - tickCounter) / 20) + 1;
            Util.actionBar(p, Component.translatable(
                    "quavonix.msg.honk_cd", left));
            return;
        }
        // intValue drops any fractional seconds, so 2.9 seconds becomes a 40-tick cooldown.
        st.honkReadyAtTick = tickCounter
                + Config.HONK_COOLDOWN_SECONDS.get().intValue() * 20L;

        // In Minecraft a volume above 1 stretches the audible range by about 16 blocks per unit. A
        // radius of 32 gives volume 2.0.
        float volume = (float) (Config.HONK_RADIUS.get() / 16.0);
        p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                ModSounds.HONK.get(), SoundSource.PLAYERS, volume, 1.0f);
    }

    // === participant maintenance ==========================================

    /** Runs every live-phase tick for participants still in play. */
    private void maintainParticipants() {
        for (var e : states.entrySet()) {
            PlayerState st = e.getValue();
            if (st.eliminated || !st.role.isPlaying()) continue;
            ServerPlayer p = player(e.getKey());
            if (p == null) continue;

            // Hunger must never deteriorate or drain.
            p.getFoodData().setFoodLevel(20);
        }
    }

    private boolean allChosen() {
        List<ServerPlayer> ps = onlinePlayers();
        // Fewer than two online players never starts the match early.
        if (ps.size() < 2) return false;
        for (ServerPlayer p : ps) {
            PlayerState st = states.get(p.getUUID());
            if (st == null || st.role == Role.NONE) return false;
        }
        return true;
    }

    // === accessors used by event handlers =================================

    public boolean isParticipant(UUID id) {
        PlayerState st = states.get(id);
        // Eliminated players and anyone with a saved inventory still count as participants.
        return st != null && (st.role.isPlaying() || st.eliminated || st.inventorySaved);
    }

    // === networked actions (hider) ========================================

    /**
     * Update a hider's networked pose from the client. While frozen the hitbox
     * is resized, and the pose change is rolled back if the new box would
     * collide at the current position.
     */
    public void setPose(ServerPlayer p, int poseId) {
        PlayerState st = states.get(p.getUUID());
        if (st == null || !st.isHider() || st.eliminated) return;

        Pose prev = st.pose;
        st.pose = Pose.byId(poseId);

        // The collision rollback only applies while frozen, and only when the pose actually
        // changed.
        if (st.frozen) {
            // Resize the hitbox and roll back if the current position can't fit it.
            p.refreshDimensions();
            if (st.pose != prev && !p.level().noCollision(p, p.getBoundingBox())) {
                st.pose = prev;
                p.refreshDimensions();
            }
        }
        broadcastVisual(p.getUUID(), st);
    }

    /** Freeze/unfreeze a hider in place (full freeze, including flight). */
    public void setFrozen(ServerPlayer p, boolean frozen,
                          float bodyYaw, float headYaw, float headPitch) {
        PlayerState st = states.get(p.getUUID());
        if (st == null || !st.isHider() || st.eliminated) return;

        st.frozen = frozen;
        if (frozen) {
            st.frozenBodyYaw = bodyYaw;
            st.frozenHeadYaw = headYaw;
            st.frozenHeadPitch = headPitch;
            st.frozenX = p.getX();
            st.frozenY = p.getY();
            st.frozenZ = p.getZ();
            // Fall distance is cleared when freezing, so the time spent frozen cannot count toward
            // fall damage.
            p.fallDistance = 0f;
            setFlight(p, true);
        } else {
            setFlight(p, false);
            // Gravity is restored explicitly, since nothing else re-enables it on unfreeze.
            p.setNoGravity(false);
        }
        // Re-evaluate the hitbox for the new freeze state.
        p.refreshDimensions();
        broadcastVisual(p.getUUID(), st);
        sendSelf(p); // so the client immediately toggles the freeze HUD / paint GUI
    }

    /**
     * Freeze via the vanilla flight ability: the player doesn't fall and barely
     * moves, yet can still turn the camera.
     */
    private void setFlight(ServerPlayer p, boolean enabled) {
        Abilities abil = p.getAbilities();
        abil.mayfly = enabled;
        abil.flying = enabled;
        // Slow flight speed keeps a frozen hider nearly stationary. Restore normal
        // speed on unfreeze.
        abil.setFlyingSpeed(enabled ? 0.01f : 0.05f);
        p.onUpdateAbilities();
    }

    /** Apply a paint stroke from a hider and broadcast it. */
    public void applyPaintStroke(ServerPlayer p, int[] indices, int[] colors) {
        PlayerState st = states.get(p.getUUID());
        // A hider whose skin was never set by applyHider cannot paint.
        if (st == null || !st.isHider() || st.eliminated || st.skin == null) return;
        if (!st.frozen) return; // only a frozen hider may paint
        if (phase != GamePhase.HUNTER_PREP && phase != GamePhase.ACTIVE) return;

        int n = Math.min(indices.length, colors.length);
        for (int i = 0; i < n; i++) {
            int idx = indices[i];
            // Indices outside 0 to 4095 are skipped, and entries beyond the shorter of the two
            // arrays are ignored.
            if (idx >= 0 && idx < 4096) st.skin[idx] = colors[i];
        }
        ModNetwork.toAll(new Payloads.S2CSkinStroke(p.getUUID(), indices, colors));
    }

    // === hunter combat events / resolution ================================

    /**
     * A hunter fired. Opens a resolution window for this shot, unless
     * one is already open.
     */
    public void onHunterShot(ServerPlayer hunter) {
        if (phase != GamePhase.ACTIVE) return;
        PlayerState st = states.get(hunter.getUUID());
        if (st == null || !st.isHunter() || st.eliminated) return;
        // Shots fired while a window is open share that window; it is resolved before a new one
        // opens.
        if (st.shotTick < 0) {
            st.shotTick = tickCounter;
            st.shotHit = false;
        }
    }

    /** Resolve fired shots after 4 ticks: a shot without a hit counts as a miss. */
    private void resolveTaczShots() {
        for (var e : states.entrySet()) {
            PlayerState st = e.getValue();
            // A negative shotTick means no shot is pending. A shot fired at tick 100 is resolved
            // at tick 104, which leaves four ticks for a hit callback to set shotHit.
            if (st.shotTick < 0 || tickCounter - st.shotTick < 4) continue;

            ServerPlayer p = player(e.getKey());
            boolean hit = st.shotHit;
            // The pending shot is cleared before the miss is applied, so a miss that eliminates
            // the hunter cannot resolve the same shot again.
            st.shotTick = -1;
            st.shotHit = false;

            if (p != null && !hit) onHunterMiss(p);
        }
    }

    /** Anchor rooted hunters in place during prep. */
    private void enforceHunterRoot() {
        for (var e : states.entrySet()) {
            PlayerState st = e.getValue();
            if (!st.rooted || st.eliminated || !st.isHunter()) continue;
            ServerPlayer p = player(e.getKey());
            if (p == null) continue;
            p.setDeltaMovement(0, 0, 0);
            p.fallDistance = 0f;
            double dx = p.getX() - st.rootX;
            double dy = p.getY() - st.rootY;
            double dz = p.getZ() - st.rootZ;
            // 0.0004 is 0.02 squared, so a hunter is teleported back only after drifting more than
            // 0.02 blocks from the anchor. Smaller jitter is left alone.
            if (dx * dx + dy * dy + dz * dz > 0.0004) {
                p.connection.teleport(st.rootX, st.rootY, st.rootZ,
                        p.getYRot(), p.getXRot());
            }
        }
    }

    /** Keep every frozen hider's flight freeze active. */
    private void enforceFrozen() {
        for (var e : states.entrySet()) {
            PlayerState st = e.getValue();
            if (!st.frozen || st.eliminated || !st.isHider()) continue;
            ServerPlayer p = player(e.getKey());
            if (p == null) continue;
            // No fall damage accrues, and flight is re-enabled if it was lost.
            p.fallDistance = 0f;
            // Flight is re-applied only after it has been lost, which avoids sending an ability
            // update every tick.
            if (!p.getAbilities().mayfly) setFlight(p, true);
        }
    }

    /** Choose (or swap) a role during the selection phase. */
    public void chooseRole(ServerPlayer p, Role role) {
        if (phase != GamePhase.ROLE_SELECTION) {
            Util.actionBar(p, tr("quavonix.msg.notselecting"));
            return;
        }
        if (role != Role.HUNTER && role != Role.HIDER) return;

        // The cap ignores a player who already holds this role, so re-picking one's own role still
        // succeeds when the team is full. countRole counts online players only.
        if (role == Role.HUNTER && countRole(Role.HUNTER) >= Config.MAX_HUNTERS.get()
                && states.getOrDefault(p.getUUID(), new PlayerState()).role != Role.HUNTER) {
            Util.actionBar(p, tr("quavonix.msg.hunters_full"));
            return;
        }
        if (role == Role.HIDER && countRole(Role.HIDER) >= Config.MAX_HIDERS.get()
                && states.getOrDefault(p.getUUID(), new PlayerState()).role != Role.HIDER) {
            Util.actionBar(p, tr("quavonix.msg.hiders_full"));
            return;
        }
        state(p.getUUID()).role = role;
        Util.actionBar(p, Component.translatable("quavonix.msg.chose",
                tr(role == Role.HUNTER
                        ? "quavonix.role.hunter"
                        : "quavonix.role.hider")));
        sendSelf(p);
        broadcastPhase();
    }

    /** A player joined the server mid-phase. */
    public void onPlayerJoin(ServerPlayer p) {
        if (phase == GamePhase.IDLE) return;
        boolean known = states.containsKey(p.getUUID());
        // ENDING also counts as underway, so anyone who joins then spectates.
        if (phase != GamePhase.ROLE_SELECTION && phase != GamePhase.LOBBY_COUNTDOWN) {
            // Match already underway: they spectate until the next round.
            PlayerState st = state(p.getUUID());
            st.role = Role.SPECTATOR;
            st.eliminated = true;
            // The game mode is saved so cleanup can hand it back.
            if (!known) st.originalGameType = p.gameMode.getGameModeForPlayer();
            p.setGameMode(GameType.SPECTATOR);
            // Hand them every current hider's state + skin.
            broadcastAllSkinsFull();
            broadcastAllVisuals();
        } else {
            PlayerState st = state(p.getUUID());
            st.role = Role.NONE;
            if (!known) st.originalGameType = p.gameMode.getGameModeForPlayer();
            if (phase == GamePhase.ROLE_SELECTION) p.setGameMode(GameType.ADVENTURE);
        }
        broadcastPhase();
        sendSelf(p);
    }

    /** Give a leaving participant their saved inventory back. */
    public void onPlayerLeave(ServerPlayer p) {
        // The state entry stays in place. restoreInventory clears inventorySaved, so a later
        // cleanup does not restore a second time.
        PlayerState st = states.get(p.getUUID());
        if (st != null && st.inventorySaved) {
            restoreInventory(p, st);
        }
        if (st != null) p.setGameMode(st.originalGameType);
    }

    // === counting helpers =================================================

    private int countLobbyPlayers() {
        return onlinePlayers().size();
    }

    private int countRole(Role role) {
        int c = 0;
        for (ServerPlayer p : onlinePlayers()) {
            PlayerState st = states.get(p.getUUID());
            if (st != null && st.role == role) c++;
        }
        return c;
    }

    public int hidersAlive() {
        int c = 0;
        for (var e : states.entrySet()) {
            PlayerState st = e.getValue();
            // Players who disconnected do not count as alive, so a whole team leaving ends the
            // match.
            if (st.role == Role.HIDER && !st.eliminated && player(e.getKey()) != null) c++;
        }
        return c;
    }

    public int huntersAlive() {
        int c = 0;
        for (var e : states.entrySet()) {
            PlayerState st = e.getValue();
            if (st.role == Role.HUNTER && !st.eliminated && player(e.getKey()) != null) c++;
        }
        return c;
    }

    // === networking during play ===========================================

    private void broadcastPhase() {
        Payloads.S2CPhase pkt = new Payloads.S2CPhase(
                phase.ordinal(), phaseTicks, hidersAlive(), huntersAlive());
        ModNetwork.toAll(pkt);
    }

    private void broadcastCountdownBar() {
        if (phase == GamePhase.ROLE_SELECTION || phase == GamePhase.HUNTER_PREP
                || phase == GamePhase.ACTIVE) {
            Component c = Component.translatable("quavonix.bar."
                    + phase.name().toLowerCase(Locale.ROOT), Util.formatTime(phaseTicks));
            forEachOnline(p -> Util.actionBar(p, c));
        }
    }

    private void broadcastSelfAll() {
        for (ServerPlayer p : onlinePlayers()) sendSelf(p);
    }

    private void sendSelf(ServerPlayer p) {
        PlayerState st = states.get(p.getUUID());
        Role role = st == null ? Role.NONE : st.role;
        int score = st == null ? 0 : st.score;
        boolean frozen = st != null && st.frozen;
        ModNetwork.toPlayer(p, new Payloads.S2CSelfState(role.ordinal(), score,
                p.getHealth(), p.getMaxHealth(), frozen));
    }

    private void broadcastVisual(UUID id, PlayerState st) {
        ModNetwork.toAll(new Payloads.S2CHiderVisual(id, st.pose.ordinal(),
                st.frozen, st.frozenBodyYaw, st.frozenHeadYaw, st.frozenHeadPitch));
    }

    private void broadcastAllVisuals() {
        for (var e : states.entrySet()) {
            if (e.getValue().isHider() && !e.getValue().eliminated) {
                broadcastVisual(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Push every current hider's skin layer to all clients. Used on join and
     * right after roles are assigned at prep start.
     */
    private void broadcastAllSkinsFull() {
        for (var e : states.entrySet()) {
            PlayerState st = e.getValue();
            if (st.isHider() && st.skin != null) {
                // The array is cloned so later strokes cannot change a skin already queued for
                // sending.
                ModNetwork.toAll(new Payloads.S2CSkinFull(e.getKey(), st.skin.clone()));
            }
        }
    }

    // === misc utilities ===================================================

    private List<ServerPlayer> onlinePlayers() {
        if (server == null) return List.of();
        return server.getPlayerList().getPlayers();
    }

    private void forEachOnline(Consumer<ServerPlayer> action) {
        for (ServerPlayer p : onlinePlayers()) action.accept(p);
    }

    private static Component tr(String key) {
        return Component.translatable(key);
    }

    private void setMod(ServerPlayer p, Holder<Attribute> attr, ResourceLocation id,
                        double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = p.getAttribute(attr);
        // If the attribute is missing, a warning is logged and the modifier is skipped.
        if (inst == null) {
            QuavoNix.LOGGER.warn("Attribute {} missing on player {}",
                    id, p.getGameProfile().getName());
            return;
        }
        // This keeps exactly one modifier per id, so reapplying replaces the amount instead of
        // stacking.
        inst.removeModifier(id);
        inst.addOrUpdateTransientModifier(new AttributeModifier(id, amount, op));
    }

    private void removeMod(ServerPlayer p, Holder<Attribute> attr, ResourceLocation id) {
        AttributeInstance inst = p.getAttribute(attr);
        if (inst != null) inst.removeModifier(id);
    }

    /** Debug/status summary of the current match. */
    public Component statusLine() {
        return Component.literal("[MeccaChameleon] phase=" + phase
                + " time=" + Util.formatTime(phaseTicks)
                + " hidersAlive=" + hidersAlive()
                + " huntersAlive=" + huntersAlive());
    }
}
