package com.quavonix.client;

import com.quavonix.donor.DonorFeatures;
import com.quavonix.game.Arenas;
import com.quavonix.network.RoomMember;
import com.quavonix.network.RoomSummary;
import com.quavonix.network.RoomsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

/**
 * The room panel as a tab of the main menu ({@link MecchaMenuScreen}): the room being
 * configured on the left, the arena browser on the right, the rooms list trimmed
 * down to one goal — swapping rooms — on the side.
 */
public final class RoomPanelScreen extends MecchaMenuScreen {

    /** Room-config stepper rows: label key, payload field, config index, step size. */
    private static final String[] CFG_LABEL = { "meccha.ui.cfg_hide", "meccha.ui.cfg_seek",
            "meccha.ui.cfg_seekers", "meccha.ui.cfg_players" };
    private static final String[] CFG_FIELD = { "hide", "seek", "maxseekers", "maxplayers" };
    /**
     * Parallel to CFG_LABEL and CFG_FIELD; all four arrays must keep the same length and order.
     * Row 3 is the player cap, and stepCfg and renderContent test f == 3 for it.
     */
    private static final int[] CFG_INDEX = { 0, 1, 2, 6 };
    private static final int[] CFG_STEP = { 5, 5, 1, 2 };

    private static final int COL_W = 146;
    private static final int BTN_W = 69;
    private static final int ROW_H = 18;
    private static final int PAD = 8;
    private static final int ARENA_W = 170;
    private static final int GAP = 14;

    static final Identifier TRASH_ICON = Identifier.fromNamespaceAndPath("meccha_chameleon", "textures/gui/trash.png");

    /** Column origins computed for the content width in {@link #initContent()}. */
    private int lx, ax, cfgY, listY, panelTop, panelBottom, browseIdx;

    /** Top of the content, below the tab bar. */
    private static final int CONTENT_Y = 58;

    /** The "More ›" tab's box: the column's full height, at its far right edge. */
    private static final int TAB_W = 14;
    /**
     * Used both for the tab's button and for the hover test in drawAdvancedTab, so both stay the
     * same box.
     */
    private int advX, advY, advH;

    /** Browsed map captured on rebuild, to aim the settle slide the right way. */
    private int lastBrowseIdx = -1;
    /** Browse settle: direction (+1 = rightward) and start time for the map slide. */
    private int mapSlideDir;
    private long mapSlideAt = -1L;
    private static final long MAP_SLIDE_MS = 180;

    /** Where the free-arena hint is drawn — below the mark/clear buttons. */
    private int freeHintY;

    /** The trash's two-press guard: armed on the first press, wipes on the second. */
    private boolean deleteArmed;
    /** The trash's X, stashed by {@link #initSidePanel} for the two-press frame. */
    private int trashX;
    private final HeldStepper stepperHold = new HeldStepper();

    /** Side-panel rows in use, the browse button included. */
    private int spRows;

    public RoomPanelScreen() {
        super(Component.translatable("meccha.ui.room_title"));
    }

    public void rebuild() {
        // Any rebuild disarms the trash, so a stale first press never carries over to a refreshed
        // list.
        deleteArmed = false;
        rebuildWidgets();
    }

    /**
     * Whether the room lets players pick their own role (config slot 13): with it on,
     * the hider and seeker buttons are shown.
     */
    private static boolean manualRoles(int[] cfg) {
        // A config array with no slot 13 counts as off.
        return cfg.length > 13 && cfg[13] != 0;
    }

    /** One stepper press: move the field by its step, floored at zero. */
    private void stepCfg(int f, int mult) {
        RoomsPayload data = RoomMenu.current;
        if (data == null) return;
        int[] cfg = data.config();
        // A config array too short for the slot reads as 0, both here and where the values are
        // drawn.
        int cur = cfg.length > CFG_INDEX[f] ? cfg[CFG_INDEX[f]] : 0;
        // mult comes from the held-repeat multiplier. The floor keeps the value from going
        // negative: a cap of 3 stepped by -2 twice gives 0, not -1.
        int next = Math.max(0, cur + CFG_STEP[f] * mult);
        // The player cap is a donor perk: raising it past this player's cap is refused
        // with a notice, but a room already configured above it keeps its number.
        if (f == 3 && next > roomCap() && next > cur) {
            MecchaSound.tap();
            ClientShims.overlay(Component.translatable("meccha.room.cap_donor")
                    .withStyle(ChatFormatting.GOLD), true);
            return;
        }
        RoomMenu.config(CFG_FIELD[f], next);
    }

