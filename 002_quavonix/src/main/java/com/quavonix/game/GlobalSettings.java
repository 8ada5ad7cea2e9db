package com.quavonix.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavonix.QuavoNix;
import com.quavonix.item.ChameleonArmor;
import com.quavonix.network.GlobalSettingsPayload;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

/**
 * Operator-tunable global behaviour. Read on the server and mirrored to clients over
 * {@link GlobalSettingsPayload} so client visuals stay in step.
 *
 * <p>Nametag, locator and shadow hiding and suffocation immunity all default ON.
 */
public final class GlobalSettings {
    private GlobalSettings() {}

    private static boolean nametagHiding = true;
    private static boolean locatorHiding = true;
    private static boolean shadowHiding = true;
    private static boolean suffocationImmunity = true;
    private static boolean flatPaint = true;
    private static boolean roundAdventure = true;
    private static boolean teleportHome = true;
    private static boolean freeArena = true;
    private static boolean topSidebar = false;
    private static boolean revealHitboxes = false;
    private static boolean allowSpectate = true;
    /**
     * Clip Guard aggressiveness: 0 = Low, 1 = Medium, 2 = High.
     */
    private static ClipLevel clipGuard = ClipLevel.MEDIUM;
    private static boolean announcements = true;
    private static boolean kits = false;
    /**
     * Starter-kit re-claim cooldown, in hours. Only enforced when {@link #kits} is on; ops bypass it.
     * Defaults to 24h (one claim a day) — the live value is loaded from {@code meccha_settings.json}.
     */
    private static int kitCooldownHours = 24;
    private static boolean bots = true;

    /** Friendly clip-guard levels, grouped into families so "on/off"/"low/high" style aliases both work. */
    public enum ClipLevel {
        LOW,
        MEDIUM,
        HIGH;

        /** Lenient parse across the families above; unrecognised input yields {@code fallback}. */
        public static ClipLevel of(String s, ClipLevel fallback) {
            // A null input becomes "" and so yields the fallback. Locale.ROOT keeps case folding
            // the same under any default locale.
            return switch (s == null ? "" : s.toLowerCase(Locale.ROOT)) {
                case "low", "off", "false" -> LOW;
                case "medium", "mid" -> MEDIUM;
                case "high", "on", "true" -> HIGH;
                default -> fallback;
            };
        }

        /** The lowercase token used for config files and commands. */
        public String key() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
    private static boolean roomCreation = true;
    private static boolean mapRepo = true;

    public static boolean nametagHiding() { return nametagHiding; }
    public static boolean locatorHiding() { return locatorHiding; }
    public static boolean shadowHiding() { return shadowHiding; }
    public static boolean suffocationImmunity() { return suffocationImmunity; }
    /** Whether a chameleon's whole-body (brush) coat renders as flat cube faces (default on). */
    public static boolean flatPaint() { return flatPaint; }
    /** Adventure-mode round theme (default on). */
    public static boolean roundAdventure() { return roundAdventure; }

    /** Whether the Room screen's Home + Back (teleport) buttons are shown and enabled. */
    public static boolean teleportHome() { return teleportHome; }
    /** Free-roam arena (default on). */
    public static boolean freeArena() { return freeArena; }

    public static void setFreeArena(boolean v) { freeArena = v; save(); }
    /** Whether the round sidebar is rendered at the TOP of the screen instead of the vanilla right side. */
    public static boolean topSidebar() { return topSidebar; }
    public static void setTopSidebar(boolean v) { topSidebar = v; save(); }
    /** Debug aid: reveal hitboxes (default off). */
    public static boolean revealHitboxes() { return revealHitboxes; }
    public static void setRevealHitboxes(boolean v) { revealHitboxes = v; save(); }
    /** Whether eliminated seekers may spectate the survivors (default on). */
    public static boolean allowSpectate() { return allowSpectate; }
    public static void setAllowSpectate(boolean v) { allowSpectate = v; save(); }
    /** The current clip-guard aggressiveness (see {@link ClipLevel}). */
    public static ClipLevel clipGuard() { return clipGuard; }
    /** True if the clip-guard is at or above {@code m}. */
    public static boolean clipGuardAtLeast(ClipLevel m) { return clipGuard.ordinal() >= m.ordinal(); }

