/*
 * Shows the rooms in RoomMenu.current as a scrolled column of cards, under a header bar with a
 * password box and a create button. initContent builds each visible row's buttons from the room's
 * membership and phase, and records ops' delete-bin positions in binButtons. renderContent redraws
 * the same window of rooms from scrollOffset and maxVisible, so both methods must use the same row
 * arithmetic. Scrolling, the reduced-motion toggle and rebuild() change state and then call
 * rebuildWidgets, which reruns initContent. The typed password lives in pwdText, so it survives
 * rebuilds and is sent with create and locked-room join actions.
 */
package com.quavonix.client;

import com.quavonix.network.RoomMember;
import com.quavonix.network.RoomSummary;
import com.quavonix.network.RoomsPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

/** The Browser tab: lists rooms as cards with join, spectate or manage actions. */
public final class RoomBrowserScreen extends MecchaMenuScreen {

    private static final int ROW_H = 34;
    private static final int ROW_GAP = 4;
    /**
     * Distance between the tops of two rows: 34 + 4 = 38.
     */
    private static final int ROW_STEP = ROW_H + ROW_GAP;
    private static final int HEAD = 12;
    private static final int MAX_HEADS = 16;
    private static final int LIST_W = 380;
    private static final int PAD = 8;
    private static final int HEADER_Y = 28;
    private static final int HEADER_H = 30;

    /**
     * Each rebuild makes a new EditBox, so the text is kept here and copied back into the new box.
     */
    private String pwdText = "";
    private EditBox pwdBox;
    private int listTop;
    private int maxVisible;
    /**
     * Index of the first room drawn. initContent clamps it against the current room count.
     */
    private int scrollOffset;
    /** Delete is a two-step confirm: first click arms (icon shows a red wash), second click deletes. */
    private String armedDeleteRoom;
    /** Ops' delete-bin buttons: room name and position, used to paint the icons. */
    private final List<Object[]> binButtons = new ArrayList<>();

    public RoomBrowserScreen() {
        super(Component.translatable("meccha.ui.browser_title"));
    }

    /** Clears the armed delete and rebuilds the widgets. */
    public void rebuild() {
        // Clears the armed room first, so after a rebuild the next bin click only arms again and
        // does not delete.
        armedDeleteRoom = null;
        rebuildWidgets();
    }

    private int listLeft() {
        // Centers the 380-wide list. For example, width 854 gives 427 - 190 = 237.
        return width / 2 - LIST_W / 2;
    }

    /**
     * A room you belong to always gets the member accent, whatever its phase. Otherwise phases 1
     * and 4 share an accent, phase 2 has its own, and lobby and any other value use the default.
     */
    private static int accentOf(RoomSummary r) {
        if (r.member()) return -8396640;
        return switch (r.phase()) {
            case 1, 4 -> -14756;
            case 2 -> -34197;
            default -> -4604988;
        };
    }

    @Override
    protected Tab tab() {
        return Tab.BROWSER;
    }

