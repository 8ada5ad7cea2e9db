package com.quavonix.client;

import com.quavonix.game.Arenas;
import com.quavonix.network.ArenaEditPayload;
import com.quavonix.network.ArenaListPayload;
import com.quavonix.platform.ClientNet;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

/** Client side of arena editing: the latest server list
 *  ({@link ArenaListPayload}) and the edit actions sent to the server. */
public final class ArenaMenu {

    private ArenaMenu() {}

    /** The latest list the server sent — the chosen arena's metadata. */
    public static ArenaListPayload data;

    // ---- Actions (client → server) ----

    public static void send(String action, String name, String arg) {
        ClientNet.sendToServer(new ArenaEditPayload(action, name, arg));
    }

    public static void send(String action, String name) {
        send(action, name, "");
    }

    public static void refresh() {
        send("refresh", "", "");
    }

    /** Asks the server for a new arena; the editor opens when the next list arrives. */
    public static void createArena() {
        // The flag is set before sending, so the list that answers the request is caught.
        openEditorOnUpdate = true;
        send("new", "", "");
    }

    /** Opens the editor for the current target. */
    public static void openEditor() {
        ArenaEditScreen s = new ArenaEditScreen();
        s.slideFrom(1);
        Minecraft.getInstance().setScreenAndShow(s);
    }

    // ---- Queries ----

    public static List<ArenaListPayload.Entry> entries() {
        return data == null ? List.of() : data.entries();
    }

    public static ArenaListPayload.Entry entry(String name) {
        for (ArenaListPayload.Entry e : entries()) {
            // Matching ignores case, and the first match wins.
            if (e.name().equalsIgnoreCase(name)) return e;
        }
        return null;
    }

    /** The selected arena ("" if none). */
    public static String target() {
        return data == null ? "" : data.target();
    }

    /** The selected arena has staged edits awaiting save. */
    public static boolean staged() {
        // A blank editing name means nothing is staged. The match with the target ignores case.
        return data != null && !data.editing().isBlank()
                && data.editing().equalsIgnoreCase(target());
    }

    public static int drawState() { return data == null ? 0 : data.step(); }

    public static boolean borderArmed() { return data != null && data.borderArmed(); }

    public static boolean volumeMode() { return data != null && data.volumeMode(); }

    /**
     * Defaults to corner 1 until a list arrives.
     */
    public static int nextCorner() { return data == null ? 1 : data.nextCorner(); }

    /** True when the player holds a marker wand in either hand. */
    public static boolean markerOut() {
        LocalPlayer p = Minecraft.getInstance().player;
        return p != null && (Arenas.isWand(p.getMainHandItem())
                || Arenas.isWand(p.getOffhandItem()));
    }

    /** True for an op with an arena selected. */
    public static boolean editingNow() {
        return RoomMenu.current != null && RoomMenu.current.isOp() && !target().isBlank();
    }

    /** Drops client state. */
    public static void reset() {
        data = null;
        openEditorOnUpdate = false;
    }

    /** Set by createArena: open the editor when the next list arrives. */
    private static boolean openEditorOnUpdate;

    // ---- Receiver ----

    public static void receive(ArenaListPayload payload) {
        // Stored before any rebuild, because the screens read their state through these static
        // queries.
        data = payload;
        Minecraft mc = Minecraft.getInstance();
        Screen s = ClientShims.screen(mc);
        // After createArena: jump into the editor if a menu screen is open.
        if (openEditorOnUpdate) {
            // Cleared whether or not the editor opens, so only the first list after createArena
            // can open it.
            openEditorOnUpdate = false;
            if (s instanceof com.quavonix.client.MecchaMenuScreen) {
                mc.setScreenAndShow(new ArenaEditScreen());
                return;
            }
        }
        // Only rebuild a screen that is already open; never open one here.
        if (s instanceof ArenaBrowserScreen list) {
            list.rebuild();
        } else if (s instanceof ArenaEditScreen edit) {
            edit.rebuild();
        }
    }
}