    /** Mirror the server's clip-guard level (ordinal 0/1/2) for client-side visuals. Does not save. */
    public static void applyFromServer(int ordinal) {
        ClipLevel[] levels = ClipLevel.values();
        // floorMod wraps any ordinal into range instead of throwing, so 3 maps to LOW and -1 to
        // HIGH. This relies on the enum keeping the order LOW, MEDIUM, HIGH, which payload() also
        // sends.
        clipGuard = levels[Math.floorMod(ordinal, levels.length)];
    }

    /** Set the clip-guard level and persist. */
    public static void setClipGuard(ClipLevel v) { clipGuard = v; save(); }
    /** Friendly match-event announcements (default on). */
    public static boolean announcements() { return announcements; }
    public static void setAnnouncements(boolean v) { announcements = v; save(); }
    /** Starter kits (default off). When on, a player can claim their own kit
     *  once per {@link #kitCooldownHours hours}; ops bypass the cooldown. */
    public static boolean kits() { return kits; }

    /** Starter-kit re-claim cooldown in hours (0 = no cooldown). */
    public static int kitCooldownHours() { return kitCooldownHours; }

    /** Starter-kit re-claim cooldown in milliseconds (0 = no cooldown). */
    public static long kitCooldownMs() { return kitCooldownHours * 60L * 60L * 1000L; }

    /** Set the starter-kit re-claim cooldown in hours and persist. Negative values are clamped to 0. */
    public static void setKitCooldownHours(int v) { kitCooldownHours = Math.max(0, v); save(); }

    public static void setKits(boolean v) { kits = v; save(); }
    /** Hostile-mob AI (default on). */
    public static boolean bots() { return bots; }
    /** Whether the map repository is enabled (default on). */
    public static boolean mapRepo() { return mapRepo; }

    public static void setMapRepo(boolean v) { mapRepo = v; save(); }
    /** Whether players may create their own rooms/arenas (default on). */
    public static boolean roomCreation() { return roomCreation; }

    public static void setRoomCreation(boolean v) { roomCreation = v; save(); }

    public static void setBots(boolean v) { bots = v; save(); }

    public static void setFlatPaint(boolean v) { flatPaint = v; save(); }

    public static void setRoundAdventure(boolean v) { roundAdventure = v; save(); }

    public static void setTeleportHome(boolean v) { teleportHome = v; save(); }

    public static void setNametagHiding(boolean v) { nametagHiding = v; save(); }
    public static void setLocatorHiding(boolean v) { locatorHiding = v; save(); }
    public static void setShadowHiding(boolean v) { shadowHiding = v; save(); }
    public static void setSuffocationImmunity(boolean v) { suffocationImmunity = v; save(); }

    // ------------------------------------------------------------------
    // Persistence: meccha_settings.json in the world save folder.
    // ------------------------------------------------------------------

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Path file;

    private static final class Data {
        /**
         * Boxed types let keys missing from the file read as null, so load keeps the default value
         * for them.
         */
        Boolean nametagHiding, locatorHiding, shadowHiding, suffocationImmunity,
                flatPaint, roundAdventure, teleportHome, freeArena, topSidebar, revealHitboxes,
                allowSpectate, clipGuard;
        /** Authoritative clip-guard level ("low"/"medium"/"high"); overrides the legacy {@link #clipGuard} bool. */
        String clipGuardLevel;
        Boolean announcements, kits;
        Integer kitCooldownHours;
        Boolean bots, roomCreation, mapRepo;
    }

