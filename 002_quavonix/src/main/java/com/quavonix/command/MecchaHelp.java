/*
 * Builds a paged, clickable chat help as translatable components. show checks operator level once,
 * picks a page by a lowercased name, and each page starts with pageHeader (title, back button and
 * nav bar) followed by rows. Rows use one of three buttons: runButton runs a command string,
 * fillButton pastes an unfinished command into the chat box, and actionButton sends a ChatActions
 * custom-click payload instead of any command text. Operator pages are only hidden or refused here
 * for display; clicks on action buttons reach ChatActions.handle, which checks gamemaster
 * permission itself for every action except the whistle pick.
 */
package com.quavonix.command;

import com.quavonix.game.GlobalSettings;
import com.quavonix.game.Powers;
import com.quavonix.game.WhistleSounds;

import java.util.Locale;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /meccha help [page]} — paged, clickable in-game help. One overview page plus a
 * section page per area; the admin/arena pages are operator-only and there is a "global
 * settings" page that shows every global toggle with an [ON]/[OFF] button, so the server
 * can be configured from chat without typing a command. All text is translatable.
 *
 * Settings rows go through the shared {@code ChatActions.SETTING} custom-click plumbing
 * (the same click-a-link, no-typed-command path the arena/map pager uses) —
 * {@link com.quavonix.command.ChatActions#handle} re-checks operator permission
 * on click.
 */
public final class MecchaHelp {

    /**
     * Static-only helper; the private constructor keeps it from being instantiated.
     */
    private MecchaHelp() {
    }

    public static void show(ServerPlayer p, String page) {
        // Computed once and handed to every page, so the nav bar and the gate on operator pages
        // always agree for the same request.
        boolean op = Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(p.createCommandSourceStack());
        // A null page, an empty one or any unknown name falls through to the index. Locale.ROOT
        // keeps the lowercasing independent of the server locale, so "Arena" or "ARENA" both reach
        // the arena case.
        switch (page == null ? "" : page.toLowerCase(Locale.ROOT)) {
            case "play" -> playPage(p, op);
            case "room", "rooms" -> roomPage(p, op);
            case "look", "disguise", "disguises", "skin", "prop" -> lookPage(p, op);
            case "powers", "power" -> powersPage(p, op);
            // A non-operator asking for an operator page gets the red denied line, not the index,
            // so the request is answered rather than silently replaced.
            case "arena", "arenas" -> { if (op) arenaPage(p); else denied(p); }
            case "settings", "global", "globalsettings" -> { if (op) settingsPage(p); else denied(p); }
            case "admin" -> { if (op) adminPage(p); else denied(p); }
            default -> index(p, op);
        }
    }

    // --- pages ---

    private static void index(ServerPlayer p, boolean op) {
        p.sendSystemMessage(Component.translatable("meccha.help.header")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        // The index has no pageHeader of its own; it shows the header, a pick prompt, the nav bar
        // and a tip, four messages in all.
        p.sendSystemMessage(line("meccha.help.pick", ChatFormatting.GRAY));
        p.sendSystemMessage(navBar(op));
        p.sendSystemMessage(line("meccha.help.tip", ChatFormatting.DARK_GRAY));
    }

    private static void playPage(ServerPlayer p, boolean op) {
        pageHeader(p, "meccha.help.play.title", op);
        // Plain bullets carry explanation only; the clickable rows follow them.
        p.sendSystemMessage(bullet("meccha.help.play.goal"));
        p.sendSystemMessage(bullet("meccha.help.play.armor"));
        p.sendSystemMessage(bullet("meccha.help.play.paint"));
        p.sendSystemMessage(bullet("meccha.help.play.pose"));
        p.sendSystemMessage(bullet("meccha.help.play.keys"));
        p.sendSystemMessage(bullet("meccha.help.play.clone"));
        p.sendSystemMessage(bullet("meccha.help.play.seeker"));
        p.sendSystemMessage(bullet("meccha.help.play.sign"));
        // These commands take no argument, so a run button executes them directly on click.
        cmdRun(p, "/meccha whistle", "meccha.help.play.whistle");
        cmdRun(p, "/meccha kit", "meccha.help.play.kit");
        cmdRun(p, "/meccha stats", "meccha.help.play.stats");
        cmdRun(p, "/meccha spawn", "meccha.help.play.spawn");
    }

    private static void lookPage(ServerPlayer p, boolean op) {
        pageHeader(p, "meccha.help.look.title", op);
        p.sendSystemMessage(bullet("meccha.help.look.intro"));
        // Commands that need a typed value get fill buttons; the trailing space leaves the cursor
        // ready for the argument.
        cmdFill(p, "/meccha prop ", "meccha.help.look.prop");
        cmdFill(p, "/meccha skin ", "meccha.help.look.skin");
    }

    private static void powersPage(ServerPlayer p, boolean op) {
        pageHeader(p, "meccha.help.powers.title", op);
        p.sendSystemMessage(bullet("meccha.help.powers.intro"));
        p.sendSystemMessage(bullet("meccha.help.powers.draw"));
        p.sendSystemMessage(bullet("meccha.help.powers.wait"));
        // One row per entry of Powers.ALL, so a new power appears here automatically, but it needs
        // its name key and a "meccha.power.<key>.tip" translation or the raw key shows.
        for (Powers.Power pw : Powers.ALL) {
            p.sendSystemMessage(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.translatable(pw.nameKey()).withStyle(ChatFormatting.AQUA))
                    .append(Component.literal(" : ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.translatable("meccha.power." + pw.key + ".tip").withStyle(ChatFormatting.GRAY)));
        }
    }

    private static void roomPage(ServerPlayer p, boolean op) {
        pageHeader(p, "meccha.help.room.title", op);
        // Argument-free room commands run on click, while join, create, invite and role need a
        // name and are fill rows.
        cmdRun(p, "/meccha room list", "meccha.help.room.list");
        cmdFill(p, "/meccha room join ", "meccha.help.room.join");
        cmdRun(p, "/meccha room leave", "meccha.help.room.leave");
        cmdFill(p, "/meccha room create ", "meccha.help.room.create");
        cmdFill(p, "/meccha room invite ", "meccha.help.room.invite");
        cmdRun(p, "/meccha room accept", "meccha.help.room.accept");
        cmdFill(p, "/meccha room role ", "meccha.help.room.role");
        cmdRun(p, "/meccha room spectate", "meccha.help.room.spectate");
        cmdRun(p, "/meccha room config", "meccha.help.room.config");
        cmdRun(p, "/meccha room arena", "meccha.help.room.arena");
        cmdRun(p, "/meccha room start", "meccha.help.room.start");
        cmdRun(p, "/meccha room stop", "meccha.help.room.stop");
        cmdRun(p, "/meccha room delete", "meccha.help.room.delete");
    }

    private static void arenaPage(ServerPlayer p) {
        // Only reached after show confirmed operator level, so the header passes true and the nav
        // bar shows the operator buttons.
        pageHeader(p, "meccha.help.arena.title", true);
        p.sendSystemMessage(bullet("meccha.help.arena.intro"));
        p.sendSystemMessage(section("meccha.help.arena.s1"));
        // Action rows send a ChatActions payload rather than the command string; the visible label
        // and hover still show the equivalent command, so the text matches what a player could
        // type.
        cmdAction(p, "/meccha arena pos1", ChatActions.ARENA_POS1, "meccha.help.arena.pos1");
        cmdAction(p, "/meccha arena pos2", ChatActions.ARENA_POS2, "meccha.help.arena.pos2");
        cmdAction(p, "/meccha arena start", ChatActions.ARENA_START, "meccha.help.arena.start");
        // Anything needing an arena or file name stays a fill row, because the click payloads here
        // carry no name.
        cmdFill(p, "/meccha arena save ", "meccha.help.arena.save");
        p.sendSystemMessage(section("meccha.help.arena.s2"));
        cmdAction(p, "/meccha arena schematics", ChatActions.ARENA_SCHEMATICS, "meccha.help.arena.schematics");
        cmdFill(p, "/meccha arena import ", "meccha.help.arena.import");
        cmdFill(p, "/meccha arena export ", "meccha.help.arena.export");
        cmdAction(p, "/meccha arena exportall", ChatActions.ARENA_EXPORT_ALL, "meccha.help.arena.exportall");
        cmdAction(p, "/meccha maps", ChatActions.MAPS_BROWSE, "meccha.help.arena.maps");
        p.sendSystemMessage(section("meccha.help.arena.s3"));
        cmdAction(p, "/meccha arena list", ChatActions.ARENA_LIST, "meccha.help.arena.list");
        cmdFill(p, "/meccha arena tp ", "meccha.help.arena.tp");
        cmdFill(p, "/meccha arena adjust ", "meccha.help.arena.adjust");
        cmdFill(p, "/meccha arena reload ", "meccha.help.arena.reload");
        cmdFill(p, "/meccha arena refit ", "meccha.help.arena.refit");
        cmdFill(p, "/meccha arena setstart ", "meccha.help.arena.setstart");
        cmdFill(p, "/meccha arena rename ", "meccha.help.arena.rename");
        cmdFill(p, "/meccha arena delete ", "meccha.help.arena.delete");
    }

    private static void settingsPage(ServerPlayer p) {
        pageHeader(p, "meccha.help.settings.title", true);
        p.sendSystemMessage(bullet("meccha.help.settings.intro"));
        // The first argument becomes the payload name; ChatActions.handle passes it to
        // GameCommand.applyGlobalFrom only when the value is exactly "on" or "off".
        toggle(p, "seenametags", "meccha.help.set.seenametags");
        // The clip guard has three levels rather than on/off, so it gets its own row in place of a
        // toggle.
        clipRow(p);
        toggle(p, "maprepo", "meccha.help.set.maprepo");
        toggle(p, "locator", "meccha.help.set.locator");
        toggle(p, "shadow", "meccha.help.set.shadow");
        toggle(p, "suffocation", "meccha.help.set.suffocation");
        toggle(p, "adventure", "meccha.help.set.adventure");
        toggle(p, "tphome", "meccha.help.set.tphome");
        toggle(p, "freearena", "meccha.help.set.freearena");
        toggle(p, "topsidebar", "meccha.help.set.topsidebar");
        toggle(p, "announcements", "meccha.help.set.announcements");
        toggle(p, "kits", "meccha.help.set.kits");
        toggle(p, "bots", "meccha.help.set.bots");
        toggle(p, "roomcreation", "meccha.help.set.roomcreation");
        toggle(p, "spectate", "meccha.help.set.spectate");
        // The kit cooldown takes a number, which a fixed button cannot supply, so it is a fill
        // row.
        cmdFill(p, "/meccha globalsettings kitcooldown ", "meccha.help.set.kitcooldown");
    }

    private static void adminPage(ServerPlayer p) {
        pageHeader(p, "meccha.help.admin.title", true);
        cmdFill(p, "/meccha room forcejoin ", "meccha.help.admin.forcejoin");
        cmdFill(p, "/meccha room setrole ", "meccha.help.admin.setrole");
        cmdFill(p, "/meccha room kick ", "meccha.help.admin.kick");
        cmdFill(p, "/meccha room feature ", "meccha.help.admin.feature");
        cmdFill(p, "/meccha dummy spawn ", "meccha.help.admin.dummyspawn");
        // Only the two argument-free admin commands use custom-click actions; the rest still need
        // typed input.
        cmdAction(p, "/meccha dummy clear", ChatActions.DUMMY_CLEAR, "meccha.help.admin.dummyclear");
        cmdFill(p, "/meccha crate ", "meccha.help.admin.crate");
        cmdFill(p, "/meccha kit ", "meccha.help.admin.kit");
        cmdAction(p, "/meccha setspawn", ChatActions.SET_SPAWN, "meccha.help.admin.setspawn");
        cmdFill(p, "/meccha top place ", "meccha.help.admin.topplace");
        cmdRun(p, "/meccha top", "meccha.help.admin.top");
    }

    private static void denied(ServerPlayer p) {
        // Shown when a non-operator requests an operator page.
        p.sendSystemMessage(line("meccha.help.denied", ChatFormatting.RED));
    }

    /** Shared chrome: title + a back button to the index, then the nav bar (operator pages hidden for non-ops). */
    private static void pageHeader(ServerPlayer p, String titleKey, boolean op) {
        // The back button runs "/meccha help" with no page, which show routes to the index.
        Component back = Component.literal("< ").append(Component.translatable("meccha.help.back"));
        p.sendSystemMessage(Component.empty()
                .append(Component.translatable(titleKey).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal("  "))
                .append(runButton(back, "/meccha help", "meccha.help.hover_run", ChatFormatting.YELLOW)));
        p.sendSystemMessage(navBar(op));
    }

    private static Component navBar(boolean op) {
        // An empty root literal that only holds siblings; each button carries its own colour and
        // click, so styles do not leak from one button into the next.
        MutableComponent bar = Component.literal("");
        bar.append(runButton(Component.translatable("meccha.help.nav.play"),
                "/meccha help play", "meccha.help.hover_run", ChatFormatting.AQUA));
        bar.append(Component.literal("   "));
        bar.append(runButton(Component.translatable("meccha.help.nav.room"),
                "/meccha help room", "meccha.help.hover_run", ChatFormatting.AQUA));
        bar.append(Component.literal("   "));
        bar.append(runButton(Component.translatable("meccha.help.nav.look"),
                "/meccha help look", "meccha.help.hover_run", ChatFormatting.AQUA));
        bar.append(Component.literal("   "));
        bar.append(runButton(Component.translatable("meccha.help.nav.powers"),
                "/meccha help powers", "meccha.help.hover_run", ChatFormatting.AQUA));
        // Operator sections are appended only for operators and in light purple, so ordinary
        // players never see links that show would refuse.
        if (op) {
            bar.append(Component.literal("   "));
            bar.append(runButton(Component.translatable("meccha.help.nav.arena"),
                    "/meccha help arena", "meccha.help.hover_run", ChatFormatting.LIGHT_PURPLE));
            bar.append(Component.literal("   "));
            bar.append(runButton(Component.translatable("meccha.help.nav.settings"),
                    "/meccha help settings", "meccha.help.hover_run", ChatFormatting.LIGHT_PURPLE));
            bar.append(Component.literal("   "));
            bar.append(runButton(Component.translatable("meccha.help.nav.admin"),
                    "/meccha help admin", "meccha.help.hover_run", ChatFormatting.LIGHT_PURPLE));
        }
        return bar;
    }

    /**
     * The whistle board — rows of three sound buttons, type-free. Each voice is a click
     * action whose hover shows the matching {@code /meccha whistle <key>} command; the
     * player's current voice is starred and green.
     */
    public static void whistleBoard(ServerPlayer p) {
        p.sendSystemMessage(Component.translatable("meccha.whistle.board_title")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        p.sendSystemMessage(bullet("meccha.whistle.board_intro"));
        // Index of the player's current voice, compared with the loop index to star and colour
        // that one button green.
        int mine = WhistleSounds.indexOf(WhistleSounds.of(p).key());
        MutableComponent row = Component.literal("  ");
        for (int i = 0; i < WhistleSounds.COUNT; i++) {
            WhistleSounds.Voice v = WhistleSounds.ALL[i];
            Component label = Component.literal(i == mine ? "[* " : "[")
                    .append(Component.translatable(v.nameKey())).append(Component.literal("]"));
            // The name is empty and the voice key rides in arg; ChatActions.handle treats
            // WHISTLE_PICK before its throttle and permission check, so any player can use this
            // board.
            row.append(actionButton(label, ChatActions.WHISTLE_PICK, "", v.key(),
                    "/meccha whistle " + v.key(), i == mine ? ChatFormatting.GREEN : ChatFormatting.AQUA));
            row.append(Component.literal(" "));
            // Flushes after every third button or at the last voice, then starts a fresh indented
            // row. With COUNT 7 it sends at i = 2, 5 and 6, giving rows of 3, 3 and 1.
            if (i % 3 == 2 || i == WhistleSounds.COUNT - 1) {
                p.sendSystemMessage(row);
                row = Component.literal("  ");
            }
        }
    }

    // --- components ---

    private static Component line(String key, ChatFormatting color) {
        return Component.translatable(key).withStyle(color);
    }

    private static Component bullet(String key) {
        return Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.translatable(key).withStyle(ChatFormatting.GRAY));
    }

    private static Component section(String key) {
        return Component.translatable(key).withStyle(ChatFormatting.YELLOW);
    }

    private static void cmdAction(ServerPlayer p, String cmd, String action, String descKey) {
        // Name and arg are empty, so ChatActions.click leaves those keys out and handle reads both
        // back as empty strings.
        p.sendSystemMessage(Component.literal("  ")
                .append(actionButton(Component.literal(cmd), action, "", "", cmd, ChatFormatting.AQUA))
                .append(Component.literal("  ")).append(Component.translatable(descKey)
                .withStyle(ChatFormatting.GRAY)));
    }

    private static void cmdRun(ServerPlayer p, String cmd, String descKey) {
        // The same command string is both the label and what the click runs.
        p.sendSystemMessage(Component.literal("  ")
                .append(runButton(Component.literal(cmd), cmd, "meccha.help.hover_run", ChatFormatting.AQUA))
                .append(Component.literal("  ")).append(Component.translatable(descKey)
                .withStyle(ChatFormatting.GRAY)));
    }

    private static void cmdFill(ServerPlayer p, String cmd, String descKey) {
        // The label drops the trailing space and adds an ellipsis to show more must be typed,
        // while the suggestion keeps the space: "/meccha prop " shows as "/meccha prop …".
        p.sendSystemMessage(Component.literal("  ")
                .append(fillButton(Component.literal(cmd.trim() + " …"), cmd, "meccha.help.hover_fill", ChatFormatting.AQUA))
                .append(Component.literal("  ")).append(Component.translatable(descKey)
                .withStyle(ChatFormatting.GRAY)));
    }

    /**
     * A labelled row of [ON] [OFF] buttons flipping one global toggle via the shared custom-click
     * action — the hover shows the equivalent command, like every other row here.
     */
    private static void toggle(ServerPlayer p, String name, String descKey) {
        // Both buttons are always shown and neither marks the current value, unlike clipRow, which
        // stars the active level.
        p.sendSystemMessage(Component.literal("  ")
                .append(Component.translatable(descKey).withStyle(ChatFormatting.GRAY))
                .append(Component.literal("  "))
                .append(actionButton(Component.literal("[ON]"), ChatActions.SETTING, name, "on",
                        "/meccha globalsettings " + name + " on", ChatFormatting.GREEN))
                .append(Component.literal(" "))
                .append(actionButton(Component.literal("[OFF]"), ChatActions.SETTING, name, "off",
                        "/meccha globalsettings " + name + " off", ChatFormatting.RED)));
    }

    /** The clip guard row: one button per level (low/medium/high), the current one starred. */
    private static void clipRow(ServerPlayer p) {
        // The current level key is compared with each literal level; the match gets "[* " and
        // green, the others plain brackets and aqua.
        String now = GlobalSettings.clipGuard().key();
        MutableComponent row = Component.literal("  ")
                .append(Component.translatable("meccha.help.set.clipguard").withStyle(ChatFormatting.GRAY));
        for (String level : new String[]{"low", "medium", "high"}) {
            Component label = Component.literal((level.equals(now) ? "  [* " : "  ["))
                    .append(Component.translatable("meccha.global.clip." + level))
                    .append(Component.literal("]"));
            row.append(actionButton(label, ChatActions.CLIP_LEVEL, "", level,
                    "/meccha globalsettings clipguard " + level,
                    level.equals(now) ? ChatFormatting.GREEN : ChatFormatting.AQUA));
        }
        // All three buttons are built into one component and sent as a single line.
        p.sendSystemMessage(row);
    }

    private static Component runButton(Component label, String command, String hoverKey, ChatFormatting color) {
        // The label is copied before styling so the caller's component is not changed; the cast
        // picks the withStyle overload that edits the existing style, keeping the colour just set
        // while adding click and hover.
        return label.copy().withStyle(color).withStyle((UnaryOperator<Style>) s -> s
                .withClickEvent(new ClickEvent.RunCommand(command))
                .withHoverEvent(new HoverEvent.ShowText(Component.translatable(hoverKey)
                        .append(Component.literal("  " + command)))));
    }

    private static Component actionButton(Component label, String action, String name, String arg,
                                          String shownCommand, ChatFormatting color) {
        // The click is a ChatActions custom payload under its shared id, and the hover always uses
        // the run key followed by the equivalent command.
        return label.copy().withStyle(color).withStyle((UnaryOperator<Style>) s -> s
                .withClickEvent(ChatActions.click(action, name, arg))
                .withHoverEvent(new HoverEvent.ShowText(Component.translatable("meccha.help.hover_run")
                        .append(Component.literal("  " + shownCommand)))));
    }

    /** A suggest (paste-into-chat-box) button for commands that still need a typed argument. */
    private static Component fillButton(Component label, String command, String hoverKey, ChatFormatting color) {
        // The hover shows the trimmed command while the click pastes the untrimmed one, leaving a
        // space after it for the argument.
        return label.copy().withStyle(color).withStyle((UnaryOperator<Style>) s -> s
                .withClickEvent(new ClickEvent.SuggestCommand(command))
                .withHoverEvent(new HoverEvent.ShowText(Component.translatable(hoverKey)
                        .append(Component.literal("  " + command.trim())))));
    }
}
