package com.quavonix.client;

import com.quavonix.item.CreatorSets;
import com.quavonix.network.CreatorRollPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The opening ceremony for a creator crate — a wide centred reel-roulette
 * (CS:GO case style) that scrolls through a reel and eases to a stop on the
 * prize, then reports what was added. No buttons; Escape closes it, otherwise
 * it closes itself after lingering on the result. Drawn from state passed in a
 * {@link CreatorRollPayload} — no rolling happens here.
 */
public final class CreatorCrateScreen extends Screen {

    private static final int CARD_W = 74;
    private static final int GAP = 6;
    /**
     * Each card occupies an 80 px slot.
     */
    private static final int STEP = CARD_W + GAP;

    private static final long SPIN_MS = 3400;   // how long row 0 takes to settle
    private static final long HOLD_MS = 2200;   // linger on the result before closing
    private static final long STAGGER_MS = 650; // each extra row lands this much later

    /** One spinning row of the ceremony. */
    private static final class Row {
        final List<String> reel;
        final int targetIndex;
        final String won, piece;
        final int rarity;
        /**
         * This is the scroll distance that brings the target card's centre under the reference.
         * Index 41 gives 3280 px.
         */
        final double landOffset;
        /** Centred index as of our last tick — the moving reference (-1 = never ticked). */
        int lastTickIndex = -1;

        Row(CreatorRollPayload.Roll roll) {
            reel = new ArrayList<>(roll.reel());
            won = roll.won();
            rarity = roll.rarity();
            piece = roll.piece();
            // The prize is expected 9 cards from the reel's end, so cards still trail after it
            // lands. If that slot does not hold won (ignoring case), the last occurrence is used
            // instead.
            int idx = Math.max(0, reel.size() - 9);
            if (idx >= reel.size() || !reel.get(idx).equalsIgnoreCase(won)) {
                // lastIndexOf is case-sensitive and returns -1 when absent. That is clamped to 0,
                // so the reel lands on the first card.
                idx = Math.max(0, reel.lastIndexOf(won));
            }
            targetIndex = idx;
            landOffset = idx * (double) STEP;
        }
    }

    private final List<Row> rows = new ArrayList<>();
    private long start = -1;
    private boolean landedAll;

    private CreatorCrateScreen(CreatorRollPayload data) {
        super(Component.translatable("meccha.crate.title"));
        // Roll order is both the stacking order and the landing order.
        for (CreatorRollPayload.Roll roll : data.rolls()) rows.add(new Row(roll));
    }

