package com.quavonix.game;

import com.quavonix.item.PowerItem;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundTrackedWaypointPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.waypoints.Waypoint;

/** The seeker's powers: seven active abilities and their cooldowns.
 *
 *  <p>Every power answers the seeker privately (action bar, particles, sounds):
 *  SNIFF (nearest hider distance, rounded to 3 blocks), SONAR and COMPASS (a directional
 *  waypoint; COMPASS also aims the compass item and later warns its target),
 *  PULSE (knocks nearby hiders back), BOMB (a thrown blast that spotlights hiders near
 *  where it lands), TRAIL (a particle line along a hider's movement trail),
 *  MONO (spotlights hiders painted almost entirely in one colour). */
public final class Powers {

    /** Everything a seeker can cast. huntPct is the share of the seek clock used
     *  for the auto cooldown. */
    public enum Power {
        /**
         * Ordinals index room.config().powerCd, so insert new powers at the end only.
         */
        SNIFF("sniff", 10),
        SONAR("sonar", 16),
        PULSE("pulse", 20),
        COMPASS("compass", 28),
        BOMB("bomb", 36),
        TRAIL("trail", 44),
        MONO("mono", 50);

        /** Lang key suffix: meccha.power.<key>. */
        public final String key;
        public final int huntPct;

        Power(String key, int huntPct) {
            this.key = key;
            this.huntPct = huntPct;
        }

        public String nameKey() { return "meccha.power." + key; }
    }

    public static final Power[] ALL = Power.values();
    public static final int COUNT = ALL.length;
    public static final int MAX_SLOTS = 3;

    // auto-cooldown scaling (a positive configured powerCd bypasses these)
    private static final double FACTOR_PIVOT = 4.0;   // hiders-per-hunter where the factor is 1.0
    private static final double FACTOR_MIN = 0.5;
    private static final double FACTOR_MAX = 2.0;
    private static final int MIN_COOLDOWN_SECS = 20;

    private static final int SONAR_TICKS = 40;
    private static final int COMPASS_TICKS = 120;
    private static final int COMPASS_WARN_TICKS = 160;
    private static final double PULSE_RADIUS = 3.0;
    private static final double BOMB_RADIUS = 8.0;
    private static final int BOMB_REVEAL_TICKS = 80;
    private static final int MONO_REVEAL_TICKS = 100;
    private static final int MONO_PERCENT = 90;
    private static final int TRAIL_CUT = 10; // blocks of the freshest trail left undrawn

    private Powers() {}

    /** Effective cooldown: a positive configured cooldown (seconds) wins; otherwise auto-scaled. */
    public static int cooldownTicks(Room room, Power p) {
        int manual = room.config().powerCd[p.ordinal()];
        return manual > 0 ? manual * 20 : autoTicks(room, p);
    }

    /** Game-sized cooldown: ~huntPct% of one seek clock, stretched when the hiders
     *  outnumber the hunters and softened when they don't. Floored at 20s; never
     *  beyond one seek clock. */
    public static int autoTicks(Room room, Power p) {
        // The seek clock is never read as shorter than 20s. That makes the floor below always 20s
        // and keeps the clamp range valid.
        int seek = Math.max(MIN_COOLDOWN_SECS, room.config().seekSecs);
        // The max(1, ...) keeps zero hunters from dividing by zero. Zero living hiders gives 0,
        // which the clamp lifts to FACTOR_MIN.
        double perHunter = (double) room.livingHiderCount() / Math.max(1, room.hunterCount());
        double factor = Mth.clamp(perHunter / FACTOR_PIVOT, FACTOR_MIN, FACTOR_MAX);
        // Example: seek 300s, SNIFF (10%), 8 hiders and 1 hunter gives factor 2.0, so 300 * 0.10 *
        // 2.0 = 60s. With 2 hiders the factor is 0.5, giving 15s, which the clamp raises to 20s
        // (400 ticks).
        int secs = (int) Math.round(seek * p.huntPct / 100.0 * factor);
        int floor = Math.min(MIN_COOLDOWN_SECS, seek);
        return Mth.clamp(secs, floor, seek) * 20;
    }