    /** Load overrides from the world save folder. */
    public static void load(MinecraftServer server) {
        file = server.getWorldPath(LevelResource.ROOT).resolve("meccha_settings.json");
        nametagHiding = locatorHiding = shadowHiding = suffocationImmunity = true;
        flatPaint = roundAdventure = teleportHome = freeArena = allowSpectate = true;
        topSidebar = revealHitboxes = kits = false;
        clipGuard = ClipLevel.MEDIUM;
        announcements = bots = roomCreation = mapRepo = true;
        kitCooldownHours = 24;
        if (!Files.exists(file)) return;
        try {
            Data d = GSON.fromJson(Files.readString(file), Data.class);
            // Gson returns null for empty input, which leaves every setting at its default.
            if (d == null) return;
            if (d.nametagHiding != null) nametagHiding = d.nametagHiding;
            if (d.locatorHiding != null) locatorHiding = d.locatorHiding;
            if (d.shadowHiding != null) shadowHiding = d.shadowHiding;
            if (d.suffocationImmunity != null) suffocationImmunity = d.suffocationImmunity;
            if (d.flatPaint != null) flatPaint = d.flatPaint;
            if (d.roundAdventure != null) roundAdventure = d.roundAdventure;
            if (d.teleportHome != null) teleportHome = d.teleportHome;
            if (d.freeArena != null) freeArena = d.freeArena;
            if (d.topSidebar != null) topSidebar = d.topSidebar;
            if (d.revealHitboxes != null) revealHitboxes = d.revealHitboxes;
            if (d.allowSpectate != null) allowSpectate = d.allowSpectate;
            // Legacy bool: true maps to High, false to Low. The string, when present, is
            // authoritative and takes precedence.
            if (d.clipGuard != null) clipGuard = d.clipGuard ? ClipLevel.HIGH : ClipLevel.LOW;
            // The string is parsed with the value already loaded (legacy or default) as its
            // fallback, so an unrecognised string keeps that value.
            if (d.clipGuardLevel != null) clipGuard = ClipLevel.of(d.clipGuardLevel, clipGuard);
            if (d.announcements != null) announcements = d.announcements;
            if (d.kits != null) kits = d.kits;
            // Taken as-is, without the setter's clamp. A negative value gives a negative
            // kitCooldownMs, which Kits treats the same as no cooldown.
            if (d.kitCooldownHours != null) kitCooldownHours = d.kitCooldownHours;
            if (d.bots != null) bots = d.bots;
            if (d.roomCreation != null) roomCreation = d.roomCreation;
            if (d.mapRepo != null) mapRepo = d.mapRepo;
        } catch (Exception e) {
            // Fields applied before a failure stay applied, and later ones keep their default
            // values.
            QuavoNix.LOGGER.warn("[Meccha] Could not load settings: {}", e.toString());
        }
    }

    private static void save() {
        // Until load has run there is no path, so setters change memory only and nothing is
        // written.
        if (file == null) return;
        try {
            Data d = new Data();
            d.nametagHiding = nametagHiding;
            d.locatorHiding = locatorHiding;
            d.shadowHiding = shadowHiding;
            d.suffocationImmunity = suffocationImmunity;
            d.flatPaint = flatPaint;
            d.roundAdventure = roundAdventure;
            d.teleportHome = teleportHome;
            d.freeArena = freeArena;
            d.topSidebar = topSidebar;
            d.revealHitboxes = revealHitboxes;
            d.allowSpectate = allowSpectate;
            // Only the string form is written and the legacy boolean is left null, so after one
            // save the file carries just clipGuardLevel.
            d.clipGuardLevel = clipGuard.key();
            d.announcements = announcements;
            d.kits = kits;
            d.kitCooldownHours = kitCooldownHours;
            d.bots = bots;
            d.roomCreation = roomCreation;
            d.mapRepo = mapRepo;
            // Creates the world folder if it is absent, so the write does not fail.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(d));
        } catch (Exception e) {
            QuavoNix.LOGGER.warn("[Meccha] Could not save settings: {}", e.toString());
        }
    }

    /* -------- sync -------- */

    public static GlobalSettingsPayload payload() {
        // Arguments are positional and must match the GlobalSettingsPayload constructor. Only
        // these settings reach clients, and clip guard goes as its ordinal for applyFromServer.
        return new GlobalSettingsPayload(
                nametagHiding, locatorHiding, shadowHiding, suffocationImmunity,
                flatPaint, revealHitboxes, allowSpectate, roomCreation, clipGuard.ordinal());
    }

    public static void syncTo(ServerPlayer p) {
        Services.PLATFORM.sendToClient(p, payload());
    }

    public static void syncAll(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Services.PLATFORM.sendToClient(p, payload());
        }
    }

    /* -------- locator hiding -------- */