    /** Opens the ceremony on the render thread; ignored without a player or rolls. */
    public static void open(CreatorRollPayload data) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || data.rolls().isEmpty()) return;
        // Deferring through execute lets callers on other threads, such as packet handlers, open
        // the screen.
        mc.execute(() -> mc.setScreenAndShow(new CreatorCrateScreen(data)));
    }

    @Override
    public boolean isPauseScreen() {
        return false; // single-player must not freeze
    }

    @Override
    protected void init() {
        if (start < 0) start = System.currentTimeMillis();
    }

    /**
     * With several rows, shorter cards keep the stack on screen.
     */
    private int cardH() { return rows.size() > 1 ? 38 : 46; }
    private int rowStep() { return cardH() + 8; }

    /** When row {@code i} has landed since the start. */
    private long spinMs(int i) { return SPIN_MS + (long) i * STAGGER_MS; }

    private static int rarityColor(int rarity) {
        return switch (rarity) {
            case 1 -> 0xFF6FB7FF;
            case 2 -> 0xFFC77DFF;
            case 3 -> 0xFFFFC93C;
            default -> 0xFFB9BBC4;
        };
    }

    private static double easeOutCubic(double t) {
        double u = 1 - t;
        // The reel starts fast and slows to a stop. At t = 0.5 it has covered 0.875 of the
        // distance.
        return 1 - u * u * u;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        g.fill(0, 0, this.width, this.height, 0x99000000); // spin over the live world
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);

        long now = System.currentTimeMillis();
        // Guards against a render before init has set the start time.
        if (start < 0) start = now;
        long elapsed = now - start;
        boolean reduced = WindowLayouts.reducedMotion();

        int n = rows.size();
        int cardH = cardH();
        int step = rowStep();
        int cx = this.width / 2;
        // The half-width is capped at 180 px and kept 12 px inside the screen edges.
        int half = Math.min(180, this.width / 2 - 12);
        // The last row's trailing 8 px gap is dropped.
        int stackH = n * step - 8;
        int top = this.height / 2 - stackH / 2 - (n > 1 ? 6 : 0);

        int footer = n > 1 ? 22 : 40;
        HudPanel.panel(g, cx - half - 8, top - 30, half * 2 + 16, stackH + 30 + footer);

        g.centeredText(font, Component.translatable("meccha.crate.title"), cx, top - 24, 0xFFB9BBC4);

        // The one row ticking right now = the first unsettled row (staggered start).
        int ticking = -1;
        // spinMs rises with the index, so rows land in order. Only the earliest moving row clicks,
        // which keeps sounds from overlapping. Under reduced motion no row ticks.
        for (int i = 0; i < n && ticking < 0; i++) {
            if (!reduced && elapsed < spinMs(i)) ticking = i;
        }

        boolean wasLanded = landedAll;
        boolean allLanded = true;
        for (int i = 0; i < n; i++) {
            Row row = rows.get(i);
            // Reduced motion skips straight to the landed state.
            double t = reduced ? 1.0 : Math.min(1.0, elapsed / (double) spinMs(i));
            if (t < 1.0) allLanded = false;
            double offset = easeOutCubic(t) * row.landOffset;

            // The scrolling reference ticks as cards cross over it (rate follows the
            // ease automatically).
            if (i == ticking) {
                // This is the card nearest the reference. A click fires each time it changes, so
                // clicks slow down with the ease.
                int centerIdx = (int) Math.round(offset / STEP);
                if (centerIdx != row.lastTickIndex) {
                    row.lastTickIndex = centerIdx;
                    MecchaSound.tick((float) t);
                }
            }

            int cy = top + i * step + cardH / 2;
            drawReel(g, row, offset, t >= 1.0, cx, cy, half, cardH);
        }

        if (allLanded && !wasLanded) {
            // The latch makes the confirm sound play once.
            landedAll = true; // transition: last row just settled
            MecchaSound.confirm();
        }

        int textY = top + stackH + 6;
        if (n == 1 && allLanded) {
            Row row = rows.get(0);
            g.centeredText(font, Component.translatable("meccha.crate.piece_name",
                            CreatorSets.labelOf(row.won),
                            Component.translatable("meccha.crate.piece." + row.piece)),
                    cx, textY, rarityColor(row.rarity));
            g.centeredText(font, Component.translatable(CreatorSets.rarityKey(row.rarity))
                            .append(" ").append(Component.translatable("meccha.crate.added")),
                    cx, textY + 12, 0xFFB9BBC4);
        } else if (allLanded) {
            g.centeredText(font, Component.translatable("meccha.crate.added_multi", n),
                    cx, textY, 0xFFB9BBC4);
        }

        // The screen closes HOLD_MS after the last row lands. Under reduced motion, that is
        // HOLD_MS after the start.
        if (allLanded && elapsed >= (reduced ? HOLD_MS : spinMs(n - 1) + HOLD_MS)) onClose();
    }

    private void drawReel(GuiGraphicsExtractor g, Row row, double offset, boolean landed,
                          int cx, int cy, int half, int cardH) {
        g.enableScissor(cx - half, cy - cardH / 2 - 2, cx + half, cy + cardH / 2 + 2);
        // Only cards within half a panel of the reference are visited. The scissor clips the
        // partial ones at the edges.
        int first = (int) Math.floor((offset - half) / STEP);
        int last = (int) Math.ceil((offset + half) / STEP);
        for (int i = Math.max(0, first); i <= Math.min(row.reel.size() - 1, last); i++) {
            // Card i's centre sits at cx + i·STEP − offset. At offset = landOffset, the target is
            // exactly under the reference.
            int sx = (int) Math.round(cx - CARD_W / 2 + i * STEP - offset);
            if (sx + CARD_W < cx - half || sx > cx + half) continue;
            String id = row.reel.get(i);
            boolean isPrize = landed && i == row.targetIndex;

            int border = isPrize ? rarityColor(row.rarity) : 0xFF2A2D33;
            g.fill(sx - 1, cy - cardH / 2 - 1, sx + CARD_W + 1, cy + cardH / 2 + 1, border);
            g.fill(sx, cy - cardH / 2, sx + CARD_W, cy + cardH / 2, 0xFF15171B);
            int idRarity = rarityOf(id);
            g.fill(sx + 6, cy - cardH / 2 + 6, sx + CARD_W - 6, cy - cardH / 2 + 12,
                    isPrize ? rarityColor(row.rarity) : (rarityColor(idRarity) & 0x66FFFFFF));

            // With a single row, the piece name is shown under the panel instead.
            boolean showPiece = isPrize && rows.size() > 1;
            g.centeredText(font, Component.literal(CreatorSets.labelOf(id)),
                    sx + CARD_W / 2, showPiece ? cy - 5 : cy - 2,
                    isPrize ? rarityColor(row.rarity) : 0xFFB9BBC4);
            if (showPiece) {
                g.centeredText(font, Component.translatable("meccha.crate.piece." + row.piece),
                        sx + CARD_W / 2, cy + 5, 0xFFB9BBC4);
            }
        }
        g.disableScissor();

        // The reference being ticked (each row's own).
        g.fill(cx - 1, cy - cardH / 2 - 4, cx + 1, cy + cardH / 2 + 4, 0xFFFFC93C);
    }

    private static int rarityOf(String id) {
        CreatorSets.Set s = CreatorSets.byId(id);
        return s == null ? 0 : s.rarity();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return true; // swallow clicks while the ceremony runs
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        // Other keys are not consumed.
        return false;
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreenAndShow(null);
    }
}
