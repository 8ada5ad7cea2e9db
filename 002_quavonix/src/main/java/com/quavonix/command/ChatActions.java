package com.quavonix.command;

import com.quavonix.game.Arenas;
import com.quavonix.game.MapRepo;
import com.quavonix.game.MecchaSpawn;
import com.quavonix.network.MecchaNetwork;

import java.util.Optional;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Universal "click a chat link to act" glue, so players never have to type commands or
 * a room/arena/map name.
 *
 * <b>How it works:</b> the server sends a {@link ClickEvent.Custom} component carrying a
 * small tag payload under one generic {@link #ID}. Clicking it sends the payload back to
 * the server; no command string passes through the chat-command parser. {@link #handle}
 * is the single allowlist of what chat can actually do.
 *
 * <b>Hardening:</b> every payload string is length-capped; the action is matched against
 * a fixed allowlist ({@link #handle} drops anything else silently); everything except the
 * whistle pick is rate-capped and requires operator permission; and dispatch reuses the
 * same {@link Arenas} / {@link MapRepo} entry points the commands use.
 */
public final class ChatActions {

    private ChatActions() {
    }

    /** The one custom click id all chat actions share. */
    public static final Identifier ID = Identifier.fromNamespaceAndPath("meccha_chameleon", "chat_action");

    /**
     * Short keys keep every payload small. click() and handle() must agree on them, so renaming
     * one breaks links already sitting in players' chat.
     */
    private static final String K_ACTION = "a";
    private static final String K_NAME = "n";
    private static final String K_ARG = "v";

    /**
     * Upper bound for any string read back off a client-echoed payload. Generous for a
     * real arena/whistle name and the args, tiny next to a crafted one.
     */
    private static final int MAX_LEN = 64;

    /** Every action we will ever act on. Anything else in a payload is dropped. */
    public static final String ARENA_POS1 = "arena_pos1";
    public static final String ARENA_POS2 = "arena_pos2";
    public static final String ARENA_START = "arena_start";
    public static final String ARENA_SETSTART = "arena_setstart";
    public static final String ARENA_SAVE = "arena_save";
    public static final String ARENA_RELOAD = "arena_reload";
    public static final String ARENA_REFIT = "arena_refit";
    public static final String ARENA_TP = "arena_tp";
    public static final String ARENA_DELETE = "arena_delete";
    /** Confirm stage of arena deletion. */
    public static final String ARENA_DELETE_CONFIRM = "arena_delete_confirm";
    public static final String ARENA_ADJUST = "arena_adjust";
    public static final String ARENA_LIST = "arena_list";
    public static final String ARENA_SCHEMATICS = "arena_schematics";
    /** Import a schematic by file name; path-looking names are rejected. */
    public static final String ARENA_IMPORT = "arena_import";
    public static final String ARENA_EXPORT_ALL = "arena_export_all";
    public static final String WHISTLE_PICK = "whistle_pick";
    /** {@code /meccha maps} — the same server-side browse, so a player never has to type a map name to list. */
    public static final String MAPS_BROWSE = "maps_browse";
    public static final String MAPS_INSTALL = "maps_install";
    /** {@code /meccha help} — flip one global toggle. Value is {@code on} or {@code off}, the setting rides in name. */
    public static final String SETTING = "setting";
    /** {@code /meccha help} — set the clip guard level (low/medium/high). */
    public static final String CLIP_LEVEL = "clip_level";
    /** {@code /meccha help} — one-click {@code /meccha dummy clear} for operators. */
    public static final String DUMMY_CLEAR = "dummy_clear";
    /** {@code /meccha help} — one-click {@code /meccha setspawn} for operators. */
    public static final String SET_SPAWN = "set_spawn";

    // --- Builders (server side) ---

    public static ClickEvent click(String action) {
        return click(action, "", "");
    }

    public static ClickEvent click(String action, String name) {
        return click(action, name, "");
    }

    /**
     * Empty name or arg is left out of the tag. str() reads a missing key as "", so leaving it out
     * and sending "" look the same on the way back.
     */
    public static ClickEvent click(String action, String name, String arg) {
        CompoundTag data = new CompoundTag();
        data.putString(K_ACTION, action);
        if (!name.isEmpty()) {
            data.putString(K_NAME, name);
        }
        if (!arg.isEmpty()) {
            data.putString(K_ARG, arg);
        }
        return new ClickEvent.Custom(ID, Optional.of(data));
    }

    // --- Dispatch ---

    /** @return true if we claimed this payload (a known ID) regardless of whether we acted. */
    public static boolean handle(ServerPlayer p, Identifier id, Tag payload) {
        // Returning false leaves other custom click ids to other handlers. A null player is never
        // claimed.
        if (p == null || !ID.equals(id)) {
            return false;
        }
        // Our id with a payload that is not a compound is still claimed, so nobody else acts on
        // it, but it does nothing.
        if (!(payload instanceof CompoundTag c)) {
            return true;
        }
        // All three fields come back capped at MAX_LEN and never null, so the switch below cannot
        // throw on a missing action.
        String name = str(c, K_NAME);
        String arg = str(c, K_ARG);
        String action = str(c, K_ACTION);

        // Whistle picks are a personal customisation, not admin authority, so they skip
        // the throttle and the operator check.
        if (WHISTLE_PICK.equals(action)) {
            GameCommand.setWhistleVoiceFrom(p, arg);
            return true;
        }

        // Everything else is rate-capped per player.
        if (MecchaNetwork.chatActionThrottled(p)) {
            return true;
        }

        if (!Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(p.createCommandSourceStack())) {
            return true;
        }

        // A missing action reads as "" and lands in default, like any unknown string.
        switch (action) {
            case ARENA_POS1 -> Arenas.setCorner(p, 1, p.blockPosition());
            case ARENA_POS2 -> Arenas.setCorner(p, 2, p.blockPosition());
            case ARENA_START -> Arenas.setStart(p);
            case ARENA_SETSTART -> Arenas.setStartOn(p, name);
            case ARENA_SAVE -> Arenas.saveArena(p, name);
            case ARENA_RELOAD -> Arenas.reload(p, name);
            case ARENA_REFIT -> Arenas.refit(p, name);
            case ARENA_TP -> Arenas.tpTo(p, name);
            case ARENA_DELETE -> Arenas.confirmDelete(p, name);
            case ARENA_DELETE_CONFIRM -> Arenas.deleteArena(p, name);
            case ARENA_ADJUST -> adjust(p, name, arg);
            case ARENA_LIST -> Arenas.list(p);
            case ARENA_SCHEMATICS -> Arenas.listSchematics(p);
            case ARENA_IMPORT -> {
                // Reject anything that looks like a path rather than a plain schematic name.
                if (!name.isEmpty() && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && !name.contains("..")) {
                    Arenas.importSchematic(p, name, null);
                }
            }
            case ARENA_EXPORT_ALL -> Arenas.exportAll(p);
            case MAPS_BROWSE -> MapRepo.browse(p);
            case MAPS_INSTALL -> MapRepo.install(p, name);
            case SETTING -> {
                if ("on".equals(arg) || "off".equals(arg)) {
                    GameCommand.applyGlobalFrom(p, name, "on".equals(arg));
                }
            }
            case CLIP_LEVEL -> {
                if ("low".equals(arg) || "medium".equals(arg) || "high".equals(arg)) {
                    GameCommand.applyClipGuardFrom(p, arg);
                }
            }
            case DUMMY_CLEAR -> GameCommand.clearDummiesFrom(p);
            case SET_SPAWN -> MecchaSpawn.set(p);
            default -> {
                // Unknown action on a known ID — dropped silently.
            }
        }
        return true;
    }

    private static void adjust(ServerPlayer p, String name, String arg) {
        // Argument is "<field>:<delta>"; the delta is clamped to ±16.
        int sep = arg.indexOf(':');
        // A sep of -1 means there is no colon, and 0 means an empty field name. Both are dropped.
        // "y:40" gives field "y" and delta 16, while ":5" is ignored.
        if (sep <= 0) {
            return;
        }
        int delta;
        try {
            delta = Integer.parseInt(arg.substring(sep + 1));
        } catch (NumberFormatException e) {
            return;
        }
        // A zero delta would change nothing, so Arenas.adjust is not called. The clamp keeps
        // "y:-99" at -16.
        if (delta != 0) {
            Arenas.adjust(p, name, arg.substring(0, sep), Math.max(-16, Math.min(16, delta)));
        }
    }

    /**
     * Overlong strings are cut, not rejected: a 70-character name becomes its first 64 characters.
     */
    private static String str(CompoundTag c, String key) {
        String raw = c.getStringOr(key, "");
        return raw.length() > MAX_LEN ? raw.substring(0, MAX_LEN) : raw;
    }
}