    /** ADD_MULTIPLIED_TOTAL of -1 drives waypoint_transmit_range to 0. */
    private static final Identifier LOCATOR_HIDE_ID =
            Identifier.fromNamespaceAndPath("meccha_chameleon", "locator_hide");
    /**
     * ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount), so -1 gives value × 0 = 0.
     */
    private static final AttributeModifier LOCATOR_HIDE = new AttributeModifier(
            LOCATOR_HIDE_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    /** Toggle the invisibility-to-locator-bar modifier for a player (idempotent). */
    public static void applyLocator(Player player) {
        AttributeInstance attr = player.getAttribute(Attributes.WAYPOINT_TRANSMIT_RANGE);
        if (attr == null) return;
        // Removing first makes repeated calls safe and also clears the modifier once the player no
        // longer qualifies.
        attr.removeModifier(LOCATOR_HIDE_ID);
        if (locatorHiding && ChameleonArmor.isFullChameleon(player)) {
            attr.addTransientModifier(LOCATOR_HIDE);
        }
    }

    public static void reapplyLocatorAll(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) applyLocator(p);
    }

    /* -------- nametag hiding via scoreboard team -------- */

    /** Held by disguised players; nametags never visible. */
    public static final String HIDE_TEAM = "meccha_np";
    /** Held by the seeker during a round; nametag hidden from other teams. */
    public static final String SEEK_TEAM = "meccha_seek";

    /** Sync a player's team membership to their current disguise state; team options auto-replicate. */
    public static void applyNametagTeam(Player player) {
        // Client-side players are ignored because the scoreboard is changed only on the server.
        if (!(player instanceof ServerPlayer sp)) return;
        net.minecraft.server.MinecraftServer server = sp.level().getServer();
        if (server == null) return;
        Scoreboard sb = server.getScoreboard();

        // HIDE_TEAM: never-visible nametags, collisions on — for disguised players.
        PlayerTeam hideTeam = sb.getPlayerTeam(HIDE_TEAM);
        // Options are set only when the team is created, so a team that already exists with this
        // name keeps its own options.
        if (hideTeam == null) {
            hideTeam = sb.addPlayerTeam(HIDE_TEAM);
            hideTeam.setNameTagVisibility(Team.Visibility.NEVER);
            hideTeam.setCollisionRule(Team.CollisionRule.ALWAYS);
        }
        // SEEK_TEAM: nametag hidden from other teams, collisions on — for the seeker.
        PlayerTeam seekTeam = sb.getPlayerTeam(SEEK_TEAM);
        // As with the hide team, options are applied only on creation.
        if (seekTeam == null) {
            seekTeam = sb.addPlayerTeam(SEEK_TEAM);
            seekTeam.setNameTagVisibility(Team.Visibility.HIDE_FOR_OTHER_TEAMS);
            seekTeam.setCollisionRule(Team.CollisionRule.ALWAYS);
        }

        // getOrNull may return null, so the comparison treats a missing attachment as not in block
        // form.
        boolean disguised = ChameleonArmor.isFullChameleon(sp)
                || Boolean.TRUE.equals(Services.PLATFORM.getOrNull(sp, PaintAttachments.BLOCK_FORM));
        boolean seeker = isSeekerInRound(sp);
        // Seeker → seekTeam; disguised players → hideTeam (when nametag hiding is on); others → none.
        PlayerTeam target = seeker ? seekTeam
                : (nametagHiding && disguised ? hideTeam : null);
        String name = sp.getScoreboardName();
        PlayerTeam current = sb.getPlayersTeam(name);
        // Only players with no team or in one of these two teams are moved. A player on any other
        // team is never reassigned or removed.
        boolean ours = current == hideTeam || current == seekTeam;
        if (target != null) {
            if (current == null || (ours && current != target)) sb.addPlayerToTeam(name, target);
        } else if (ours) {
            sb.removePlayerFromTeam(name, current);
        }
    }

    private static boolean isSeekerInRound(ServerPlayer sp) {
        com.quavonix.game.Room room = com.quavonix.game.Rooms.roomOf(sp);
        return room != null && room.isSeeker(sp.getUUID());
    }

    public static void reapplyNametagAll(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) applyNametagTeam(p);
    }
}
