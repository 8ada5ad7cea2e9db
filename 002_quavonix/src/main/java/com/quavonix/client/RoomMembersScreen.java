package com.quavonix.client;

import com.quavonix.network.RoomMember;
import com.quavonix.network.RoomSummary;
import com.quavonix.network.RoomsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Members of the player's own room (slides in like the other sub-pages;
 * canManage governs only the kick/ban buttons). Each row shows the player's
 * avatar face via {@link PlayerHeads}, with a gold ring on the owner, and a
 * colored role tag. The owner is pinned to the top of the list.
 *
 * <p>The list scrolls row by row when it doesn't fit. The wheel scrolls the
 * list unless <b>ctrl</b> is held.
 */
public final class RoomMembersScreen extends WindowScreen {
    /**
     * Rows sit at listLeft + LIST_W/2 around the screen centre; the Kick/Ban offsets below depend
     * on this width.
     */
    private static final int LIST_W = 320;
    private static final int ROW_H = 24;
    private static final int ROW_GAP = 4;
    /**
     * One row's vertical pitch: a 24-px card plus a 4-px gap gives 28 px.
     */
    private static final int ROW_STEP = ROW_H + ROW_GAP;
    private static final int HEAD = 18;
    private static final int PAD = 8;
    private static final int TOP = 34;
    private static final int BTN_W = 52;

    private int listLeft;
    private int listTop;
    private int maxVisible;
    private int scrollOffset;

    /** Per-row data cached during {@link #init()} for rendering: id, name, leader, y. */
    private final List<Object[]> rowInfo = new ArrayList<>();

    public RoomMembersScreen() {
        super(Component.translatable("meccha.ui.members_title"));
    }

    public void rebuild() {
        rebuildWidgets();
    }

    private static RoomSummary mine(RoomsPayload data) {
        return data.rooms().stream().filter(RoomSummary::member).findFirst().orElse(null);
    }

    /** Owner first, everyone else in payload order. */
    private static java.util.List<RoomMember> ordered(RoomSummary room) {
        java.util.List<RoomMember> out = new java.util.ArrayList<>();
        for (RoomMember m : room.members()) {
            if (m.leader()) out.add(m);
        }
        for (RoomMember m : room.members()) {
            if (!m.leader()) out.add(m);
        }
        return out;
    }

    @Override
    protected void init() {
        RoomsPayload data = RoomMenu.current;
        // Without a snapshot or a room, nothing is added to the screen.
        if (data == null || data.yourRoom().isBlank()) {
            return;
        }
        RoomSummary room = mine(data);
        if (room == null) {
            return;
        }
        boolean manage = data.canManage();
        UUID self = Minecraft.getInstance().player != null ? Minecraft.getInstance().player.getUUID() : null;
        listLeft = width / 2 - LIST_W / 2;
        listTop = 56;

        // Size rows to what fits between the list top and the Back button;
        // the rest scroll.
        int avail = (height - 44 - listTop) / ROW_STEP;
        // At least one row is always laid out, even on a very short window. For example, height
        // 240 gives (240 - 44 - 56) / 28 = 5 rows.
        maxVisible = Math.max(1, avail);
        rowInfo.clear();
        java.util.List<RoomMember> members = ordered(room);
        int total = members.size();
        // scrollOffset survives rebuilds and is only clamped when the list
        // shrinks; zeroing it here would snap the list back to the top.
        scrollOffset = Math.min(scrollOffset, Math.max(0, total - maxVisible));
        int end = Math.min(total, scrollOffset + maxVisible);

        for (int i = scrollOffset; i < end; i++) {
            RoomMember m = members.get(i);
            int y = listTop + (i - scrollOffset) * ROW_STEP;
            // y is relative to the visible window, so the first visible row is always at listTop.
            rowInfo.add(new Object[]{m.id(), m.name(), m.leader(), y});
            boolean isSelf = self != null && self.equals(m.id());
            // The owner and the local player never get Kick/Ban buttons.
            if (manage && !m.leader() && !isSelf) {
                String id = m.id().toString();
                // Both buttons plus their 4-px gap are right-aligned inside the padding. That is
                // 320 - 8 - 104 - 4 = 204 px from listLeft, so the second button ends at 312.
                int bx = listLeft + LIST_W - PAD - 2 * BTN_W - 4;
                int by = y + 4;
                addRenderableWidget(MecchaButton.of(bx, by, BTN_W, 16, Component.translatable("meccha.ui.kick"),
                        b -> RoomMenu.action("kick", id), 0xFFFFC65C));
                addRenderableWidget(MecchaButton.of(bx + BTN_W + 4, by, BTN_W, 16, Component.translatable("meccha.ui.ban"),
                        b -> RoomMenu.action("ban", id), 0xFFFF7A6B));
            }
        }
        addRenderableWidget(MecchaButton.of(width / 2 - 50, height - 30, 100, 18, Component.translatable("meccha.ui.back"),
                b -> RoomMenu.openPanelFromBrowser()));
    }