    /** A seeker uses a power. Returns whether it fired. */
    public static boolean use(ServerPlayer seeker, Power p) {
        MinecraftServer server = seeker.level().getServer();
        Room room = Rooms.roomOf(seeker);
        // seekers only, during the seeking phase
        if (server == null || room == null || room.phase() != Room.Phase.SEEKING
                || !room.isSeeker(seeker.getUUID())) {
            deny(seeker, "meccha.power.not_now");
            return false;
        }
        if (!room.powerEnabled(p)) {
            deny(seeker, "meccha.power.disabled");
            return false;
        }
        // Every branch below relies on this list being non-empty.
        List<ServerPlayer> targets = room.livingHiders(server);
        if (targets.isEmpty()) {
            deny(seeker, "meccha.power.no_target");
            return false;
        }
        return switch (p) {
            case SNIFF -> sniff(seeker, targets);
            case SONAR -> sonar(seeker, targets);
            case PULSE -> pulse(seeker, targets);
            case COMPASS -> compass(server, seeker, room, targets);
            case BOMB -> bomb(seeker, targets);
            case TRAIL -> trail(seeker, room, targets);
            case MONO -> mono(seeker, targets);
        };
    }

    private static boolean sniff(ServerPlayer seeker, List<ServerPlayer> targets) {
        double best = Double.MAX_VALUE;
        for (ServerPlayer t : targets) {
            best = Math.min(best, seeker.position().distanceTo(t.position()));
        }
        // Example: 7.4 blocks is 2.47 steps of 3, which rounds to 2 and reports 6. best is finite
        // because use() only calls this with at least one target.
        int rounded = (int) (Math.round(best / 3.0) * 3L); // rounded to the nearest 3 blocks
        seeker.sendSystemMessage(
                Component.translatable("meccha.power.sniff.result", rounded).withStyle(ChatFormatting.AQUA), true);
        ding(seeker, Holder.direct(SoundEvents.FOX_SNIFF), 1.0f, 1.0f);
        return true;
    }

    private static boolean sonar(ServerPlayer seeker, List<ServerPlayer> targets) {
        for (ServerPlayer t : targets) {
            azimuth(seeker, t, 0x55FFFF, SONAR_TICKS);
        }
        ding(seeker, Holder.direct(SoundEvents.BEACON_ACTIVATE), 0.7f, 1.8f);
        return true;
    }

