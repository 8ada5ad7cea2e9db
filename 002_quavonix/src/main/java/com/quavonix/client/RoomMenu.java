package com.quavonix.client;

import com.quavonix.network.RequestRoomsPayload;
import com.quavonix.network.RoomActionPayload;
import com.quavonix.network.RoomConfigPayload;
import com.quavonix.network.RoomsPayload;
import com.quavonix.platform.ClientNet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;

/**
 * Room state pushed by the server; the room screens read {@link #current}
 * and send actions back. An update refreshes whichever room screen is open.
 */
public final class RoomMenu {
    /** Latest snapshot from the server; null until the first packet arrives. */
    public static RoomsPayload current;
    /** Open the room panel once the next update for our new room lands. */
    private static boolean openPanelOnUpdate;

    /**
     * True when the local player is a spectator and is in a room.
     */
    public static boolean localSeesAllNames() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // All four conditions must hold; a blank yourRoom means not in a room.
        return mc.player != null && mc.player.isSpectator() && current != null && !current.yourRoom().isBlank();
    }

    private RoomMenu() {
    }

    /**
     * Shows the tutorial on the first open, otherwise opens the room menu.
     */
    public static void openBrush() {
        ClientTutorial.maybeChatIntro();
        // Until the tutorial has been shown, it replaces the menu and no rooms request is sent.
        if (!ClientTutorial.shown()) {
            net.minecraft.client.Minecraft.getInstance().setScreenAndShow(new TutorialScreen());
            return;
        }
        open();
    }

    /** Opens the room browser, or the arena editor while editing an arena. */
    public static void open() {
        // While an arena is being edited, the editor takes precedence over the browser.
        if (ArenaMenu.editingNow()) {
            openArenaEdit();
            return;
        }
        // The request goes out before the screen opens. The new screen reads whatever current
        // holds until the reply arrives.
        request();
        net.minecraft.client.Minecraft.getInstance().setScreenAndShow(new RoomBrowserScreen());
    }

    /** Opens the room panel without a slide. */
    public static void openPanel() {
        request();
        net.minecraft.client.Minecraft.getInstance().setScreenAndShow(new RoomPanelScreen());
    }

    /** The browser lives to the left, so it slides in from the left edge. */
    public static void openBrowser() {
        request();
        RoomBrowserScreen s = new RoomBrowserScreen();
        s.slideFrom(-1);
        net.minecraft.client.Minecraft.getInstance().setScreenAndShow(s);
    }

    /** Browser → panel transition slides rightward. */
    public static void openPanelFromBrowser() {
        request();
        RoomPanelScreen s = new RoomPanelScreen();
        s.slideFrom(1);
        net.minecraft.client.Minecraft.getInstance().setScreenAndShow(s);
    }

    /** Arena list is its own plain page. */
    public static void openArenaList() {
        request();
        net.minecraft.client.Minecraft.getInstance().setScreenAndShow(new ArenaListScreen());
    }

    /** Arena → Browse Arenas transition slides leftward. */
    public static void openArenas() {
        request();
        ArenaMenu.refresh();
        ArenaBrowserScreen s = new ArenaBrowserScreen();
        s.slideFrom(-1);
        net.minecraft.client.Minecraft.getInstance().setScreenAndShow(s);
    }

    /** Opens the arena editor without a slide. */
    public static void openArenaEdit() {
        request();
        ArenaMenu.refresh();
        net.minecraft.client.Minecraft.getInstance().setScreenAndShow(new ArenaEditScreen());
    }

    /** Members / Invite / Advanced slide in from the right. */
    public static void openMembers() {
        request();
        RoomMembersScreen s = new RoomMembersScreen();
        s.slideFrom(1);
        net.minecraft.client.Minecraft.getInstance().setScreenAndShow(s);
    }

    public static void openInvite() {
        request();
        RoomInviteScreen s = new RoomInviteScreen();
        s.slideFrom(1);
        net.minecraft.client.Minecraft.getInstance().setScreenAndShow(s);
    }

    public static void openAdvanced() {
        request();
        RoomAdvancedScreen s = new RoomAdvancedScreen();
        s.slideFrom(1);
        net.minecraft.client.Minecraft.getInstance().setScreenAndShow(s);
    }

    /** Arm the room panel to open as soon as the next update arrives in a room. */
    public static void openPanelAfterJoin() {
        // Stays armed across updates that arrive outside a room; only an in-room update clears it.
        openPanelOnUpdate = true;
    }

    /** Server push: store it and refresh whichever screen is showing. */
    public static void receive(RoomsPayload payload) {
        current = payload;
        // A blank yourRoom is the only "not in a room" signal used here.
        boolean inRoom = !payload.yourRoom().isBlank();
        if (!inRoom) {
            // Leaving a room clears the arena view, the filter mask and the texture brush
            // together.
            ArenaView.clear();
        }
        // Filter mask follows every update; outside a room it drops to 0.
        RoomView.filters = inRoom ? payload.filters() : 0;
        // The room's texture brush, cleared outside a room.
        ClientPaintState.setRoomTextureBrush(
                inRoom && payload.config().length > 7 ? payload.config()[7] : null);
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // A pending join opens the panel once we are in the room.
        if (openPanelOnUpdate && inRoom) {
            openPanelOnUpdate = false;
            mc.setScreenAndShow(new RoomPanelScreen());
            // Opening the panel replaces the current screen, so the per-screen refresh below is
            // skipped.
            return;
        }
        Screen s = com.quavonix.client.ClientShims.screen(mc);
        if (s instanceof RoomBrowserScreen browser) {
            browser.rebuild();
        } else if (s instanceof RoomPanelScreen panel) {
            if (!inRoom) {
                // No longer in a room: go back to the browser.
                mc.setScreenAndShow(new RoomBrowserScreen());
            } else if (!MecchaSlider.anyDragging()) {
                panel.rebuild();
            }
        } else if (s instanceof RoomAdvancedScreen adv) {
            if (!inRoom) {
                mc.setScreenAndShow(new RoomBrowserScreen());
            } else if (!MecchaSlider.anyDragging()) {
                adv.rebuild();
            }
        } else if (s instanceof RoomMembersScreen members) {
            // Members have no sliders, so they rebuild even while dragging.
            if (!inRoom) {
                mc.setScreenAndShow(new RoomBrowserScreen());
            } else {
                members.rebuild();
            }
        } else if (s instanceof ArenaListScreen list) {
            if (!inRoom) {
                mc.setScreenAndShow(new RoomBrowserScreen());
            } else {
                list.rebuild();
            }
        }
    }

    /** Ask the server for a fresh rooms snapshot. */
    public static void request() {
        ClientNet.sendToServer(RequestRoomsPayload.INSTANCE);
    }

    /**
     * Missing arguments are sent as empty strings.
     */
    public static void action(String what) {
        action(what, "", "");
    }

    public static void action(String what, String first) {
        action(what, first, "");
    }

    public static void action(String what, String first, String second) {
        ClientNet.sendToServer(new RoomActionPayload(what, first, second));
        // Refresh immediately so the screen reflects the result.
        request();
    }

    /** Run a raw command through the client connection, then refresh. */
    public static void run(String command) {
        net.minecraft.client.multiplayer.ClientPacketListener conn =
                net.minecraft.client.Minecraft.getInstance().getConnection();
        // Without a connection the command is dropped, but the refresh request is still sent.
        if (conn != null) {
            conn.sendCommand(command);
        }
        request();
    }

    /** Change one field of the current room's config. */
    public static void config(String field, int value) {
        ClientNet.sendToServer(new com.quavonix.network.RoomConfigPayload(field, value));
        // Same as action(): refresh right away.
        request();
    }
}
