package com.quavonix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Shared menu chrome: a tab strip across the top that switches between the
 * menu stages. Every tab is always shown, greyed when it is not available.
 */
public abstract class MecchaMenuScreen extends WindowScreen {

    /** The four stages / sections of the menu. */
    public enum Tab {
        /**
         * Declaration order sets each tab's position from the left and the slide direction between
         * tabs.
         */
        BROWSER("meccha.ui.tab_browser"),
        ROOM("meccha.ui.tab_room"),
        ARENAS("meccha.ui.tab_arenas"),
        EDITOR("meccha.ui.tab_editor");

        final String key;

        Tab(String key) {
            this.key = key;
        }
    }

    protected static final int TAB_Y = 5;
    protected static final int TAB_H = 16;
    private static final int TAB_X = 6;
    private static final int TAB_GAP = 2;
    private static final int TAB_MIN_W = 44;
    private static final int TAB_MAX_W = 88;
    //space kept clear of the strip on the right side
    private static final int CONTROLS_W = 84;

    protected MecchaMenuScreen(Component title) {
        super(title);
    }

    /** Which stage this screen shows. */
    protected abstract Tab tab();

    /** Build this stage's widgets. */
    protected abstract void initContent();

    @Override
    protected final void init() {
        // Final, so subclasses build their widgets in initContent only.
        initContent();
    }

    private int tabW() {
        // Worked example: width 400 leaves 400-168-6 = 226, so each of the 4 tabs gets 56. Width
        // 200 leaves 26, which is clamped up to 44.
        int avail = width - CONTROLS_W * 2 - TAB_GAP * (Tab.values().length - 1);
        return Math.max(TAB_MIN_W, Math.min(TAB_MAX_W, avail / Tab.values().length));
    }

    /** Strip origin, centered when space allows. */
    private int stripX() {
        int w = tabW() * Tab.values().length + TAB_GAP * (Tab.values().length - 1);
        int x = (width - w) / 2;
        // Worked example at width 200: w is 182 and centering gives 9, but 9+182 passes 116, so x
        // becomes -66. The floor then lifts it to 6, and the strip runs into the right-hand
        // controls area.
        if (x + w > width - CONTROLS_W) x = width - CONTROLS_W - w;
        return Math.max(TAB_X, x);
    }

    private int tabX(int i) {
        return stripX() + i * (tabW() + TAB_GAP);
    }

    /** The room tab needs a room; the editor tab needs operator rights. */
    private static boolean enabled(Tab t) {
        return switch (t) {
            case ROOM -> RoomMenu.current != null && !RoomMenu.current.yourRoom().isBlank();
            case ARENAS -> true;
            case EDITOR -> RoomMenu.current != null && RoomMenu.current.isOp();
            default -> true;
        };
    }

    private void go(Tab t) {
        RoomMenu.request(); //refresh the room info for the new stage
        //Leaving the editor deselects the arena.
        if (tab() == Tab.EDITOR) ArenaMenu.send("deselect", "");
        //A tab to the right slides in from the right, a tab to the left from the left.
        WindowScreen next = switch (t) {
            case ROOM -> new RoomPanelScreen();
            case ARENAS -> {
                ArenaMenu.refresh();
                yield new ArenaBrowserScreen();
            }
            case EDITOR -> {
                ArenaMenu.refresh();
                yield new ArenaEditScreen();
            }
            default -> new RoomBrowserScreen();
        };
        // Slide direction comes from enum order.
        next.slideFrom(t.ordinal() > tab().ordinal() ? 1 : -1);
        Minecraft.getInstance().setScreenAndShow(next);
    }

    /** Paint the tab strip. */
    protected void renderTabs(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int w = tabW();
        Tab active = tab();
        for (Tab t : Tab.values()) {
            int x = tabX(t.ordinal());
            boolean on = t == active;
            boolean on_ = enabled(t);
            boolean hover = on_ && !on && mouseX >= x && mouseX < x + w
                    && mouseY >= TAB_Y && mouseY < TAB_Y + TAB_H;
            // A disabled tab never counts as hovered, so it keeps the dark fill.
            int bg = !on_ ? 0xFF17181A : !on && !hover ? 0xFF1E1F22 : 0xFF34363C;
            int border = !on_ ? 0x26FFFFFF
                    : on ? 0xFF7FE0A0 : hover ? HudPanel.lerp(0x45FFFFFF, 0xFF7FE0A0, 0.6f) : 0x45FFFFFF;
            g.fill(x, TAB_Y, x + w, TAB_Y + TAB_H, bg);
            HudPanel.frame(g, x, TAB_Y, w, TAB_H, border);
            if (on) g.fill(x + 1, TAB_Y + TAB_H - 2, x + w - 1, TAB_Y + TAB_H, 0xFF7FE0A0);
            String label = Component.translatable(t.key).getString();
            // Labels are trimmed to leave 3 pixels of margin on each side.
            if (font.width(label) > w - 6) label = font.plainSubstrByWidth(label, w - 6);
            // (16-8)/2 = 4 centers text 8 pixels high in the tab.
            g.centeredText(font, label, x + w / 2, TAB_Y + (TAB_H - 8) / 2,
                    !on_ ? 0xFFB9BBC4 : !on && !hover ? 0xFFB9BBC4 : 0xFFFFFFFF);
        }
    }

    /**
     * A left click on the strip switches to an enabled other tab and is
     * consumed; every other click falls through.
     */
    @Override
    protected boolean contentMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0 && event.y() >= TAB_Y && event.y() < TAB_Y + TAB_H) {
            int w = tabW();
            for (Tab t : Tab.values()) {
                int x = tabX(t.ordinal());
                if (event.x() >= x && event.x() < x + w) {
                    if (t != tab() && enabled(t)) {
                        MecchaSound.tap();
                        go(t);
                    }
                    // A click on the active tab or a disabled tab is still consumed, so it never
                    // reaches the content underneath.
                    return true;
                }
            }
        }
        return super.contentMouseClicked(event, doubleClick);
    }
}