    private static boolean pulse(ServerPlayer seeker, List<ServerPlayer> targets) {
        ServerLevel level = seeker.level();
        int moved = 0;
        for (ServerPlayer other : targets) {
            // The seeker and spectators are never pushed.
            if (other == seeker || other.isSpectator()) {
                continue;
            }
            Vec3 away = other.position().subtract(seeker.position());
            double d = away.length();
            if (d > PULSE_RADIUS) {
                continue;
            }
            // A hider standing on the seeker has no usable direction, because a near-zero vector
            // can't be normalised. It is lifted straight up instead.
            Vec3 push = d < 0.01 ? new Vec3(0, 0.4, 0)
                    : away.normalize().scale(0.45).add(0, 0.25, 0);
            other.push(push.x, push.y, push.z);
            // A player's own client drives its motion. The server-side push only takes effect once
            // the new velocity is flagged and sent to that client.
            other.hurtMarked = true;
            other.connection.send(new ClientboundSetEntityMotionPacket(other));
            moved++;
        }
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, seeker.getX(), seeker.getY() + 1.0, seeker.getZ(),
                12, 1.5, 0.4, 1.5, 0);
        level.playSound(null, seeker.getX(), seeker.getY(), seeker.getZ(),
                SoundEvents.WIND_CHARGE_BURST, SoundSource.PLAYERS, 1.0f, 1.0f);
        seeker.sendSystemMessage(
                Component.translatable("meccha.power.pulse.result", moved).withStyle(ChatFormatting.AQUA), true);
        return true;
    }

    private static boolean compass(MinecraftServer server, ServerPlayer seeker, Room room, List<ServerPlayer> targets) {
        // The target is one random living hider, not the nearest.
        ServerPlayer target = targets.get(server.overworld().getRandom().nextInt(targets.size()));
        azimuth(seeker, target, 0xFFAA00, COMPASS_TICKS);
        COMPASSES.add(new Active(seeker.getUUID(), target.getUUID(), server.getTickCount() + COMPASS_TICKS));
        aimCompass(seeker, target);
        ding(seeker, Holder.direct(SoundEvents.AMETHYST_BLOCK_CHIME), 1.0f, 1.2f);
        // The warning fires 40 ticks after the marker and needle expire (160 versus 120). The
        // hider is told only once the seeker's lead is over.
        WARNINGS.add(new Warning(target.getUUID(), server.getTickCount() + COMPASS_WARN_TICKS));
        return true;
    }

    private static boolean bomb(ServerPlayer seeker, List<ServerPlayer> targets) {
        ServerLevel level = seeker.level();
        Vec3 pos = seeker.getEyePosition();
        Vec3 vel = seeker.getLookAngle().scale(1.1).add(0, 0.15, 0);
        // simulate the throw against the world (blocks only; fluids ignored)
        Vec3 landed = pos;
        // If nothing is hit within 80 steps, the last simulated point counts as the landing spot,
        // even in mid-air.
        for (int step = 0; step < 80; step++) {
            Vec3 next = landed.add(vel);
            HitResult hit = level.clip(new ClipContext(landed, next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, seeker));
            if (hit.getType() != HitResult.Type.MISS) {
                landed = hit.getLocation();
                break;
            }
            landed = next;
            vel = vel.add(0, -0.04, 0).scale(0.99);
            if (step % 4 == 0) {
                level.sendParticles(ParticleTypes.SMOKE, landed.x, landed.y, landed.z, 1, 0, 0, 0, 0);
            }
        }
        level.sendParticles(ParticleTypes.SONIC_BOOM, landed.x, landed.y + 0.5, landed.z, 1, 0, 0, 0, 0);
        level.playSound(null, landed.x, landed.y, landed.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.7f, 1.6f);
        int found = 0;
        for (ServerPlayer t : targets) {
            // Distance is measured from the hider's feet to the landing point.
            if (t.position().distanceTo(landed) <= BOMB_RADIUS) {
                reveal(seeker, t, BOMB_REVEAL_TICKS);
                found++;
            }
        }
        seeker.sendSystemMessage(
                Component.translatable("meccha.power.bomb.result", found)
                        .withStyle(found > 0 ? ChatFormatting.GREEN : ChatFormatting.GRAY), true);
        return true;
    }

    private static boolean trail(ServerPlayer seeker, Room room, List<ServerPlayer> targets) {
        MinecraftServer server = seeker.level().getServer();
        // only hiders with history to read
        List<ServerPlayer> withTrail = new ArrayList<>();
        for (ServerPlayer t : targets) {
            // A single sample gives no line to draw.
            if (room.trailOf(t.getUUID()).size() > 1) withTrail.add(t);
        }
        if (withTrail.isEmpty()) {
            deny(seeker, "meccha.power.no_target");
            return false;
        }
        ServerPlayer target = withTrail.get(server.overworld().getRandom().nextInt(withTrail.size()));
        List<Vec3> path = room.trailOf(target.getUUID());
        // The last sample is taken as the hider's latest position. Drawing runs from index 0
        // toward it.
        Vec3 end = path.get(path.size() - 1);
        ServerLevel level = seeker.level();
        // a private line of particles along every 3rd sample, stopping short of the
        // hider's latest position
        int drawn = 0;
        for (int i = 0; i < path.size(); i += 3) {
            Vec3 point = path.get(i);
            // The draw stops at the first sampled point within 10 blocks of the latest position. A
            // hider who passed near the current spot early on yields a short or empty line.
            if (point.distanceTo(end) < TRAIL_CUT) {
                break;
            }
            // Only this seeker is sent these particles.
            level.sendParticles(seeker, ParticleTypes.WAX_OFF, true, true,
                    point.x, point.y + 0.2, point.z, 6, 0.25, 0.1, 0.25, 0);
            drawn++;
        }
        ding(seeker, Holder.direct(SoundEvents.FOX_SNIFF), 1.0f, 0.7f);
        seeker.sendSystemMessage(
                Component.translatable(drawn > 0 ? "meccha.power.trail.result" : "meccha.power.trail.cold")
                        .withStyle(ChatFormatting.AQUA), true);
        return true;
    }

    private static boolean mono(ServerPlayer seeker, List<ServerPlayer> targets) {
        int found = 0;
        for (ServerPlayer t : targets) {
            if (isMonochrome(t)) {
                reveal(seeker, t, MONO_REVEAL_TICKS);
                found++;
            }
        }
        ding(seeker, Holder.direct(SoundEvents.FISHING_BOBBER_SPLASH), 1.0f, 1.0f);
        seeker.sendSystemMessage(
                Component.translatable("meccha.power.mono.result", found)
                        .withStyle(found > 0 ? ChatFormatting.GREEN : ChatFormatting.GRAY), true);
        return true;
    }

    /** Sampled-pixel read (stride 4) of the painted body; 90%+ one colour = "monochrome".
     *  A blank body is never monochrome. */
    private static boolean isMonochrome(ServerPlayer p) {
        BodyCanvas canvas = Services.PLATFORM.get(p, PaintAttachments.BODY_CANVAS);
        if (canvas == null) return false;
        // Only every 4th pixel of every 4th row is read, about 1/16 of the canvas.
        final int step = 4;
        final int maxColours = 48;
        int[] colours = new int[maxColours];
        int[] counts = new int[maxColours];
        int used = 0;
        int painted = 0;
        int[] pixels = canvas.pixels();
        int size = canvas.size();
        for (int y = 0; y < size; y += step) {
            int row = y * size;
            for (int x = 0; x < size; x += step) {
                int argb = pixels[row + x];
                // A zero ARGB value is unpainted and counts toward neither total.
                if (argb == 0) continue;
                painted++;
                int at = -1;
                for (int i = 0; i < used; i++) {
                    // Colours must match exactly, so two close shades count as different colours.
                    if (colours[i] == argb) {
                        at = i;
                        break;
                    }
                }
                if (at < 0) {
                    // Past 48 distinct colours the top colour can't be judged here, so the body is
                    // treated as busy.
                    if (used >= maxColours) return false; // too busy to be monochrome
                    colours[used] = argb;
                    counts[used] = 1;
                    used++;
                } else {
                    counts[at]++;
                }
            }
        }
        if (painted < 4) return false; // too little paint to read
        int top = 0;
        for (int i = 0; i < used; i++) top = Math.max(top, counts[i]);
        // This is integer arithmetic without division. Example: 18 of 20 painted samples in one
        // colour gives 1800 >= 1800, which is monochrome.
        return top * 100 >= painted * MONO_PERCENT;
    }

    // ---------- reveal bookkeeping ----------

    private record Active(UUID viewer, UUID target, int until) {}

    /** A scheduled warning: the compass's target is told a while after being aimed at. */
    private record Warning(UUID target, int at) {}

    private static final List<Active> REVEALS = new ArrayList<>();
    private static final List<Warning> WARNINGS = new ArrayList<>();

    /** Spotlight a hider for one seeker (bomb, mono) — refreshed on the tick sweep until it expires. */
    private static void reveal(ServerPlayer viewer, ServerPlayer target, int ticks) {
        MinecraftServer server = viewer.level().getServer();
        if (server == null) return;
        // The glow shows at once; the tick sweep keeps it on until expiry.
        GlowReveal.set(target, List.of(viewer), true);
        REVEALS.add(new Active(viewer.getUUID(), target.getUUID(), server.getTickCount() + ticks));
    }

    // ---------- lifecycle sweep (once per server tick) ----------

    public static void tick(MinecraftServer server) {
        int now = server.getTickCount();
        tickMarkers(server);
        tickCompasses(server);
        // reveals are re-asserted every 10 ticks and cleared once expired;
        // warnings fire once their time has come
        if (!REVEALS.isEmpty() && now % 10 == 0) {
            Iterator<Active> it = REVEALS.iterator();
            while (it.hasNext()) {
                Active a = it.next();
                ServerPlayer viewer = server.getPlayerList().getPlayer(a.viewer());
                ServerPlayer target = server.getPlayerList().getPlayer(a.target());
                if (viewer == null || target == null) {
                    it.remove();
                    continue;
                }
                boolean expired = now >= a.until();
                // An expired entry sends one final "off" before removal, so the glow ends for that
                // viewer.
                GlowReveal.set(target, List.of(viewer), !expired);
                if (expired) it.remove();
            }
        }
        // Warnings are checked every tick. A warning whose target is offline is discarded unsent.
        Iterator<Warning> it = WARNINGS.iterator();
        while (it.hasNext()) {
            Warning w = it.next();
            if (now < w.at()) {
                continue;
            }
            ServerPlayer target = server.getPlayerList().getPlayer(w.target());
            if (target != null) {
                target.sendSystemMessage(
                        Component.translatable("meccha.power.compass.warned").withStyle(ChatFormatting.RED), true);
                ding(target, SoundEvents.NOTE_BLOCK_BASS, 0.8f, 0.6f);
            }
            it.remove();
        }
    }

    // ---------- directional waypoint indicators ----------

    /** Push a tracked waypoint to `seeker` whose azimuth points toward `target`.
     *  Removed again after `ticks`. */
    private static void azimuth(ServerPlayer seeker, ServerPlayer target, int color, int ticks) {
        // horizontal direction as an in-world angle: the from-target vector rotated 90°
        Vec3 dir = seeker.position().subtract(target.position()).rotateClockwise90();
        float angle = (float) Mth.atan2(dir.z(), dir.x());
        // Every marker for the same hider shares this id, so removal can address it by target
        // alone.
        UUID id = markerId(target.getUUID());
        Waypoint.Icon icon = new Waypoint.Icon();
        icon.color = Optional.of(color);
        seeker.connection.send(ClientboundTrackedWaypointPacket.addWaypointAzimuth(id, icon, angle));
        MinecraftServer server = seeker.level().getServer();
        if (server != null) {
            MARKERS.add(new Active(seeker.getUUID(), target.getUUID(), server.getTickCount() + ticks));
        }
    }

    private static final List<Active> MARKERS = new ArrayList<>();
    /** COMPASSes track the target's live position: viewer + target + expiry
     *  (dropped once the target leaves). */
    private static final List<Active> COMPASSES = new ArrayList<>();

    private static void aimCompass(ServerPlayer seeker, ServerPlayer target) {
        for (int i = 0; i < seeker.getInventory().getContainerSize(); i++) {
            ItemStack st = seeker.getInventory().getItem(i);
            if (st.getItem() instanceof PowerItem pi && pi.power() == Power.COMPASS) {
                // A null target writes an empty tracker so the needle spins. tracked=false means
                // the target needs no lodestone block to persist.
                st.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(
                        target == null ? Optional.empty()
                                : Optional.of(GlobalPos.of(target.level().dimension(), target.blockPosition())),
                        false));
            }
        }
    }

    /** Swing every live COMPASS needle toward its target, dropping the ones that
     *  expire or lost their target (the needle returns to spinning). */
    private static void tickCompasses(MinecraftServer server) {
        int now = server.getTickCount();
        Iterator<Active> it = COMPASSES.iterator();
        while (it.hasNext()) {
            Active a = it.next();
            ServerPlayer seeker = server.getPlayerList().getPlayer(a.viewer());
            ServerPlayer target = server.getPlayerList().getPlayer(a.target());
            // A target that has logged off ends the compass early.
            boolean over = now >= a.until() || target == null;
            // While active, the needle is re-aimed at the target's current block every 10 ticks.
            // When the compass ends it is cleared once, if the seeker is online.
            if (seeker != null && (over || now % 10 == 0)) {
                aimCompass(seeker, over ? null : target);
            }
            if (over) {
                it.remove();
            }
        }
    }

    /** Deterministic per target, so every marker for the same hider shares one id. */
    private static UUID markerId(UUID target) {
        return UUID.nameUUIDFromBytes(("meccha:power:" + target).getBytes(StandardCharsets.UTF_8));
    }

    /** Drop the waypoints whose time's up. */
    static void tickMarkers(MinecraftServer server) {
        int now = server.getTickCount();
        Iterator<Active> it = MARKERS.iterator();
        while (it.hasNext()) {
            Active a = it.next();
            if (now < a.until()) {
                continue;
            }
            ServerPlayer viewer = server.getPlayerList().getPlayer(a.viewer());
            // An offline viewer gets no removal packet, but the entry is still dropped.
            // The shared id stays while a later marker for the same viewer and hider is still live.
            if (viewer != null && !outlived(a, now)) {
                viewer.connection.send(ClientboundTrackedWaypointPacket.removeWaypoint(markerId(a.target())));
            }
            it.remove();
        }
    }

    /** Whether another unexpired marker shares this one's viewer and target. */
    private static boolean outlived(Active a, int now) {
        for (Active o : MARKERS) {
            if (o != a && o.viewer().equals(a.viewer()) && o.target().equals(a.target()) && now < o.until()) {
                return true;
            }
        }
        return false;
    }

    // ---------- feedback ----------

    private static void deny(ServerPlayer p, String key) {
        p.sendSystemMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
    }

    private static void ding(ServerPlayer p, Holder<SoundEvent> sound, float vol, float pitch) {
        p.connection.send(new ClientboundSoundPacket(sound, SoundSource.PLAYERS,
                p.getX(), p.getY(), p.getZ(), vol, pitch, 0L));
    }
}