    /** This player's room cap, from the donor tiers; 16 when there is no player. */
    private static int roomCap() {
        LocalPlayer p = Minecraft.getInstance().player;
        // With no local player, the cap check uses 16.
        return p == null ? 16 : DonorFeatures.roomCap(p.getUUID());
    }

    @Override
    protected MecchaMenuScreen.Tab tab() { return MecchaMenuScreen.Tab.ROOM; }

    @Override
    protected void initContent() {
        RoomsPayload data = RoomMenu.current;
        if (data == null || data.yourRoom().isBlank()) return;

        // The columns are centred as one block, including the "More ›" tab's own
        // width: it sits right beside the arena column, and the group must still
        // land centred with the tab on it.
        int total = COL_W + GAP + ARENA_W + 8 + 2 + TAB_W;
        // Never behind the side panel, never off-screen.
        int leftReserved = 136;
        // total is 146 + 14 + 170 + 8 + 2 + 14 = 354. At width 800, lx = 136 + (800 - 136 - 354) /
        // 2 = 291. At width 400, the centring term is 0 and width - total = 46 wins over the 136
        // reserve, and 4 is the final floor.
        lx = Math.max(4, Math.min(leftReserved + Math.max(0, (width - leftReserved - total) / 2), width - total));
        ax = lx + COL_W + GAP;

        boolean manage = data.canManage();
        int[] cfg = data.config();
        RoomSummary me = mine(data);
        int role = me == null ? -1 : me.role();
        int maxHiders = cfg.length > 5 ? cfg[5] : 0;
        int maxSeekers = cfg.length > 2 ? cfg[2] : 0;
        int y0 = CONTENT_Y;
        panelTop = y0 - PAD;

        int y = y0;
        if (manualRoles(cfg)) {
            addRenderableWidget(MecchaButton.of(lx, y, BTN_W, ROW_H,
                    Component.translatable("meccha.ui.hiders", data.hiderCount(), maxHiders),
                    b -> RoomMenu.action("role", "hider"),
                    role == 0 ? 0xFF7FE0A0 : 0xFFB9BBC4));
            addRenderableWidget(MecchaButton.of(lx + COL_W - BTN_W, y, BTN_W, ROW_H,
                    Component.translatable("meccha.ui.seekers", data.seekerCount(), maxSeekers),
                    b -> RoomMenu.action("role", "seeker"),
                    role == 1 ? 0xFF7FE0A0 : 0xFFB9BBC4));
            y += ROW_H + 4;
        } else {
            // No role to choose: this row shows the room's players instead (renderContent).
            y += ROW_H + 4;
        }
        // Roles as used here: 0 hider, 1 seeker, 2 spectator, and -1 when you are in no listed
        // room.
        boolean spectating = role == 2;
        MecchaButton spectateBtn = MecchaButton.of(lx, y, COL_W, ROW_H,
                Component.translatable(spectating ? "meccha.ui.spectating" : "meccha.ui.spectate"),
                b -> RoomMenu.action("spectate"), 0xFFFFC65C);
        // Greyed while the server disallows it, but a spectator can always still
        // click their way out.
        spectateBtn.active = ClientGlobalSettings.allowSpectate || spectating;
        addRenderableWidget(spectateBtn);
        y += ROW_H + 8;
        cfgY = y;
        for (int f = 0; f < CFG_FIELD.length; f++) {
            final int fi = f;
            int yy = cfgY + f * ROW_H;
            if (f < 2) {
                // The two timers get a slider; the counts keep the +/- stepper.
                int cur = cfg.length > CFG_INDEX[f] ? cfg[CFG_INDEX[f]] : 0;
                // Timer ranges in seconds: hide 10 to 180, seek 30 to 300, both in steps of 5.
                int min = f == 0 ? 10 : 30, max = f == 0 ? 180 : 300;
                addSlider(new MecchaSlider(lx, yy, COL_W, ROW_H - 2, CFG_FIELD[f],
                        CFG_LABEL[f], min, max, 5, cur, v -> v + "s"), manage);
            } else {
                // Stepper buttons top-right; the value prints between the label and
                // the buttons (renderContent). The seeker count steps by 1, the player
                // cap by 2. A held button steps on repeat (HeldStepper).
                addManaged(MecchaButton.of(lx + COL_W - 18 * 2, yy, 16, ROW_H - 2,
                        Component.literal("-"), b -> stepperHold.press(m -> stepCfg(fi, -m))), manage);
                addManaged(MecchaButton.of(lx + COL_W - 18, yy, 16, ROW_H - 2,
                        Component.literal("+"), b -> stepperHold.press(m -> stepCfg(fi, m))), manage);
            }
        }

        // Actions under the stepper block, gated on permission like the steppers.
        int afy = cfgY + CFG_FIELD.length * ROW_H + 8;
        addManaged(MecchaButton.of(lx, afy, COL_W, ROW_H,
                Component.translatable("meccha.ui.start"),
                b -> { RoomMenu.action("start"); onClose(); }, 0xFF7FE0A0), manage);
        panelBottom = afy + ROW_H + PAD;

        if (manage) {
            // Members + invite, halving the column.
            int my = afy + ROW_H + 4;
            int half = (COL_W - 4) / 2;
            addRenderableWidget(MecchaButton.of(lx, my, half, ROW_H,
                    Component.translatable("meccha.ui.members", me != null ? me.size() : 0),
                    b -> RoomMenu.openMembers()));
            addRenderableWidget(MecchaButton.of(lx + half + 4, my, COL_W - half - 4, ROW_H,
                    Component.translatable("meccha.ui.invite"),
                    b -> RoomMenu.openInvite(), 0xFF7FE0A0));
            panelBottom = my + ROW_H + PAD;
        }

        // "More ›": the column's tab at its far right edge, as tall as the column;
        // opens the advanced settings.
        advY = panelTop;
        advH = panelBottom - panelTop;
        // The arena panel ends PAD past ARENA_W, and the tab starts 2 px beyond that. This is the
        // same 8 + 2 counted in total.
        advX = ax + ARENA_W + 8 + 2;
        addRenderableWidget(MecchaButton.of(advX, advY, TAB_W, advH,
                Component.empty(), b -> RoomMenu.openAdvanced()));

        // The arena column: arrows flank the browsed entry's name, the pick button
        // opens the list, the preview sits below.
        listY = y0 + 14;
        List<String> entries = arenaEntries(data);
        String selected = data.selectedArena() == null ? "" : data.selectedArena();
        int selIdx = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).equalsIgnoreCase(selected)) { selIdx = i; break; }
        }
        // entries always holds the free-mode entry, so the size is at least 1. An unknown or
        // missing selection falls back to index 0.
        browseIdx = Math.max(0, Math.min(selIdx, entries.size() - 1));
        // Aim the settle slide from the last browsed map; same map -> none.
        if (lastBrowseIdx >= 0 && browseIdx != lastBrowseIdx) {
            // The shortest way round the wrapped list decides the slide direction. With 5 entries,
            // going from 4 to 0 gives floorMod(-4, 5) = 1, so the map slides rightward as if
            // stepped forward.
            int fwd = Math.floorMod(browseIdx - lastBrowseIdx, entries.size());
            mapSlideDir = fwd <= entries.size() / 2 ? 1 : -1;
            mapSlideAt = System.currentTimeMillis();
        }
        lastBrowseIdx = browseIdx;
        String browsed = entries.get(browseIdx);
        final int nEntries = entries.size();

        // The arrows step through the entries; the pick button is green when the
        // browsed entry is the selected one.
        boolean canFree = data.freeArena();
        addRenderableWidget(arrow(data, entries, manage, ax, listY, -1, nEntries, canFree));
        addRenderableWidget(arrow(data, entries, manage, ax + ARENA_W - 16, listY, +1, nEntries, canFree));
        MecchaButton pick = MecchaButton.of(ax + 18, listY, ARENA_W - 36, ROW_H,
                arenaLabel(browsed), b -> RoomMenu.openArenaList(),
                browsed.equalsIgnoreCase(selected) ? 0xFF7FE0A0 : 0xFFB9BBC4);
        addRenderableWidget(pick);
        // The markers live with the column, below the picker — cy walks down past
        // the wrapped description by exactly what draws, so the next button never
        // lands on top of the text.
        if (browsed.isEmpty()) {
            // This matches the render side: the description starts at listY + ROW_H + 24 and takes
            // 10 px per wrapped line. The +30 therefore puts the first button 6 px below the last
            // line of text.
            int cy = listY + ROW_H + 30
                    + font.split(Component.translatable("meccha.ui.arena_free_desc"), ARENA_W).size() * 10;
            addManaged(MecchaButton.of(ax, cy, ARENA_W, ROW_H,
                    Component.translatable("meccha.ui.mark_area"),
                    b -> RoomMenu.action("arena", "marker"), 0xFF7FE0A0), manage);
            cy += ROW_H + 4;
            // Ops can create a new arena from here.
            if (data.isOp()) {
                addRenderableWidget(MecchaButton.of(ax, cy, ARENA_W, ROW_H,
                        Component.translatable("meccha.ui.arena_new"),
                        b -> ArenaMenu.createArena(), 0xFF7FE0A0));
                cy += ROW_H + 4;
            }
            if (canFree) {
                MecchaButton clear = MecchaButton.of(ax, cy, ARENA_W, ROW_H,
                        Component.translatable("meccha.ui.clear_arena"),
                        b -> RoomMenu.action("arena", "clear"), 0xFFFF7A6B);
                clear.active = manage;
                addRenderableWidget(clear);
                cy += ROW_H + 4;
            }
            // renderContent draws the hint from here, so it stays under whichever of the optional
            // buttons were actually added.
            freeHintY = cy + 2;
        }

        initSidePanel(data);
    }

    /**
     * The rooms list in the side panel, trimmed to one goal — swapping rooms:
     * as many rows as the height allows, the browse button for the rest.
     */
    private void initSidePanel(RoomsPayload data) {
        List<RoomSummary> rooms = data.rooms();
        boolean manage = data.canManage();
        String roomName = data.yourRoom();
        // Reset before the rows are built. If your room is not among the shown rows,
        // renderSidePanel sees -1 and skips the name, door and bin.
        leaveBtnX = -1; trashX = -1; actionRowY = -1;
        // Rows that fit under the heading, one kept back for the browse button; your
        // own room is pulled to the front if it would fall off the list.
        int fit = Math.max(1, (height - 52 - 20) / 20) - 1;
        int shown = Math.min(rooms.size(), Math.max(1, fit));
        List<RoomSummary> ordered = new ArrayList<>(rooms);
        for (int k = 0; k < ordered.size(); k++) {
            // Only a member room sitting past the shown rows is moved, and only the first match. A
            // member room already on screen keeps its place.
            if (ordered.get(k).member() && k >= shown) { ordered.add(0, ordered.remove(k)); break; }
        }
        rooms = ordered;
        int i = 0;
        for (; i < shown; i++) {
            RoomSummary r = rooms.get(i);
            // Below the heading that renderSidePanel paints.
            int ry = 52 + i * 20;
            boolean cur = r.member();
            String nm = r.name();
            if (cur) {
                // Leave + delete, right-aligned. The rest of the row is left free:
                // renderSidePanel paints "● yourroom" there.
                int delX = 6 + 116 - 15;
                int leaveX = delX - 15 - 2;
                addRenderableWidget(MecchaButton.of(leaveX, ry, 15, 15, Component.empty(),
                        b1 -> RoomMenu.action("leave"), 0xFFFF7A6B));
                MecchaButton del = MecchaButton.of(delX, ry, 15, 15, Component.empty(), b1 -> {
                    // The captured roomName is what gets deleted. Any rebuild clears deleteArmed,
                    // so the two presses must come without a rebuild in between.
                    if (deleteArmed) { RoomMenu.action("delete", roomName); }
                    else { deleteArmed = true; }
                }, 0xFFFF7A6B);
                del.active = manage;
                addRenderableWidget(del);
                leaveBtnX = leaveX; trashX = delX; actionRowY = ry;
            } else {
                // A room at or above its cap counts as full.
                boolean full = r.size() >= r.cap();
                boolean inRound = r.phase() != 0;
                // Longer names keep 11 characters plus the ellipsis. Your own room's name is cut
                // to 7 in renderSidePanel.
                if (nm.length() > 12) nm = nm.substring(0, 11) + "\u2026";
                String label = (r.featured() ? "\u2605 " : "") + (r.locked() ? "\ud83d\udd12" : "") + nm;
                Component occ = Component.literal(r.size() + "/" + r.cap());
                int occColor = (full || inRound) ? 0xFFFFC65C : 0xFFB9BBC4;
                int accent = r.featured() ? 0xFFFFC93C : 0xFFB9BBC4;
                MecchaButton b = MecchaButton.row(6, ry, 116, 17, Component.literal(label), occ, occColor,
                        bb -> {
                            if (r.locked()) { RoomMenu.openBrowser(); }
                            else { RoomMenu.action("join", r.name()); }
                        });
                b.tintAccent(accent);
                // A full room or one mid-round cannot be joined. A locked room stays clickable
                // because it opens the browser, not a join.
                b.active = r.locked() || (!full && !inRound); // locked rooms keep a working door to the browser
                addRenderableWidget(b);
            }
        }
        int browseY = 52 + i * 20;
        addRenderableWidget(MecchaButton.of(6, browseY, 116, 17,
                Component.translatable("meccha.ui.browse"),
                b1 -> RoomMenu.openBrowser()));
        // The renderContent holder is 16 + spRows * 20 + 2 tall from y 36. With three rooms shown,
        // spRows is 4 and the holder runs to y 134.
        spRows = i + 1; // list rows shown, plus the browse button below them
    }

    /** Where your room's action row landed; -1 when it is not listed. */
    private int leaveBtnX = -1;
    private int actionRowY = -1;

    /** The side panel's text and icons: the heading, your room's name, the leave and delete glyphs. */
    private void renderSidePanel(GuiGraphicsExtractor g, RoomsPayload data) {
        int px = 6;
        g.text(font, Component.translatable("meccha.ui.rooms_header", data.rooms().size()),
                px + 1, 40, 0xFFFFFFFF);
        // Your room's actions are buttons (drawn with the widgets): a door (leave)
        // and a trash can (delete, leader/admin).
        if (actionRowY < 0) return;
        String nm = data.yourRoom();
        if (nm.length() > 8) nm = nm.substring(0, 7) + "\u2026";
        // Your room is marked with a bright dot beside its name.
        g.text(font, "\u25cf " + nm, px + 4, actionRowY + 4, 0xFF7FE0A0);
        drawDoorIcon(g, leaveBtnX + 3, actionRowY + 2);
        // The bin: full white when you may delete, faded otherwise.
        g.blit(RenderPipelines.GUI_TEXTURED,
                TRASH_ICON, trashX + 2, actionRowY + 2, 0, 0, 11, 11, 16, 16, 16, 16,
                data.canManage() ? 0xFFFFFFFF : 0x60FFFFFF);
        if (deleteArmed) HudPanel.frame(g, trashX, actionRowY, 15, 15, 0xFFFF7A6B);
    }

    /**
     * The door icon: a door frame with an arrow leaving through its open side,
     * drawn on a grid scaled down by 3.
     */
    private static void drawDoorIcon(GuiGraphicsExtractor g, int x, int y) {
        int s = 3, ink = 0xFFE6E8EC;
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        // The icon is laid out on a 0 to 30 grid, so drawing at one third scale makes it about 10
        // px square inside the 15 px button.
        g.pose().scale(1f / s, 1f / s);
        // The frame: a post, top and bottom, and the right side open in the middle.
        g.fill(3, 3, 6, 30, ink);
        g.fill(3, 3, 18, 6, ink);
        g.fill(3, 27, 18, 30, ink);
        g.fill(15, 3, 18, 12, ink);
        g.fill(15, 21, 18, 30, ink);
        // The arrow leaving through the gap: its shaft, then its head.
        g.fill(12, 15, 27, 18, ink);
        g.fill(21, 9, 24, 12, ink);
        g.fill(24, 12, 27, 15, ink);
        g.fill(27, 15, 30, 18, ink);
        g.fill(24, 18, 27, 21, ink);
        g.fill(21, 21, 24, 24, ink);
        g.pose().popMatrix();
    }

    /**
     * The "More ›" tab: a settings glyph, the word spelled vertically and a chevron,
     * tinted on hover.
     */
    private void drawAdvancedTab(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        boolean hover = mouseX >= advX && mouseX < advX + TAB_W && mouseY >= advY && mouseY < advY + advH;
        int color = hover ? 0xFF7FE0A0 : 0xFFB9BBC4;
        String label = Component.translatable("meccha.ui.more").getString().toUpperCase(Locale.ROOT);
        // The word reads vertically, one glyph per line, trimmed to the lines that fit
        // between the icon and the chevron.
        int iconH = 10, gap = 4, chevronH = 7;
        // With advH = 120, (120 - 24) / 9 = 10 lines fit. A four-letter word then takes 36 px,
        // blockH = 10 + 4 + 36 + 4 + 7 = 61, and the block starts 29 px below advY.
        int maxLines = Math.max(1, (advH - 24) / 9);
        int lines = Math.min(label.length(), maxLines);
        int textH = lines * 9;
        int blockH = iconH + gap + textH + gap + chevronH;
        int top = advY + Math.max(0, (advH - blockH) / 2);
        drawSettingsIcon(g, advX + 2, top, color);
        int ty = top + iconH + gap;
        for (int i = 0; i < lines; i++) {
            g.centeredText(font, String.valueOf(label.charAt(i)), advX + TAB_W / 2, ty + i * 9, color);
        }
        int cy = ty + textH + gap + 3;
        int cxp = advX + TAB_W / 2 - 2;
        for (int i = 0; i < 3; i++) {       // one arrowhead pointing right
            // Column i spans 7 - 2i px, giving heights 7, 5 and 3, which forms a head pointing
            // right.
            g.fill(cxp + i, cy - 3 + i, cxp + i + 1, cy + 4 - i, color);
        }
    }

    /** A settings glyph: three slider bars, each with its knob. */
    private static void drawSettingsIcon(GuiGraphicsExtractor g, int x, int y, int color) {
        int w = 10;
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x + 6, y - 1, x + 9, y + 2, color);            // knob
        g.fill(x, y + 4, x + w, y + 5, color);
        g.fill(x + 1, y + 3, x + 4, y + 6, color);            // knob
        g.fill(x, y + 8, x + w, y + 9, color);
        g.fill(x + 5, y + 7, x + 8, y + 10, color);
    }

    private MecchaButton arrow(RoomsPayload data, List<String> entries, boolean manage,
                               int x, int y, int step, int n, boolean canFree) {
        MecchaButton b = MecchaButton.of(x, y, 16, ROW_H,
                Component.literal(step < 0 ? "\u25c0" : "\u25b6"), bb -> {
                    // Step to the next entry, skipping the free-mode entry unless
                    // free play is allowed.
                    int i = browseIdx;
                    do {
                        // Adding n before the modulo keeps the index non-negative: stepping back
                        // from 0 lands on n - 1. The loop also stops on returning to browseIdx, so
                        // it cannot spin forever.
                        i = (i + step + n) % n;
                    } while (i != browseIdx && entries.get(i).isEmpty() && !canFree);
                    String target = entries.get(i);
                    // Free mode is sent as "none", not as the empty string.
                    RoomMenu.action("arena", "use", target.isEmpty() ? "none" : target);
                });
        // Counts the entries the arrows can reach. Without free play the free-mode entry is
        // skipped. Free mode plus a single arena then leaves 1, and both arrows go inactive.
        b.active = manage && (canFree ? n : n - 1) > 1;
        return b;
    }

    /** Manage-gated add: greyed and inert for those who may not manage the room. */
    private void addManaged(Button b, boolean manage) {
        b.active = manage;
        addRenderableWidget(b);
    }

    /** Manage-gated slider: greyed and inert for the read-only, like the buttons. */
    private void addSlider(MecchaSlider s, boolean manage) {
        s.active = manage;
        addRenderableWidget(s);
    }

    private static RoomSummary mine(RoomsPayload data) {
        return data.rooms().stream().filter(RoomSummary::member).findFirst().orElse(null);
    }

    @Override
    public void renderContent(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        RoomsPayload data = RoomMenu.current;
        // With no room, only the base content and the tabs are drawn. The column fields may still
        // hold values from an earlier build.
        if (data == null || data.yourRoom().isBlank()) {
            super.renderContent(g, mouseX, mouseY, partial);
            renderTabs(g, mouseX, mouseY);
            return;
        }
        // One panel per column, not one per single button.
        int ph = panelBottom - panelTop;
        HudPanel.panel(g, lx - PAD, panelTop, COL_W + PAD * 2, ph);
        HudPanel.panel(g, ax - PAD, panelTop, ARENA_W + PAD * 2, ph);
        // Side-panel holder, grown to the rows it actually shows: the browse button
        // closes at 52 + spRows*20 + 1.
        int svy = 36;
        int svh = 16 + spRows * 20 + 2;
        HudPanel.panel(g, 2, svy, 124, svh, 0xFF7FE0A0);

        super.renderContent(g, mouseX, mouseY, partial);
        drawAdvancedTab(g, mouseX, mouseY);
        // Held-button repeats advance once per rendered frame.
        stepperHold.tick();
        // Text is painted after the widgets so they don't cover it.
        renderSidePanel(g, data);
        renderTabs(g, mouseX, mouseY);
        g.centeredText(font, data.yourRoom(), width / 2, 26, 0xFF7FE0A0);

        RoomSummary me = mine(data);
        String leader = "?";
        if (me != null) {
            for (RoomMember m : me.members()) {
                if (m.leader()) { leader = m.name(); break; }
            }
        }
        Component perms = data.canManage() ? Component.translatable("meccha.ui.can_edit")
                : Component.translatable("meccha.ui.leader_only");
        g.centeredText(font,
                Component.translatable("meccha.ui.leader_line", leader, perms),
                width / 2, 38, 0xFFB9BBC4);

        int[] cfg = data.config();
        if (!manualRoles(cfg) && me != null) {
            // The room's players: head icons (leaders haloed), with the overflow
            // carried as a count.
            Component count = Component.translatable("meccha.ui.players_count",
                    me.size(), me.cap());
            int ly = CONTENT_Y + 2;
            g.text(font, count, lx, ly, 0xFFFFFFFF);
            // limit keeps 24 px at the column's right edge for the +N overflow text.
            int head = 10, hx = lx + font.width(count) + 8, limit = lx + COL_W - 24, shown = 0;
            for (RoomMember m : me.members()) {
                if (hx + head > limit) {
                    // The count is the members not drawn, so the heads and the +N add up to the
                    // member total.
                    g.text(font, "+" + (me.members().size() - shown), hx + 1, ly, 0xFFB9BBC4);
                    break;
                }
                if (m.leader()) g.fill(hx - 1, ly - 2, hx + head + 1, ly + head, 0xFFFFC93C);
                PlayerHeads.draw(g, m.id(), hx, ly - 1, head);
                hx += head + 2;
                shown++;
            }
        }
        // The stepper rows' labels and values; the timer sliders show their own.
        for (int f = 2; f < CFG_FIELD.length; f++) {
            int yy = cfgY + f * ROW_H + 4;
            int v = cfg.length > CFG_INDEX[f] ? cfg[CFG_INDEX[f]] : 0;
            g.text(font, Component.translatable(CFG_LABEL[f]), lx, yy, 0xFFB9BBC4);
            String val = String.valueOf(v);
            // The value is right-aligned 6 px left of the "-" button. The player cap turns gold
            // once it meets or passes this player's cap.
            g.text(font, val, lx + COL_W - 18 * 2 - 6 - font.width(val), yy,
                    f == 3 && v >= roomCap() ? 0xFFFFC93C : 0xFFFFFFFF);
        }

        // The arena heading above the picker; the browsed entry's name lives in the
        // pick button between the arrows.
        g.text(font, Component.translatable("meccha.ui.arena_header"),
                ax, listY - 10 - 2, 0xFFFFFFFF);
        List<String> entries = arenaEntries(data);
        String browsed = entries.get(Math.max(0, Math.min(browseIdx, entries.size() - 1)));
        int pvY = listY + ROW_H + 24;
        if (browsed.isEmpty()) {
            for (FormattedCharSequence line
                    : font.split(Component.translatable("meccha.ui.arena_free_desc"), ARENA_W)) {
                g.text(font, line, ax, pvY, 0xFFB9BBC4);
                pvY += 10;
            }
            int hy = freeHintY;      // below whichever buttons were added
            for (FormattedCharSequence line
                    : font.split(Component.translatable("meccha.ui.mark_area_hint"), ARENA_W)) {
                g.text(font, line, ax, hy, 0xFFB9BBC4);
                hy += 10;
            }
            return;
        }

        ArenaPreviews.Entry entry = ArenaPreviews.get(browsed);
        // At least 40 px tall even when little height remains below pvY.
        int maxH = Math.max(40, height - 44 - pvY);
        int bw = ARENA_W, bh;
        if (entry != null) {
            // Keep the preview's own proportions.
            float fit = Math.min(ARENA_W / (float) entry.width(), maxH / (float) entry.height());
            bw = Math.max(1, Math.round(entry.width() * fit));
            bh = Math.max(1, Math.round(entry.height() * fit));
        } else {
            // Integer 16:9 of the column: 170 * 9 / 16 = 95, capped by maxH.
            bh = Math.min(maxH, ARENA_W * 9 / 16);       // placeholder box when there is no preview
        }
        int px = ax + (ARENA_W - bw) / 2;
        HudPanel.frame(g, px - 1, pvY - 1, bw + 2, bh + 2, 0x45FFFFFF);
        // Settle on arrival: the preview slides in from the arrow's side while
        // brightening, eased out.
        int slide = 0, alpha = 255;
        if (mapSlideAt > 0) {
            // t runs from 0 to 1 across 180 ms. At t = 0.5, e = 0.875, the slide is round(0.125 *
            // 12) = 2 px and alpha is 64 + round(167.1) = 231.
            float t = (System.currentTimeMillis() - mapSlideAt) / (float) MAP_SLIDE_MS;
            if (t >= 1f) {
                // -1 marks that no slide is running; the test above relies on it.
                mapSlideAt = -1;
            } else {
                float e = 1f - (1f - t) * (1f - t) * (1f - t);   // ease-out cubic
                slide = Math.round(mapSlideDir * (1f - e) * 12f);
                alpha = 64 + Math.round(191f * e);
            }
        }
        if (entry != null) {
            g.blit(RenderPipelines.GUI_TEXTURED, entry.id(), px + slide, pvY,
                    0, 0, bw, bh, entry.width(), entry.height(), entry.width(), entry.height(),
                    alpha << 24 | 0xFFFFFF);
        } else {
            g.fill(px, pvY, px + bw, pvY + bh, 0x59000000);
            g.centeredText(font, Component.translatable("meccha.ui.arena_no_preview"),
                    px + bw / 2, pvY + bh / 2 - 4, 0xFFB9BBC4);
        }
        // The recommended player range for the browsed arena, below the preview.
        int idx = -1;
        for (int i = 0; i < data.arenas().size(); i++) {
            if (data.arenas().get(i).equalsIgnoreCase(browsed)) { idx = i; break; }
        }
        // The recommended ranges are indexed in step with data.arenas(). A shorter min list skips
        // the line, and a missing max reads as 0.
        if (idx >= 0 && idx < data.arenaRecMin().size()) {
            int mn = data.arenaRecMin().get(idx);
            int mx = idx < data.arenaRecMax().size() ? data.arenaRecMax().get(idx) : 0;
            // A max of 0 or less is shown as open-ended, for example "4+".
            String range = mx <= 0 ? mn + "+" : mn + "-" + mx;
            g.text(font, Component.translatable("meccha.ui.arena_rec", range),
                    ax, pvY + bh + 5, 0xFFB9BBC4);
        }
    }

    /** Browse order: free mode first, then the arenas, then random when there are two or more. */
    private static List<String> arenaEntries(RoomsPayload data) {
        List<String> e = new ArrayList<>();
        e.add("");
        e.addAll(data.arenas());
        if (data.arenas().size() >= 2) e.add("*random*");   // random needs at least two arenas to pick from
        return e;
    }

    /** Display name for a browser entry. */
    private static Component arenaLabel(String entry) {
        if (entry.isEmpty()) return Component.translatable("meccha.ui.arena_free");
        if (Arenas.isRandom(entry)) return Component.translatable("meccha.ui.arena_random");
        return Component.literal(entry);
    }

    // The room panel does not pause the game.
    @Override
    public boolean isPauseScreen() { return false; }
}