    @Override
    protected void initContent() {
        int left = listLeft();

        pwdBox = new EditBox(font, left + 8, HEADER_Y + 6, 160, 18, Component.translatable("meccha.ui.pwd_hint"));
        pwdBox.setHint(Component.translatable("meccha.ui.pwd_hint"));
        pwdBox.setMaxLength(24);
        pwdBox.setValue(pwdText);
        // Every edit is copied into pwdText, which is what the create and join actions read.
        pwdBox.setResponder(s -> pwdText = s);
        addRenderableWidget(pwdBox);

        // Creation is allowed when the global setting is on, or for an op once room data is
        // loaded. Otherwise the button still shows, with the locked label, but is inactive.
        boolean canCreate = ClientGlobalSettings.roomCreation
                || (RoomMenu.current != null && RoomMenu.current.isOp());
        MecchaButton create = MecchaButton.of(left + LIST_W - PAD - 84, HEADER_Y + 6, 84, 18,
                Component.translatable(canCreate ? "meccha.ui.create" : "meccha.ui.create_locked"),
                b -> {
                    // openPanelAfterJoin is called before the create action is sent, which carries
                    // an empty name argument and the current password.
                    RoomMenu.openPanelAfterJoin();
                    RoomMenu.action("create", "", pwdText);
                }, -8396640);
        create.active = canCreate;
        addRenderableWidget(create);

        // The list starts 10 px under the header: 28 + 30 + 10 = 68.
        listTop = HEADER_Y + HEADER_H + 10;
        // Rows must fit between listTop and 44 px above the bottom. For height 480: (480 - 44 -
        // 68) / 38 = 9 rows. The minimum is 1, even on very short windows.
        maxVisible = Math.max(1, (height - 44 - listTop) / ROW_STEP);

        // The bin list is rebuilt along with the widgets, so renderContent only paints icons for
        // the rows shown now.
        binButtons.clear();
        RoomsPayload data = RoomMenu.current;
        if (data != null) {
            int total = data.rooms().size();
            // Keeps the window full after the list shrinks. With 20 rooms and 9 visible, the
            // largest offset is 11, so an old offset of 15 becomes 11.
            scrollOffset = Math.min(scrollOffset, Math.max(0, total - maxVisible));
            int end = Math.min(total, scrollOffset + maxVisible);
            for (int i = scrollOffset; i < end; i++) {
                RoomSummary r = data.rooms().get(i);
                int y = listTop + (i - scrollOffset) * ROW_STEP;
                // Right-hand action column, 62 wide, PAD in from the card's right edge.
                int bx = left + LIST_W - PAD - 62;
                if (data.isOp()) {
                    String rn = r.name();
                    // The 18x18 bin sits 24 px left of the action column and 8 px down into the
                    // 34-high card.
                    int bxx = bx - 24, byy = y + 8;
                    binButtons.add(new Object[]{rn, bxx, byy});
                    addRenderableWidget(MecchaButton.of(bxx, byy, 18, 18, Component.empty(), b -> {
                        // Two-click confirm: clicking the bin of the armed room sends delete.
                        // Clicking any other bin just moves the arm to that room. Rooms are
                        // matched by name, so the arm holds across rebuilds.
                        if (rn.equals(armedDeleteRoom)) {
                            armedDeleteRoom = null;
                            RoomMenu.action("delete", rn);
                        } else {
                            armedDeleteRoom = rn;
                        }
                    }, -34197));
                }
                // Member rows get two stacked 12-high buttons: manage at y + 4 and leave at y + 18
                // (34 - 16).
                if (r.member()) {
                    addRenderableWidget(MecchaButton.of(bx, y + 4, 62, 12,
                            Component.translatable("meccha.ui.manage"),
                            b -> RoomMenu.openPanelFromBrowser(), -1));
                    addRenderableWidget(MecchaButton.of(bx, y + ROW_H - 16, 62, 12,
                            Component.translatable("meccha.ui.leave"),
                            b -> RoomMenu.action("leave"), -34197));
                } else if (r.phase() == 0) {
                    // A room counts as full once size reaches cap. The button then shows the full
                    // label and is inactive.
                    boolean full = r.size() >= r.cap();
                    String name = r.name();
                    boolean locked = r.locked();
                    MecchaButton join = MecchaButton.of(bx, y + 8, 62, 18,
                            Component.translatable(full ? "meccha.ui.full"
                                    : locked ? "meccha.ui.join_locked" : "meccha.ui.join"),
                            b -> {
                                RoomMenu.openPanelAfterJoin();
                                // The typed password is sent only to locked rooms. Open rooms get
                                // an empty string.
                                RoomMenu.action("join", name, locked ? pwdText : "");
                            }, -8396640);
                    join.active = !full;
                    addRenderableWidget(join);
                } else {
                    // Any non-lobby phase gets spectate. It sends the same join action but closes
                    // the screen instead of asking for the panel afterwards.
                    boolean full = r.size() >= r.cap();
                    String name = r.name();
                    boolean locked = r.locked();
                    MecchaButton spectate = MecchaButton.of(bx, y + 8, 62, 18,
                            Component.translatable(full ? "meccha.ui.full" : "meccha.ui.spectate"),
                            b -> {
                                RoomMenu.action("join", name, locked ? pwdText : "");
                                onClose();
                            }, -14756);
                    spectate.active = !full;
                    addRenderableWidget(spectate);
                }
            }
        }

        // Refresh only sends RoomMenu.request. The list is drawn from whatever RoomMenu.current
        // holds.
        addRenderableWidget(MecchaButton.of(width / 2 - 50, height - 30, 100, 18,
                Component.translatable("meccha.ui.refresh"), b -> RoomMenu.request()));

        // Per-player reduced-motion toggle.
        boolean reduced = WindowLayouts.reducedMotion();
        addRenderableWidget(MecchaButton.toggle(width / 2 + LIST_W / 2 - 110, height - 30, 110, 18,
                Component.translatable("meccha.ui.reduced_motion"), reduced,
                b -> {
                    // Writes the opposite of the value read at build time, then rebuilds so the
                    // toggle shows the new state.
                    WindowLayouts.setFlag("ReducedMotion", !reduced);
                    rebuildWidgets();
                }));
    }

