/*
 * Lists players from the connection's online list who belong to none of the rooms in
 * RoomMenu.current, each with an invite button that sends the player's name. init builds only the
 * visible rows and stores {uuid, name, y} in rowInfo. renderContent draws the cards, heads and
 * names only from rowInfo. Scrolling recomputes the invitable list to clamp the offset, then
 * rebuilds the widgets. The back button reopens the room panel through
 * RoomMenu.openPanelFromBrowser.
 */
package com.quavonix.client;

import com.quavonix.network.RoomMember;
import com.quavonix.network.RoomSummary;
import com.quavonix.network.RoomsPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/** Lists online players who are not in any room, each with an invite button. */
public final class RoomInviteScreen extends WindowScreen {

    private static final int LIST_W = 320;
    private static final int ROW_H = 24;
    private static final int ROW_GAP = 4;
    private static final int ROW_STEP = ROW_H + ROW_GAP;
    private static final int HEAD = 18;
    private static final int PAD = 8;
    private static final int TOP = 34;

    private int listLeft;
    private int listTop;
    private int maxVisible;
    private int scrollOffset;
    private final List<Object[]> rowInfo = new ArrayList<>(); // {uuid, name, rowTopY}

    public RoomInviteScreen() {
        super(Component.translatable("meccha.ui.invite_title"));
    }

    public void rebuild() {
        rebuildWidgets();
    }

    /** Online players not already in any room, excluding yourself, sorted by name. */
    private static List<PlayerInfo> invitable(RoomsPayload data) {
        List<PlayerInfo> out = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        // Gives an empty list when there is no connection or no room data.
        if (mc.getConnection() == null || data == null) return out;
        Set<UUID> taken = new HashSet<>();
        // Collects member ids from every room, not just your own, so anyone already in a room is
        // excluded.
        for (RoomSummary room : data.rooms())
            for (RoomMember m : room.members()) taken.add(m.id());
        // With no local player, self is null, and id.equals(null) is false, so no one is skipped
        // as yourself.
        UUID self = mc.player == null ? null : mc.player.getUUID();
        for (PlayerInfo info : mc.getConnection().getOnlinePlayers()) {
            UUID id = info.getProfile().id();
            if (taken.contains(id) || id.equals(self)) continue;
            out.add(info);
        }
        // Sorts by names lowercased under the ROOT locale, so the order is case-insensitive and
        // the same in every user locale.
        out.sort(Comparator.comparing(i -> i.getProfile().name().toLowerCase(Locale.ROOT)));
        return out;
    }

    @Override
    protected void init() {
        RoomsPayload data = RoomMenu.current;
        // Returns before any row or widget is built, so the back button is absent too.
        if (data == null || data.yourRoom().isBlank()) return; // not in a room: leave the screen empty
        listLeft = width / 2 - LIST_W / 2;
        listTop = TOP + 12;
        // Same fitting rule as the browser, with listTop 46. For height 480: (480 - 44 - 46) / 28
        // = 13 rows.
        maxVisible = Math.max(1, (height - 44 - listTop) / ROW_STEP);

        rowInfo.clear();
        List<PlayerInfo> players = invitable(data);
        int total = players.size();
        // Clamps so the window stays full. For example, 5 players with 13 visible force the offset
        // to 0.
        scrollOffset = Math.min(scrollOffset, Math.max(0, total - maxVisible));
        int end = Math.min(total, scrollOffset + maxVisible);
        for (int i = scrollOffset; i < end; i++) {
            PlayerInfo info = players.get(i);
            String name = info.getProfile().name();
            int y = listTop + (i - scrollOffset) * ROW_STEP;
            rowInfo.add(new Object[]{info.getProfile().id(), name, y});
            // The 16-high button is vertically centered in the 24-high row (y + 4) and
            // right-aligned PAD from the edge.
            addRenderableWidget(MecchaButton.of(listLeft + LIST_W - PAD - 60, y + (ROW_H - 16) / 2, 60, 16,
                    Component.translatable("meccha.ui.invite"),
                    b -> RoomMenu.action("invite", name), -8396640));
        }

        addRenderableWidget(MecchaButton.of(width / 2 - 50, height - 30, 100, 18,
                Component.translatable("meccha.ui.back"), b -> RoomMenu.openPanelFromBrowser()));
    }

    @Override
    protected boolean contentMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY == 0 || ctrlHeld()) return super.contentMouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // The invitable list is queried again here, so the maximum offset follows the current
        // online list, not the one from init.
        int maxOffset = Math.max(0, invitable(RoomMenu.current).size() - maxVisible);
        int next = Math.max(0, Math.min(maxOffset, scrollOffset - (int) Math.signum(scrollY)));
        if (next != scrollOffset) {
            scrollOffset = next;
            rebuildWidgets();
        }
        return true;
    }

    @Override
    public void renderContent(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // Header strip behind the hint text drawn at TOP.
        HudPanel.panel(g, listLeft - PAD, 28, LIST_W + PAD * 2, 22);
        for (Object[] r : rowInfo) {
            HudPanel.card(g, listLeft, (int) r[2], LIST_W, ROW_H, -4604988);
        }
        super.renderContent(g, mouseX, mouseY, partial);
        g.centeredText(font, title, width / 2, 12, -1);
        // With no rows built, the "none" message replaces the hint.
        g.text(font, rowInfo.isEmpty()
                        ? Component.translatable("meccha.ui.invite_none")
                        : Component.translatable("meccha.ui.invite_hint"),
                listLeft, TOP, -4604988);
        for (Object[] r : rowInfo) {
            UUID id = (UUID) r[0];
            String name = (String) r[1];
            int y = (int) r[2];
            int hx = listLeft + PAD;
            PlayerHeads.draw(g, id, hx, y + (ROW_H - HEAD) / 2, HEAD);
            // Centers the name, assuming 8 px text height: y + (24 - 8) / 2 = y + 8.
            g.text(font, name, hx + HEAD + PAD, y + (ROW_H - 8) / 2, -1);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
