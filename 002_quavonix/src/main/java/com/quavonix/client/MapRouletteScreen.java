package com.quavonix.client;

import com.quavonix.network.MapRollPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Case-opening style map shuffle: a horizontal strip of map cards
 * scrolls past a fixed centre marker, easing to a stop on the predetermined map.
 * The strip and landing cell are baked deterministically from the payload, and
 * the spin is purely client-side, so there is zero per-frame network traffic.
 */
public final class MapRouletteScreen extends Screen {

    private static final int CARD_W = 96;
    private static final int CARD_H = 42;
    private static final int GAP = 6;
    private static final int STEP = CARD_W + GAP;
    private static final long SPIN_MS = 3200L;
    private static final long HOLD_MS = 1800L;

    private final List<String> strip = new ArrayList<>();
    private final int targetIndex;
    private final String picked;
    private final double landOffset;
    private long start = -1L;

    private int lastTickIndex = -1;

    private MapRouletteScreen(MapRollPayload data) {
        super(Component.translatable("meccha.ui.map_reveal"));
        this.picked = data.picked();
        // An empty map list falls back to just the picked map, so pool.size() is never 0 and
        // nextInt below always gets a positive bound.
        List<String> pool = data.maps().isEmpty() ? List.of(data.picked()) : data.maps();
        // Every client seeded from the same payload builds the same strip, so all players see the
        // same spin.
        Random rng = new Random(data.seed());
        // The lead is 30 to 37 cards, so the winner is never near the start.
        int lead = 30 + rng.nextInt(8);                             // plenty of travel to scroll past
        for (int i = 0; i < lead; i++) strip.add(pool.get(rng.nextInt(pool.size())));
        // The winner's index equals the lead count, because it is read before the winner is added.
        this.targetIndex = strip.size();
        strip.add(picked);                                           // the locked winner
        // Ten trailing cards keep the right half of the window filled once the strip stops.
        for (int i = 0; i < 10; i++) strip.add(pool.get(rng.nextInt(pool.size())));
        // Land the winner's card at the centre marker.
        this.landOffset = (double) targetIndex * STEP;
    }

    public static void open(MapRollPayload data) {
        Minecraft mc = Minecraft.getInstance();
        // With no player or no picked map, no screen opens.
        if (mc.player == null || data.picked() == null || data.picked().isEmpty()) return;
        // The screen is set on the client thread instead of the thread that delivered the payload.
        mc.execute(() -> mc.setScreenAndShow(new MapRouletteScreen(data)));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        if (this.start < 0) this.start = System.currentTimeMillis();
    }

    /** Smooth deceleration: fast start, soft land. */
    private double easeOutCubic(double t) {
        double u = 1.0 - t;
        return 1.0 - u * u * u;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        g.fill(0, 0, width, height, 0x99000000);                    // dim so the card pops
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        long now = System.currentTimeMillis();
        // If render runs before init, the spin still starts from this frame.
        if (start < 0) start = now;
        long elapsed = now - start;
        boolean reduced = WindowLayouts.reducedMotion();
        // Reduced motion jumps straight to the landed state, so the strip never scrolls and the
        // tick sound never plays.
        double t = reduced ? 1.0 : Math.min(1.0, elapsed / (double) SPIN_MS);
        // For example, at t = 0.5 the ease gives 0.875, so with targetIndex 30 (landOffset 3060)
        // the offset is 2677.5.
        double offset = easeOutCubic(t) * landOffset;
        boolean landed = t >= 1.0;

        // Click as each card crosses the marker while it's actually spinning.
        if (!reduced && !landed) {
            // Card i sits under the marker when offset equals i * STEP, so rounding gives the card
            // nearest the marker.
            int centerIdx = (int) Math.round(offset / STEP);
            if (centerIdx != lastTickIndex) {
                lastTickIndex = centerIdx;
                MecchaSound.tick((float) t);
            }
        }

        int cx = width / 2;
        int cy = height / 2;
        int half = Math.min(210, width / 2 - 12);
        int cardTop = cy - CARD_H / 2;
        int cardBot = cy + CARD_H / 2;

        // Host card: panel, shuffle icon + title.
        int cardW = half * 2 + 16;
        HudPanel.panel(g, cx - half - 8, cy - CARD_H / 2 - 40, cardW, CARD_H + 78);
        Component title = Component.translatable("meccha.ui.map_reveal");
        int titleW = font.width(title);
        int scale = 1;
        int iconW = 16 * scale;
        int headY = cy - CARD_H / 2 - 32;
        int headX = cx - (titleW + iconW + 5) / 2;
        ShuffleIcon.draw(g, headX, headY - 3, scale,
                landed ? 0xFF7FE0A0 : 0xFFFFC93C);
        g.text(font, title, headX + iconW + 5, headY, 0xFFB9BBC4);

        // Strip of cards, clipped to the centre window.
        g.enableScissor(cx - half, cardTop - 2, cx + half, cardBot + 2);
        // These are the card indices that overlap the window. With offset 3060 and half 210, they
        // run from 27 to 33.
        int first = (int) Math.floor((offset - half) / (double) STEP);
        int last = (int) Math.ceil((offset + half) / (double) STEP);
        for (int i = Math.max(0, first); i <= Math.min(strip.size() - 1, last); i++) {
            // Card i's centre is at cx + i*STEP - offset, so at landOffset the winner is centred
            // on the marker.
            int sx = (int) Math.round(cx - CARD_W / 2 + i * STEP - offset);
            if (sx + CARD_W < cx - half || sx > cx + half) continue;
            boolean isPrize = landed && i == targetIndex;
            int border = isPrize ? 0xFF7FE0A0 : 0xFF2A2D33;
            g.fill(sx - 1, cardTop - 1, sx + CARD_W + 1, cardBot + 1, border);
            g.fill(sx, cardTop, sx + CARD_W, cardBot, 0xFF15171B);
            g.fill(sx + 6, cardTop + 7, sx + CARD_W - 6, cardTop + 12, isPrize ? 0xFF7FE0A0 : 0x66FFFFFF);
            g.centeredText(font, Component.literal(strip.get(i)), sx + CARD_W / 2, cy - 1, isPrize ? 0xFFFFFFFF : 0xFFB9BBC4);
        }
        g.disableScissor();

        // Fixed centre marker (thin accent bar over the scissor edges).
        g.fill(cx - 1, cardTop - 6, cx + 1, cardBot + 6, 0xFFFFC93C);

        if (landed) {
            g.centeredText(font, Component.translatable("meccha.ui.map_picked", picked), cx, cardBot + 14, 0xFF7FE0A0);
            // The screen closes HOLD_MS after opening with reduced motion, otherwise 5000 ms after
            // opening.
            if (elapsed >= (reduced ? HOLD_MS : SPIN_MS + HOLD_MS)) {
                onClose();
            }
        }
    }

    /** Swallow clicks so this stays a pure reveal. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Every click is consumed, so nothing under or inside the screen reacts.
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        // Other keys are left unhandled.
        return false;
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreenAndShow(null);
    }
}