    @Override
    protected boolean contentMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        RoomsPayload data = RoomMenu.current;
        // No data, a horizontal-only scroll, or a held ctrl key all go to the base handler.
        if (data == null || scrollY == 0 || ctrlHeld()) return super.contentMouseScrolled(mouseX, mouseY, scrollX, scrollY);
        int maxOffset = Math.max(0, data.rooms().size() - maxVisible);
        // Moves one row per wheel event, whatever the magnitude. Scrolling up (positive) lowers
        // the offset: offset 3 with scrollY 1.5 gives 3 - 1 = 2, clamped to 0..maxOffset.
        int next = Math.max(0, Math.min(maxOffset, scrollOffset - (int) Math.signum(scrollY)));
        if (next != scrollOffset) {
            scrollOffset = next;
            rebuildWidgets();
        }
        // The event is consumed even when already at an end, so it does not reach the base
        // handler.
        return true;
    }

    @Override
    public void renderContent(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        RoomsPayload data = RoomMenu.current;
        int left = listLeft();
        // Header bar and one card per room.
        HudPanel.card(g, left, HEADER_Y, LIST_W, HEADER_H);
        // Cards are painted before super.renderContent so the row buttons draw on top of them.
        if (data != null) {
            int end = Math.min(data.rooms().size(), scrollOffset + maxVisible);
            for (int i = scrollOffset; i < end; i++) {
                RoomSummary r = data.rooms().get(i);
                int y = listTop + (i - scrollOffset) * ROW_STEP;
                HudPanel.card(g, left, y, LIST_W, ROW_H, accentOf(r));
            }
        }
        // The bin icons are drawn after the widgets and tabs, so they sit over the bin buttons,
        // which have empty labels.
        super.renderContent(g, mouseX, mouseY, partial);
        renderTabs(g, mouseX, mouseY);
        // Delete-bin icons over the cards, with a red backing when armed.
        for (Object[] bin : binButtons) {
            int bx = (int) bin[1], by = (int) bin[2];
            if (bin[0].equals(armedDeleteRoom)) {
                g.fill(bx + 1, by + 1, bx + 17, by + 17, 0x66FF3030);
            }
            g.blit(RenderPipelines.GUI_TEXTURED, RoomPanelScreen.TRASH_ICON,
                    bx + 1, by + 1, 0.0F, 0.0F, 16, 16, 16, 16, 16, 16, -1);
        }
        // The loading message is drawn after the widgets. Returning here skips all row text.
        if (data == null) {
            g.text(font, Component.translatable("meccha.ui.loading"), left + PAD, listTop + 4, -4604988);
            return;
        }
        // The empty message is drawn and the method carries on: the row loop below does nothing,
        // and the scroll footer is skipped.
        if (data.rooms().isEmpty()) {
            g.text(font, Component.translatable("meccha.ui.no_rooms"), left + PAD, listTop + 4, -4604988);
        }

        int total = data.rooms().size();
        int end = Math.min(total, scrollOffset + maxVisible);
        for (int i = scrollOffset; i < end; i++) {
            RoomSummary r = data.rooms().get(i);
            int y = listTop + (i - scrollOffset) * ROW_STEP;
            int accent = accentOf(r);
            int hx = left + PAD + 2;
            // Top line: name, lock, player count and phase; member heads below.
            int tx = hx;
            if (r.featured()) { g.text(font, "★", tx, y + 5, -14020); tx += font.width("★") + 4; }
            g.text(font, r.name(), tx, y + 5, -1);
            tx += font.width(r.name()) + 5;
            // The lock glyph advances by a fixed 10 px instead of its measured width.
            if (r.locked()) { g.text(font, "🔒", tx, y + 5, -14020); tx += 10; }
            String count = r.size() + "/" + r.cap();
            g.text(font, count, tx, y + 5, -4604988);
            tx += font.width(count) + PAD;
            HudPanel.divider(g, tx, y + 4, 10);
            // Phase 3 and any unlisted value use the reveal label.
            String s = switch (r.phase()) {
                case 0 -> "meccha.ui.phase_lobby";
                case 1 -> "meccha.ui.phase_hiding";
                case 2 -> "meccha.ui.phase_seeking";
                case 4 -> "meccha.ui.phase_starting";
                default -> "meccha.ui.phase_reveal";
            };
            Component phase = Component.translatable(s);
            int px = tx + 6;
            g.text(font, phase, px, y + 5, accent);
            // Countdown for timed phases.
            if (r.secondsLeft() > 0) {
                // For example, 125 seconds shows as "2m05" and 45 as "45s". Zero or negative shows
                // nothing.
                String remain = r.secondsLeft() >= 60
                        ? (r.secondsLeft() / 60) + "m" + String.format("%02d", r.secondsLeft() % 60)
                        : r.secondsLeft() + "s";
                g.text(font, remain, px + font.width(phase) + 6, y + 5, -4604988);
            }
            HudPanel.separator(g, left + PAD, y + 16, 268);
            int hy = y + 19;
            int shown = 0;
            for (RoomMember m : r.members()) {
                // At most 16 heads are drawn. With 20 members, 16 heads are drawn and "+4" takes
                // the 17th slot.
                if (shown >= MAX_HEADS) {
                    g.text(font, "+" + (r.members().size() - MAX_HEADS), hx + 2, hy + 2, -4604988);
                    break;
                }
                // The leader gets a 1 px backing frame, painted behind the head.
                if (m.leader()) g.fill(hx - 1, hy - 1, hx + HEAD + 1, hy + HEAD + 1, -14020);
                PlayerHeads.draw(g, m.id(), hx, hy, HEAD);
                hx += HEAD + 2;
                shown++;
            }
        }
        // Footer with a 1-based range, drawn just below the last visible row. Offset 11 with 20
        // rooms passes 12, 20, 20.
        if (total > maxVisible) {
            g.text(font, Component.translatable("meccha.ui.scroll_info",
                            scrollOffset + 1, end, total),
                    left + PAD, listTop + maxVisible * ROW_STEP + 2, -4604988);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    /** Whether a field value contains only letters, digits, '_' and '-'. */
    static boolean isSafeField(String s) {
        // The pattern uses *, so an empty string returns true. Spaces and any other characters
        // return false.
        return s.matches("[A-Za-z0-9_-]*");
    }
}
