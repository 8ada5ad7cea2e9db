package com.quavonix.client;

import com.quavonix.network.ArenaListPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** The Arenas tab: the saved arenas, one row each with its size; an op's click
 *  makes that arena the editor target and opens the editor. */
public final class ArenaBrowserScreen extends MecchaMenuScreen {

    private static final int LIST_W = 320;
    private static final int ROW_H = 18;
    private static final int ROW_GAP = 4;
    /**
     * 18 + 4 = 22 px between row tops; initContent and renderContent both place rows with it.
     */
    private static final int ROW_STEP = ROW_H + ROW_GAP;
    private static final int PAD = 10;
    private static final int TOP = 28; // top of the content, below the tab strip

    private int listTop;
    private int maxVisible;
    private int scrollOffset;
    /** Rows built by the last initContent; the panel is sized to them. */
    private int shown;

    public ArenaBrowserScreen() {
        super(Component.translatable("meccha.ui.tab_arenas"));
    }

    @Override protected Tab tab() { return Tab.ARENAS; }

    /** Rebuilds the rows from the latest arena list. */
    public void rebuild() { rebuildWidgets(); }

    private int left() { return width / 2 - LIST_W / 2; }

    @Override
    protected void initContent() {
        int left = left();
        listTop = TOP + PAD;
        // Rows that fit above the 44 px kept at the bottom, never less than one. Example: height
        // 300 gives (300 - 44 - 38) / 22 = 9.
        maxVisible = Math.max(1, (height - 44 - listTop) / ROW_STEP);
        List<ArenaListPayload.Entry> entries = ArenaMenu.entries();
        // Clamped so a shorter list or a taller window never leaves an empty view.
        scrollOffset = Math.min(scrollOffset, Math.max(0, entries.size() - maxVisible));
        int end = Math.min(entries.size(), scrollOffset + maxVisible);
        shown = end - scrollOffset;
        // Choosing the editor target is editor work, so the rows act only for an op, the same
        // rule that enables the editor tab. Others still see the list, greyed.
        boolean op = RoomMenu.current != null && RoomMenu.current.isOp();
        String target = ArenaMenu.target();
        for (int i = scrollOffset; i < end; i++) {
            ArenaListPayload.Entry e = entries.get(i);
            String name = e.name();
            boolean sel = name.equalsIgnoreCase(target);
            int y = listTop + (i - scrollOffset) * ROW_STEP;
            // The current target is marked and green; a busy arena is red otherwise.
            MecchaButton row = MecchaButton.row(left, y, LIST_W, ROW_H,
                    Component.literal(sel ? "● " + name : name),
                    Component.literal(e.sizeX() + "×" + e.sizeY() + "×" + e.sizeZ()),
                    sel ? 0xFF7FE0A0 : e.busy() ? 0xFFFF7A6B : 0xFFB9BBC4,
                    b -> {
                        // The editor opens at once and rebuilds when the list naming the new
                        // target arrives.
                        ArenaMenu.send("select", name);
                        ArenaMenu.openEditor();
                    });
            row.active = op;
            addRenderableWidget(row);
        }
    }

    @Override
    protected boolean contentMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Without vertical scroll, or with Ctrl held for zoom, the event goes to the base screen.
        if (scrollY == 0 || ctrlHeld()) return super.contentMouseScrolled(mouseX, mouseY, scrollX, scrollY);
        int maxOffset = Math.max(0, ArenaMenu.entries().size() - maxVisible);
        // One row per notch whatever the magnitude; scrolling up lowers the offset.
        int next = Math.max(0, Math.min(maxOffset, scrollOffset - (int) Math.signum(scrollY)));
        if (next != scrollOffset) {
            scrollOffset = next;
            rebuildWidgets();
        }
        // Consumed even at either end of the list.
        return true;
    }

    @Override
    public void renderContent(GuiGraphicsExtractor g, int mouseX, int mouseY, float pt) {
        int left = left();
        // One panel behind the rows, sized for at least one row so the empty text has a backing.
        int rowsH = Math.max(1, shown) * ROW_STEP - ROW_GAP;
        HudPanel.panel(g, left - PAD, TOP, LIST_W + PAD * 2, rowsH + PAD * 2);
        // The panel is drawn before the widgets, the text after, so nothing hides behind it.
        super.renderContent(g, mouseX, mouseY, pt);
        renderTabs(g, mouseX, mouseY);

        // Until the first list arrives only the loading text is shown.
        if (ArenaMenu.data == null) {
            g.text(font, Component.translatable("meccha.ui.loading"), left, listTop + 5, 0xFFB9BBC4);
            return;
        }
        int total = ArenaMenu.entries().size();
        if (total == 0) {
            g.text(font, Component.translatable("meccha.ui.arena_none_saved"), left, listTop + 5, 0xFFB9BBC4);
        }
        // First row (1-based), last row and total, just below the panel.
        if (total > maxVisible) {
            g.text(font, Component.translatable("meccha.ui.scroll_info",
                            scrollOffset + 1, scrollOffset + shown, total),
                    left, listTop + rowsH + PAD + 4, 0xFFB9BBC4);
        }
    }

    @Override public boolean isPauseScreen() { return false; }
}
