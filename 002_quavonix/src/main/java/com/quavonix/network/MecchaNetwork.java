package com.quavonix.network;

import com.quavonix.QuavoNix;
import com.quavonix.donor.DonorFeatures;
import com.quavonix.game.Arenas;
import com.quavonix.game.GlobalSettings;
import com.quavonix.game.MecchaAdvancements;
import com.quavonix.game.Room;
import com.quavonix.game.Rooms;
import com.quavonix.game.Stats;
import com.quavonix.item.ArmorPaintHandler;
import com.quavonix.item.ChameleonArmor;
import com.quavonix.item.PaintBrushItem;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.FrozenFrame;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.MecchaAttachment;
import com.quavonix.platform.Services;
import com.quavonix.pose.BodyClip;
import com.quavonix.pose.LockTick;
import com.quavonix.pose.PoseDefs;
import com.quavonix.pose.PropShapes;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The server side of the client-to-server payloads: one {@code handleX} per payload, registered by
 * both loaders ({@code MecchaNetworkNeo}, {@code MecchaNetworkFabric}) and always run on the server
 * thread with the sending player. Also the disguise helpers other classes share (pose reset, props)
 * and the client's version check.
 *
 * <p>This class is loaded on the client too ({@link #versionMismatch}), so its static state is
 * plain maps and nothing here touches a server at class load.
 */
public final class MecchaNetwork {

    private MecchaNetwork() {}

    /** The pose id that is block form. */
    private static final int BLOCK_POSE = 8;
    /** Tilt limit of a locked body, in degrees. */
    private static final float MAX_TILT = 90f;
    /** Longest single move of a locked player, in blocks. */
    private static final double MAX_MOVE = 1.0;
    /** How far from the eyes a brush splash may land. */
    private static final double BRUSH_REACH = 8.0;
    /** How long a brush splash stays, in ticks (the shotgun's splats last as long). */
    private static final int SPLAT_TTL = 100;
    /** Ticks between two chat-button actions of one player. */
    private static final int CHAT_ACTION_GAP = 5;
    /** Ticks between two brush splashes of one player. */
    private static final int BRUSH_GAP = 2;
    /** Last chat action and brush splash per player, forgotten with the player object. */
    private static final Map<ServerPlayer, Integer> LAST_CHAT_ACTION = new WeakHashMap<>();
    private static final Map<ServerPlayer, Integer> LAST_BRUSH = new WeakHashMap<>();
    /** Whether each player's client runs a shader pack (as last reported). */
    private static final Map<ServerPlayer, Boolean> SHADERS = new WeakHashMap<>();

    // ---------- body paint ----------

    /** A whole new body canvas (a creator preset, or a clear). */
    public static void handleSetCanvas(SetCanvasPayload payload, ServerPlayer sp) {
        if (!Rooms.mayDisguise(sp)) return;
        BodyCanvas canvas = fitToArmor(sp, payload.canvas());
        Services.PLATFORM.set(sp, PaintAttachments.BODY_CANVAS, canvas);
        storeBody(sp);
        if (!canvas.isEmpty()) MecchaAdvancements.award(sp, MecchaAdvancements.PAINT);
    }

    /** Painted runs on the body canvas; the pixels count toward the painter's stats. */
    public static void handleCanvasDelta(CanvasDeltaPayload payload, ServerPlayer sp) {
        if (!Rooms.mayDisguise(sp)) return;
        int size = payload.size();
        if (size != BodyCanvas.SIZE && size != BodyCanvas.HD_SIZE && size != BodyCanvas.UHD_SIZE) return;
        BodyCanvas cur = Services.PLATFORM.get(sp, PaintAttachments.BODY_CANVAS);
        int[] px = cur.size() == size ? cur.pixels().clone() : BodyCanvas.resample(cur.pixels(), size);
        int painted = applyRuns(px, payload.runs());
        if (painted == 0) return;
        Services.PLATFORM.set(sp, PaintAttachments.BODY_CANVAS, fitToArmor(sp, new BodyCanvas(px)));
        storeBody(sp);
        Stats.addPixels(sp, painted);
        MecchaAdvancements.award(sp, MecchaAdvancements.PAINT);
    }

    /**
     * Applies {@code (start, length, argb)} runs to the pixels, clipped to the canvas. Returns how
     * many pixels were written.
     */
    static int applyRuns(int[] px, int[] runs) {
        int written = 0;
        for (int i = 0; i + 2 < runs.length; i += 3) {
            int start = runs[i];
            int len = runs[i + 1];
            if (start < 0 || len <= 0 || start >= px.length) continue;
            int end = (int) Math.min(px.length, (long) start + len);
            java.util.Arrays.fill(px, start, end, runs[i + 2]);
            written += end - start;
        }
        return written;
    }

    /** The canvas at the worn armor's resolution, so higher resolutions need the armor for them. */
    private static BodyCanvas fitToArmor(ServerPlayer sp, BodyCanvas canvas) {
        int size = ChameleonArmor.disguiseSize(sp);
        return canvas.size() == size ? canvas : new BodyCanvas(BodyCanvas.resample(canvas.pixels(), size));
    }

    /** Copies the body into the unsigned worn pieces; signed ones keep their paint on the body too. */
    private static void storeBody(ServerPlayer sp) {
        ArmorPaintHandler.storeFromBody(sp);
        if (ChameleonArmor.lockedMask(sp) != 0) ArmorPaintHandler.rebuildBodyCanvas(sp);
    }

    /** The paint of the prop being worn. */
    public static void handleSetPropCanvas(SetPropCanvasPayload payload, ServerPlayer sp) {
        if (!Rooms.mayDisguise(sp)) return;
        Services.PLATFORM.set(sp, PaintAttachments.PROP_CANVAS, payload.canvas());
    }

    /** A brush splash at the block point the player aims at. */
    public static void handleBrushPaint(BrushPaintPayload payload, ServerPlayer sp) {
        if (!(sp.getMainHandItem().getItem() instanceof PaintBrushItem)) return;
        Vec3 at = new Vec3(payload.x(), payload.y(), payload.z());
        if (!Double.isFinite(at.x) || !Double.isFinite(at.y) || !Double.isFinite(at.z)
                || sp.getEyePosition().distanceTo(at) > BRUSH_REACH) return;
        if (throttled(LAST_BRUSH, sp, BRUSH_GAP)) return;
        PaintSplats.broadcast(sp.level(), at, SPLAT_TTL);
    }

    // ---------- props ----------

    /** Takes a prop (a negative prop clears it); players who are not operators need a room. */
    public static void handleSetProp(SetPropPayload payload, ServerPlayer sp) {
        if (payload.prop() < 0) {
            clearProp(sp);
            return;
        }
        if (!Rooms.mayDisguise(sp) || payload.prop() >= PropShapes.PROPS.length) return;
        if (!isOp(sp) && !Rooms.isInRoom(sp)) {
            sp.sendSystemMessage(Component.translatable("meccha.prop.room_only").withStyle(ChatFormatting.RED));
            return;
        }
        applyProp(sp, payload.prop(), payload.variant());
    }

    /** Disguises the player as a prop with a placement (0..15); a prop replaces block form and poses. */
    public static void applyProp(ServerPlayer sp, int prop, int placement) {
        boolean wasBlock = Boolean.TRUE.equals(Services.PLATFORM.getOrNull(sp, PaintAttachments.BLOCK_FORM));
        put(sp, PaintAttachments.BLOCK_FORM, false);
        put(sp, PaintAttachments.POSING, false);
        put(sp, PaintAttachments.POSE, -1);
        put(sp, PaintAttachments.PROP, prop);
        put(sp, PaintAttachments.PROP_VARIANT, Mth.clamp(placement, 0, 15));
        sp.refreshDimensions();
        if (wasBlock) {
            ArmorPaintHandler.updateShrink(sp);
            GlobalSettings.applyNametagTeam(sp);
        }
    }

    /** Drops the player's prop. */
    public static void clearProp(ServerPlayer sp) {
        Integer prop = Services.PLATFORM.getOrNull(sp, PaintAttachments.PROP);
        if (prop == null || prop < 0) return;
        put(sp, PaintAttachments.PROP, -1);
        put(sp, PaintAttachments.PROP_VARIANT, 0);
        sp.refreshDimensions();
    }

    // ---------- poses and the lock ----------

    /**
     * Ends every pose state: posing, block form, the lock and its tilt, the frozen frame and the
     * crawl. A server player who was held also has their client leave its lock controls.
     */
    public static void resetPose(Player p) {
        if (p == null || p.level().isClientSide()) return;
        boolean held = Boolean.TRUE.equals(Services.PLATFORM.getOrNull(p, PaintAttachments.LOCKED))
                || Boolean.TRUE.equals(Services.PLATFORM.getOrNull(p, PaintAttachments.POSING))
                || Boolean.TRUE.equals(Services.PLATFORM.getOrNull(p, PaintAttachments.BLOCK_FORM));
        put(p, PaintAttachments.POSING, false);
        put(p, PaintAttachments.POSE, -1);
        put(p, PaintAttachments.BLOCK_FORM, false);
        put(p, PaintAttachments.LOCKED, false);
        put(p, PaintAttachments.LOCK_PITCH, 0f);
        put(p, PaintAttachments.LOCK_ROLL, 0f);
        put(p, PaintAttachments.FROZEN_FRAME, FrozenFrame.NONE);
        put(p, PaintAttachments.CRAWLING, false);
        p.refreshDimensions();
        if (held && p instanceof ServerPlayer sp) Services.PLATFORM.sendToClient(sp, ForceExitPayload.INSTANCE);
    }

    /**
     * A pose from the pose wheel: a negative pose stands up, 8 is block form (needs a chameleon
     * helmet), the rest need a full chameleon set; donor poses fall back to pose 0 without the
     * perk. A locked player only takes a pose that fits where they are.
     */
    public static void handlePose(PosePayload payload, ServerPlayer sp) {
        int pose = payload.pose();
        if (pose < 0) {
            stopPose(sp);
            return;
        }
        if (!Rooms.mayDisguise(sp) || pose >= PoseDefs.COUNT) return;
        if (pose == BLOCK_POSE) {
            if (!ChameleonArmor.wearsAnyHelmet(sp)) {
                tell(sp, "meccha.pose.block_needs_helmet");
                return;
            }
        } else if (!ChameleonArmor.fullCoverage(sp)) {
            tell(sp, "meccha.pose.need_armor");
            return;
        } else {
            int gated = DonorFeatures.gatePose(sp.getUUID(), pose);
            if (gated != pose) tell(sp, "meccha.pose.donor");
            pose = gated;
        }
        Optional<Vec3> spot = Optional.of(sp.position());
        if (locked(sp)) {
            spot = BodyClip.findValidPosition(sp.level(), sp.position(), lockYaw(sp), tilt(sp, PaintAttachments.LOCK_PITCH),
                    tilt(sp, PaintAttachments.LOCK_ROLL), pose, sp.getScale());
            if (spot.isEmpty()) {
                tell(sp, "meccha.pose.clipped");
                return;
            }
        }
        boolean wasBlock = Boolean.TRUE.equals(Services.PLATFORM.getOrNull(sp, PaintAttachments.BLOCK_FORM));
        clearProp(sp);
        if (pose == BLOCK_POSE) {
            put(sp, PaintAttachments.BLOCK_FORM, true);
            put(sp, PaintAttachments.POSING, false);
            put(sp, PaintAttachments.POSE, BLOCK_POSE);
        } else {
            put(sp, PaintAttachments.BLOCK_FORM, false);
            put(sp, PaintAttachments.POSING, true);
            put(sp, PaintAttachments.POSE, pose);
        }
        sp.refreshDimensions();
        if (wasBlock != (pose == BLOCK_POSE)) {
            ArmorPaintHandler.updateShrink(sp);
            GlobalSettings.applyNametagTeam(sp);
        }
        if (!spot.get().equals(sp.position())) LockTick.reanchor(sp, spot.get());
        MecchaAdvancements.award(sp, pose == BLOCK_POSE ? MecchaAdvancements.BLOCK : MecchaAdvancements.POSE);
    }

    /** Stands up: no pose and no block form; a lock stays. */
    private static void stopPose(ServerPlayer sp) {
        boolean wasBlock = Boolean.TRUE.equals(Services.PLATFORM.getOrNull(sp, PaintAttachments.BLOCK_FORM));
        put(sp, PaintAttachments.POSING, false);
        put(sp, PaintAttachments.POSE, -1);
        put(sp, PaintAttachments.BLOCK_FORM, false);
        put(sp, PaintAttachments.FROZEN_FRAME, FrozenFrame.NONE);
        sp.refreshDimensions();
        if (wasBlock) {
            ArmorPaintHandler.updateShrink(sp);
            GlobalSettings.applyNametagTeam(sp);
        }
    }

    /**
     * Locks in place with a body yaw (a freeze also keeps the animation frame as the pose), or
     * unlocks. Locking needs a full chameleon set, block form or a prop, and a spot the clip guard
     * accepts; the nearest such spot is taken.
     */
    public static void handleLock(LockPayload payload, ServerPlayer sp) {
        if (!payload.locked()) {
            unlock(sp);
            return;
        }
        if (!Rooms.mayDisguise(sp) || !Float.isFinite(payload.yaw())) return;
        boolean block = Boolean.TRUE.equals(Services.PLATFORM.getOrNull(sp, PaintAttachments.BLOCK_FORM));
        boolean prop = inProp(sp);
        if (!block && !prop && !ChameleonArmor.fullCoverage(sp)) {
            tell(sp, "meccha.pose.need_armor");
            Services.PLATFORM.sendToClient(sp, ForceExitPayload.INSTANCE);
            return;
        }
        float yaw = Mth.wrapDegrees(payload.yaw());
        Optional<Vec3> spot = Optional.of(sp.position());
        if (!prop) {
            int pose = block ? BLOCK_POSE : payload.freeze() ? -1 : currentPose(sp);
            spot = BodyClip.findValidPosition(sp.level(), sp.position(), yaw, 0f, 0f,
                    BodyClip.measuredPose(sp, pose), sp.getScale());
            if (spot.isEmpty()) {
                tell(sp, "meccha.pose.clipped");
                Services.PLATFORM.sendToClient(sp, ForceExitPayload.INSTANCE);
                return;
            }
        }
        put(sp, PaintAttachments.LOCKED, true);
        put(sp, PaintAttachments.LOCK_YAW, yaw);
        put(sp, PaintAttachments.LOCK_PITCH, 0f);
        put(sp, PaintAttachments.LOCK_ROLL, 0f);
        if (payload.freeze() && !block && !prop) {
            put(sp, PaintAttachments.POSING, true);
            put(sp, PaintAttachments.POSE, -1);
            put(sp, PaintAttachments.FROZEN_FRAME, payload.frame());
        }
        sp.refreshDimensions();
        LockTick.reanchor(sp, spot.get());
    }

    /** Unlocks; a frozen frame ends with the lock. */
    private static void unlock(ServerPlayer sp) {
        put(sp, PaintAttachments.LOCKED, false);
        put(sp, PaintAttachments.LOCK_PITCH, 0f);
        put(sp, PaintAttachments.LOCK_ROLL, 0f);
        if (Boolean.TRUE.equals(Services.PLATFORM.getOrNull(sp, PaintAttachments.POSING)) && currentPose(sp) < 0) {
            put(sp, PaintAttachments.POSING, false);
            put(sp, PaintAttachments.FROZEN_FRAME, FrozenFrame.NONE);
        }
        sp.refreshDimensions();
    }

    /**
     * The rotate gizmo: axis 0 is the locked body's yaw, 1 its pitch, 2 its roll (tilts up to
     * 90°). When a turn ends, a tilt the clip guard refuses is straightened again.
     */
    public static void handleSetOrient(SetOrientPayload payload, ServerPlayer sp) {
        if (!locked(sp) || !Rooms.mayDisguise(sp) || !Float.isFinite(payload.value())) return;
        switch (payload.axis()) {
            case 0 -> put(sp, PaintAttachments.LOCK_YAW, Mth.wrapDegrees(payload.value()));
            case 1 -> put(sp, PaintAttachments.LOCK_PITCH, Mth.clamp(payload.value(), -MAX_TILT, MAX_TILT));
            case 2 -> put(sp, PaintAttachments.LOCK_ROLL, Mth.clamp(payload.value(), -MAX_TILT, MAX_TILT));
            default -> {
                return;
            }
        }
        if (!payload.end() || inProp(sp)) return;
        Optional<Vec3> spot = BodyClip.findValidPosition(sp.level(), sp.position(), lockYaw(sp),
                tilt(sp, PaintAttachments.LOCK_PITCH), tilt(sp, PaintAttachments.LOCK_ROLL),
                BodyClip.measuredPose(sp, formPose(sp)), sp.getScale());
        if (spot.isEmpty()) {
            put(sp, PaintAttachments.LOCK_PITCH, 0f);
            put(sp, PaintAttachments.LOCK_ROLL, 0f);
            tell(sp, "meccha.pose.clipped");
        } else if (!spot.get().equals(sp.position())) {
            LockTick.reanchor(sp, spot.get());
        }
    }

    /**
     * The move gizmo: on release, the locked player is moved by the offset (at most a block, and
     * not through a wall), to a spot the clip guard accepts. The press sends a zero move, ignored.
     */
    public static void handleMove(MovePayload payload, ServerPlayer sp) {
        if (!payload.end() || !locked(sp) || !Rooms.mayDisguise(sp)) return;
        Vec3 d = new Vec3(payload.dx(), payload.dy(), payload.dz());
        if (!Double.isFinite(d.x) || !Double.isFinite(d.y) || !Double.isFinite(d.z) || d.lengthSqr() < 1.0e-6) return;
        if (d.length() > MAX_MOVE) d = d.normalize().scale(MAX_MOVE);
        Vec3 from = sp.position();
        Vec3 mid = new Vec3(0, sp.getBbHeight() / 2.0, 0);
        for (int i = 1; i <= 4; i++) {
            if (BodyClip.insideBlock(sp.level(), from.add(d.scale(i / 4.0)).add(mid))) {
                tell(sp, "meccha.pose.clipped");
                return;
            }
        }
        Vec3 target = from.add(d);
        if (inProp(sp)) {
            if (sp.level().noCollision(sp, sp.getBoundingBox().move(d))) LockTick.reanchor(sp, target);
            else tell(sp, "meccha.pose.clipped");
            return;
        }
        Optional<Vec3> spot = BodyClip.findValidPosition(sp.level(), target, lockYaw(sp),
                tilt(sp, PaintAttachments.LOCK_PITCH), tilt(sp, PaintAttachments.LOCK_ROLL),
                BodyClip.measuredPose(sp, formPose(sp)), sp.getScale());
        if (spot.isPresent()) LockTick.reanchor(sp, spot.get());
        else tell(sp, "meccha.pose.clipped");
    }

    /** Pushes the locked player up against the nearest wall (no payload data: their own pose and yaw). */
    public static void handleNudge(NudgePayload payload, ServerPlayer sp) {
        if (!locked(sp) || !Rooms.mayDisguise(sp) || inProp(sp)) return;
        Vec3 to = BodyClip.snapToWall(sp.level(), sp.position(), lockYaw(sp), BodyClip.measuredPose(sp, formPose(sp)));
        if (!to.equals(sp.position())) LockTick.reanchor(sp, to);
    }

    /** Toggles the forced crawl. */
    public static void handleCrawl(CrawlPayload payload, ServerPlayer sp) {
        if (sp.isSpectator()) return;
        put(sp, PaintAttachments.CRAWLING, !Boolean.TRUE.equals(Services.PLATFORM.getOrNull(sp, PaintAttachments.CRAWLING)));
        sp.refreshDimensions();
    }

    /** The mini/full body size while disguised. */
    public static void handleSetSize(SetSizePayload payload, ServerPlayer sp) {
        put(sp, PaintAttachments.SIZE_MINI, payload.mini());
        ArmorPaintHandler.updateShrink(sp);
    }

    /** The hider's whistle key (the decoy when sneaking in a room that allows decoys). */
    public static void handleProvoke(ProvokePayload payload, ServerPlayer sp) {
        Rooms.provoke(sp);
    }

    /** Records whether the player's client runs a shader pack. */
    public static void handleShaderState(ShaderStatePayload payload, ServerPlayer sp) {
        SHADERS.put(sp, payload.active());
    }

    // ---------- rooms ----------

    /** Answers with the room list as this player sees it. */
    public static void handleRequestRooms(RequestRoomsPayload payload, ServerPlayer sp) {
        Rooms.push(sp);
    }

    /** One room config field from the room screens. */
    public static void handleRoomConfig(RoomConfigPayload payload, ServerPlayer sp) {
        Rooms.setConfig(sp, payload.field(), payload.value());
    }

    /**
     * The room screens' actions: {@code create "" <password>}, {@code join <room> [password]},
     * {@code leave}, {@code delete <room>}, {@code invite <name>}, {@code kick|ban <uuid>},
     * {@code role hider|seeker}, {@code spectate}, {@code start},
     * {@code arena use <name|none|*random*>}, {@code arena marker}, {@code arena clear}.
     */
    public static void handleRoomAction(RoomActionPayload payload, ServerPlayer sp) {
        String first = payload.first();
        String second = payload.second();
        switch (payload.what()) {
            case "create" -> Rooms.create(sp, first, second);
            case "join" -> Rooms.join(sp, first, second.isEmpty() ? null : second);
            case "leave" -> Rooms.leave(sp);
            case "delete" -> Rooms.delete(sp, first, true);
            case "invite" -> Rooms.invite(sp, first);
            case "kick", "ban" -> {
                UUID id = parseUuid(first);
                if (id != null) Rooms.kickMember(sp, id, "ban".equals(payload.what()));
            }
            case "role" -> {
                if ("hider".equals(first)) Rooms.setOwnRole(sp, Room.Role.HIDER);
                else if ("seeker".equals(first)) Rooms.setOwnRole(sp, Room.Role.SEEKER);
            }
            case "spectate" -> Rooms.spectate(sp);
            case "start" -> Rooms.start(sp, null);
            case "arena" -> {
                switch (first) {
                    case "use" -> Rooms.selectArena(sp, second);
                    case "marker" -> Rooms.markArea(sp);
                    case "clear" -> Rooms.clearArena(sp);
                    default -> {
                    }
                }
            }
            default -> {
            }
        }
    }

    private static UUID parseUuid(String s) {
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---------- arenas ----------

    /** A brushed corner of the room's free area. */
    public static void handleArenaCorner(ArenaCornerPayload payload, ServerPlayer sp) {
        Rooms.setArenaCornerAt(sp, payload.which() == 2 ? 2 : 1, payload.pos());
    }

    /** The arena editor (operators only, as its screen is). */
    public static void handleArenaEdit(ArenaEditPayload payload, ServerPlayer sp) {
        if (!isOp(sp)) return;
        Arenas.handleEdit(sp, payload.action(), payload.name(), payload.arg());
    }

    /** Sends a saved arena's preview PNG (empty when there is none). */
    public static void handlePreviewRequest(PreviewRequestPayload payload, ServerPlayer sp) {
        String arena = payload.arena();
        // Only saved arenas are looked up, so the name never reaches the file system otherwise.
        byte[] png = Arenas.exists(arena) ? Arenas.readPreview(arena) : new byte[0];
        Services.PLATFORM.sendToClient(sp, new PreviewDataPayload(arena, png));
    }

    /** An operator's preview shot of an arena: stored, then sent back so their screens show it. */
    public static void handleArenaPreview(ArenaPreviewPayload payload, ServerPlayer sp) {
        if (!isOp(sp)) return;
        if (Arenas.storePreview(payload.arena(), payload.png())) {
            Services.PLATFORM.sendToClient(sp, new PreviewDataPayload(payload.arena(), payload.png()));
        } else {
            tell(sp, "meccha.arena.preview_rejected");
        }
    }

    // ---------- chat actions and the version check ----------

    /** Whether a chat-button action comes too soon after the player's last one. */
    public static boolean chatActionThrottled(ServerPlayer sp) {
        return throttled(LAST_CHAT_ACTION, sp, CHAT_ACTION_GAP);
    }

    /**
     * Runs on the client: the reason to disconnect when the server's mod version is not this
     * client's, else empty.
     */
    public static Optional<Component> versionMismatch(String serverVersion) {
        if (serverVersion == null || serverVersion.equals(QuavoNix.VERSION)) return Optional.empty();
        return Optional.of(Component.translatable("meccha.disconnect.version", serverVersion, QuavoNix.VERSION));
    }

    // ---------- helpers ----------

    /** True when the player's last stamp is under {@code gap} ticks old; otherwise stamps now. */
    private static boolean throttled(Map<ServerPlayer, Integer> last, ServerPlayer sp, int gap) {
        MinecraftServer server = sp.level().getServer();
        int now = server == null ? 0 : server.getTickCount();
        Integer prev = last.get(sp);
        if (prev != null && now - prev < gap && now >= prev) return true;
        last.put(sp, now);
        return false;
    }

    /** Writes an attachment only when it changes, so no needless sync goes out. */
    private static <T> void put(Entity e, MecchaAttachment<T> attachment, T value) {
        if (!value.equals(Services.PLATFORM.get(e, attachment))) Services.PLATFORM.set(e, attachment, value);
    }

    private static boolean locked(ServerPlayer sp) {
        return Boolean.TRUE.equals(Services.PLATFORM.getOrNull(sp, PaintAttachments.LOCKED));
    }

    private static boolean inProp(ServerPlayer sp) {
        Integer prop = Services.PLATFORM.getOrNull(sp, PaintAttachments.PROP);
        return prop != null && prop >= 0;
    }

    /** The pose shown: the posed id while posing, else -1 (standing or a frozen frame). */
    private static int currentPose(ServerPlayer sp) {
        if (!Boolean.TRUE.equals(Services.PLATFORM.getOrNull(sp, PaintAttachments.POSING))) return -1;
        Integer pose = Services.PLATFORM.getOrNull(sp, PaintAttachments.POSE);
        return pose == null ? -1 : pose;
    }

    /** The clip box to measure: block form, else the current pose. */
    private static int formPose(ServerPlayer sp) {
        return Boolean.TRUE.equals(Services.PLATFORM.getOrNull(sp, PaintAttachments.BLOCK_FORM))
                ? BLOCK_POSE : currentPose(sp);
    }

    private static float lockYaw(ServerPlayer sp) {
        Float yaw = Services.PLATFORM.getOrNull(sp, PaintAttachments.LOCK_YAW);
        return yaw == null ? sp.getYRot() : yaw;
    }

    private static float tilt(ServerPlayer sp, MecchaAttachment<Float> attachment) {
        Float v = Services.PLATFORM.getOrNull(sp, attachment);
        return v == null ? 0f : v;
    }

    private static boolean isOp(ServerPlayer sp) {
        return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(sp.createCommandSourceStack());
    }

    private static void tell(ServerPlayer sp, String key) {
        sp.sendSystemMessage(Component.translatable(key).withStyle(ChatFormatting.YELLOW), true);
    }
}
