/*
 * Lists the current room's arenas as a three-column button grid that shows only as many rows as
 * the screen height allows, and scrolls a row at a time. init reads RoomMenu.current, clamps the
 * scroll offset and adds buttons for the visible slice only; scrolling changes the offset and
 * builds again. renderContent sizes its backing panel from the row count left by the last init.
 */
package com.quavonix.client;

import com.quavonix.network.RoomsPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Arena picker: the room's saved arenas as a scrollable grid of buttons;
 *  clicking one selects it for the room and returns to the room panel. */
public final class ArenaListScreen extends WindowScreen {

    /**
     * The grid is 3 * 116 + 2 * 4 = 356 wide, and each row takes 18 + 4 = 22 pixels.
     */
    private static final int COLS = 3, CELL_W = 116, CELL_H = 18, GAP = 4, PAD = 10;

    private int gridX, gridY, rows; // rows = drawn this pass, scroll may clip
    private int fitRows, scroll;    // scrollable-slice status from last rebuild

    public ArenaListScreen() { super(Component.translatable("meccha.ui.arena_list_title")); }

    public void rebuild() { rebuildWidgets(); }

    @Override
    protected void init() {
        RoomsPayload data = RoomMenu.current;
        if (data == null || data.yourRoom().isBlank()) return;
        boolean manage = data.canManage();
        List<String> arenas = data.arenas();
        String selected = data.selectedArena() == null ? "" : data.selectedArena();

        int gridW = COLS * CELL_W + (COLS - 1) * GAP;
        gridX = width / 2 - gridW / 2;
        gridY = 46;
        // Rows that fit between y 46 and 44 pixels above the bottom: height 240 gives (240 - 90) /
        // 22 = 6, and never fewer than 1.
        fitRows = Math.max(1, (height - 44 - gridY) / (CELL_H + GAP));
        int allRows = (arenas.size() + COLS - 1) / COLS;
        // Clamps a kept offset after a resize or a shrinking list; 20 arenas make 7 rows, so with
        // 6 fitting the offset stays between 0 and 1.
        scroll = Math.max(0, Math.min(scroll, allRows - fitRows));
        rows = Math.min(fitRows, allRows - scroll);
        int first = scroll * COLS;
        // first is always a multiple of COLS, so i % COLS below still gives the right column.
        int last = Math.min(arenas.size(), first + fitRows * COLS);

        // Each button selects its arena for the room, then returns to the room panel.
        for (int i = first; i < last; i++) {
            String an = arenas.get(i);
            // Busy flags are matched by index; a shorter or null-holding list just leaves those
            // arenas marked not busy.
            boolean busy = i < data.arenaBusy().size() && Boolean.TRUE.equals(data.arenaBusy().get(i));
            boolean sel = an.equalsIgnoreCase(selected);
            int x = gridX + (i % COLS) * (CELL_W + GAP);
            int y = gridY + ((i - first) / COLS) * (CELL_H + GAP);
            MecchaButton b = MecchaButton.of(x, y, CELL_W, CELL_H,
                    sel ? Component.literal("● " + an) : Component.literal(an),
                    bb -> {
                        RoomMenu.action("arena", "use", an);
                        RoomMenu.openPanel();
                    },
                    sel ? 0xFF7FE0A0 : busy ? 0xFFFF7A6B : 0xFFB9BBC4);
            // Non-managers still see the grid, but cannot pick from it.
            b.active = manage;
            addRenderableWidget(b);
        }

        addRenderableWidget(MecchaButton.of(width / 2 - 60, height - 26, 120, 20,
                Component.translatable("meccha.ui.back"), b -> RoomMenu.openPanel()));
    }

    /** Wheel scrolls the grid when rows overflow; Ctrl+wheel is left to the
     *  parent. */
    @Override
    protected boolean contentMouseScrolled(double mx, double my, double sx, double sy) {
        RoomsPayload data = RoomMenu.current;
        int all = data == null ? 0 : (data.arenas().size() + COLS - 1) / COLS;
        if (all > fitRows && sy != 0 && !ctrlHeld()) {
            // Wheel up (positive sy) moves one row toward the top, kept within 0..all - fitRows.
            int next = Math.max(0, Math.min(all - fitRows, scroll - (int) Math.signum(sy)));
            if (next != scroll) {
                scroll = next;
                rebuildWidgets();
            }
            // The event is consumed even at either end, so it does not pass on to the parent while
            // the grid can scroll.
            return true;
        }
        return super.contentMouseScrolled(mx, my, sx, sy);
    }

    @Override
    public void renderContent(GuiGraphicsExtractor g, int mouseX, int mouseY, float pt) {
        RoomsPayload data = RoomMenu.current;
        if (data == null) {
            super.renderContent(g, mouseX, mouseY, pt);
            return;
        }

        int gridW = COLS * CELL_W + (COLS - 1) * GAP;
        // At least one row high, so the panel still frames the "none saved" text when there are no
        // arenas.
        int gridH = Math.max(1, rows) * (CELL_H + GAP) - GAP;
        HudPanel.panel(g, gridX - PAD, gridY - PAD, gridW + PAD * 2, gridH + PAD * 2);
        super.renderContent(g, mouseX, mouseY, pt);

        g.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
        if (data.arenas().isEmpty()) {
            g.text(font, Component.translatable("meccha.ui.arena_none_saved"),
                    gridX, gridY, 0xFFB9BBC4);
        }
    }

    @Override public boolean isPauseScreen() { return false; }
}
