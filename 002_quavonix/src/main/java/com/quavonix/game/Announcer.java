package com.quavonix.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavonix.QuavoNix;
import com.quavonix.platform.Services;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Periodically posts the announcements configured in
 * {@code meccha_chameleon/announcements.json} (inside the platform config directory) to all
 * online players, cycling through the list. Style codes use {@code &} (e.g. {@code &e} yellow,
 * {@code &l}, {@code &r} reset) and are converted to real {@code §} codes.
 *
 * <p>The interval is measured in <em>server ticks</em> (not the wall clock), so server lag
 * also slows the announcements.
 */
public final class Announcer {
    /**
     * Public fields with defaults: Gson fills them from the file, and fields absent from the JSON
     * keep these defaults.
     */
    public static final class Config {
        public boolean enabled = true;
        /** Seconds between announcements (converted to server ticks when scheduling). */
        public int intervalSeconds = 900;
        public String prefix = "&6[Meccha] &r";
        /** Messages are plain text. A clickable anchor can be embedded with markdown-style
         * link syntax: [&byour text&b](https://example.com) — clicking that part opens the URL.
         * Bare http(s) URLs are made clickable as well. Style codes (&x) are supported both
         * inside and outside the anchor; codes inside the URL are stripped. */
        public List<String> messages = List.of(
            "&aWelcome! &fType &e/meccha &fto create or join a room and play.",
            "&b&lEvents! &fWe run big hide-and-seek nights &7(this Saturday is the next one)&f. &e100 slots, first come first served &7—&f grab yours on [&9&nDiscord&r&f](https://invite.example/community)&f.",
            "&bJoin the community & find teammates on [&9&nDiscord&r&b](https://invite.example/community)&b!",
            "&dLove the game? Play the original on [&6&nSteam&r&d](https://store.example/app/game/)&d.",
            "&fFound a bug? Report it on the [&9&nDiscord&r&f](https://invite.example/community) (read the guidelines first).",
            "&aPlay survival with us too! &fJoin &e203.0.113.10:25510 &7(Fabric 26.2, modpack installed)&f.",
            "&eTip: &fpaint your body to match the room, strike a pose (R), then freeze!",
            "&aYou're a creator? &fPlease credit the mod in your video description or pinned comment, and join our [&9&nDiscord&r&f](https://invite.example/community)! Thanks! &d<3"
        );
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Config config = new Config();
    private static int index;
    /** Tick at which the last announcement fired; -1 = none yet (fire on the first tick). */
    private static int lastFireTick = -1;

    private Announcer() {}

    private static Path file() {
        return Services.PLATFORM.configDir().resolve("meccha_chameleon").resolve("announcements.json");
    }

    public static void load() {
        // Reloading starts the rotation over at the first message.
        index = 0;
        // Restart the schedule: the next eligible tick fires the first message again.
        lastFireTick = -1;
        try {
            Path f = file();
            if (Files.exists(f)) {
                Config c = GSON.fromJson(Files.readString(f), Config.class);
                // Gson returns null for an empty file; the config already in memory is then kept.
                if (c != null) config = c;
            } else {
                // With no file, the defaults are written out so there is something to edit.
                config = new Config();
                Files.createDirectories(f.getParent());
                Files.writeString(f, GSON.toJson(config));
            }
        } catch (Exception ex) {
            QuavoNix.LOGGER.warn("[Meccha] Could not load announcements: {}", ex.toString());
            // Any read, parse or write failure falls back to the built-in defaults.
            config = new Config();
        }
    }

    /** Called once per server tick; timing follows server TPS. */
    public static void tick(MinecraftServer server) {
        if (!GlobalSettings.announcements()) return;                 // global off-switch
        if (config == null || !config.enabled || config.messages == null
                || config.messages.isEmpty() || config.intervalSeconds <= 0) return;
        // Returning here leaves lastFireTick untouched, so once the interval has passed, the first
        // tick with a player online fires at once.
        if (server.getPlayerList().getPlayerCount() == 0) return;    // nobody online to see it

        int now = server.getTickCount();
        // Assumes 20 ticks per second, e.g. 900 s gives 18000 ticks.
        int interval = config.intervalSeconds * 20;                  // re-read each tick so a reloaded value applies immediately
        // A lastFireTick of -1 skips the interval check, so the first eligible tick fires.
        if (lastFireTick >= 0 && now - lastFireTick < interval) return;
        lastFireTick = now;

        // floorMod keeps the index in range after a reload shrinks the list, and after index wraps
        // negative past Integer.MAX_VALUE.
        String raw = config.messages.get(Math.floorMod(index, config.messages.size()));
        index++;
        // Codes are converted before parsing, so the link pattern sees § codes, which is why URLs
        // go through stripCodes.
        Component msg = build(color((config.prefix == null ? "" : config.prefix) + raw));

        // Everyone online gets the message.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) p.sendSystemMessage(msg);
    }

    /**
     * Every '&' followed by a style code character becomes '§'; any other '&' stays literal.
     */
    private static String color(String s) { return s.replaceAll("&(?=[0-9a-fk-orA-FK-OR])", "§"); }

    /** [anchor text](https://url) — the markdown-style clickable anchor, or a bare URL. */
    private static final Pattern LINK = Pattern.compile("\\[([^\\]]+)\\]\\(([^)]+)\\)|(https?://\\S+)");

    /** Builds the outgoing component, turning anchors (or bare URLs) into clickable
     *  open-URL components; the rest stays plain text. */
    private static Component build(String s) {
        net.minecraft.network.chat.MutableComponent out = Component.empty();
        Matcher m = LINK.matcher(s);
        int last = 0;
        while (m.find()) {
            // Text between matches is appended as a plain literal.
            if (m.start() > last)
                out.append(Component.literal(s.substring(last, m.start())));
            // The anchor label keeps its style codes; only the target is stripped.
            if (m.group(1) != null) out.append(link(m.group(1), stripCodes(m.group(2)), false));
            else {
                // A bare URL is both label and target, so it is stripped once and used twice.
                String url = stripCodes(m.group(3));
                out.append(link(url, url, true));
            }
            last = m.end();
        }
        if (last < s.length()) out.append(Component.literal(s.substring(last)));
        return out;
    }

    private static String stripCodes(String s) { return s.replaceAll("§.", ""); }

    /** A clickable component: opens {@code url} on click, hover-tooltips the address.
     *  Bare URLs (not markdown anchors) get the conventional aqua + underline styling. */
    private static Component link(String label, String url, boolean styleAsLink) {
        // The target must parse as a URI; otherwise the label is shown as plain text.
        final URI uri;
        try { uri = URI.create(url); } catch (IllegalArgumentException e) { return Component.literal(label); }
        return Component.literal(label).withStyle((UnaryOperator<Style>) st -> {
            Style styled = st
                .withClickEvent(new ClickEvent.OpenUrl(uri))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal("Open " + url)));
            // Anchors keep their own inline styling; only bare URLs get forced aqua and underline.
            return styleAsLink
                ? styled.withColor(ChatFormatting.AQUA).withUnderlined(true)
                : styled;
        });
    }
}