    @Override
    protected boolean contentMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        RoomsPayload data = RoomMenu.current;
        RoomSummary room = data == null ? null : mine(data);
        // Wheel scrolls the list unless ctrl is held. Consume the wheel
        // whenever a room exists.
        if (room != null && scrollY != 0 && !ctrlHeld()) {
            int maxOffset = Math.max(0, ordered(room).size() - maxVisible);
            // One row per wheel event whatever its magnitude. A positive scrollY (wheel up) moves
            // toward the top, clamped to 0..maxOffset.
            int next = Math.max(0, Math.min(maxOffset, scrollOffset - (int) Math.signum(scrollY)));
            if (next != scrollOffset) {
                scrollOffset = next;
                // Rows and buttons are rebuilt for the new window only when the offset changes.
                rebuildWidgets();
            }
            // The wheel is consumed even at either end, so it does not reach super.
            return true;
        }
        return super.contentMouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderContent(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        RoomsPayload data = RoomMenu.current;
        if (data == null || data.yourRoom().isBlank()) {
            super.renderContent(g, mouseX, mouseY, partial);
            return;
        }
        RoomSummary room = mine(data);

        // Header panel behind the "Members (N)" line and a card behind each row.
        HudPanel.panel(g, listLeft - 8, 28, LIST_W + 16, TOP - 12);
        for (Object[] r : rowInfo) {
            int y = (Integer) r[3];
            int accent = (Boolean) r[2] ? 0xFFFFC93C : 0xFFB9BBC4;
            HudPanel.card(g, listLeft, y, LIST_W, ROW_H, accent);
        }

        // Cards are drawn before widgets and text so the buttons and labels sit on top.
        super.renderContent(g, mouseX, mouseY, partial);
        g.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
        g.text(font, Component.translatable("meccha.ui.members", room == null ? 0 : room.size()), listLeft, TOP, 0xFFFFFFFF);

        // Row contents: avatar face, name, colored role tag.
        UUID self = Minecraft.getInstance().player != null ? Minecraft.getInstance().player.getUUID() : null;
        for (Object[] r : rowInfo) {
            UUID id = (UUID) r[0];
            String name = (String) r[1];
            boolean owner = (Boolean) r[2];
            int y = (Integer) r[3];
            int hx = listLeft + PAD;
            // The head is centred in the row: (24 - 18) / 2 = 3 px down.
            int hy = y + (ROW_H - HEAD) / 2;
            // Gold ring on the owner's avatar.
            if (owner) {
                g.fill(hx - 1, hy - 1, hx + HEAD + 1, hy + HEAD + 1, 0xFFFFC93C);
            }
            PlayerHeads.draw(g, id, hx, hy, HEAD);
            int tx = hx + HEAD + 8;
            // Text is centred vertically on an 8-px line: (24 - 8) / 2 = 8 px down.
            int ty = y + (ROW_H - 8) / 2;
            g.text(font, name, tx, ty, 0xFFFFFFFF);
            String tag = owner ? Component.translatable("meccha.ui.member_owner").getString()
                    : (self != null && self.equals(id) ? Component.translatable("meccha.ui.member_you").getString() : null);
            if (tag != null) {
                int tagColor = owner ? 0xFFFFC93C : 0xFFB9BBC4;
                g.text(font, "(" + tag + ")", tx + font.width(name) + 6, ty, tagColor);
            }
        }

        // Scroll indicator below the list when not all members are shown.
        int total = room == null ? 0 : ordered(room).size();
        if (total > maxVisible) {
            int end = Math.min(total, scrollOffset + maxVisible);
            // The range is 1-based. Offset 0 with 5 visible out of 12 reads 1..5 of 12. It is
            // drawn just below the last visible row slot.
            g.text(font, Component.translatable("meccha.ui.scroll_info", scrollOffset + 1, end, total),
                    listLeft, listTop + maxVisible * ROW_STEP + 2, 0xFFB9BBC4);
        }
    }

    // Does not pause the game.
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
