/*
 * Shows a full-screen seeker reveal: a horizontal strip of player-head cards, built once in the
 * constructor from the payload's seed and roster, scrolls under a fixed centre caret for SPIN_MS
 * and stops on the seeker card. Each frame derives the scroll offset from elapsed wall-clock time
 * through a cubic ease-out, so no per-tick state is needed except the start time and two one-shot
 * sound flags. After landing it names the seeker or seekers and closes itself after a hold, or
 * earlier on any key or click.
 */
package com.quavonix.client;

import com.quavonix.network.SeekerDraftPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * The seeker reveal: a slot-machine spin to the chosen seeker, then it lands.
 * The strip is pre-rolled from the server's seed + roster, with the seeker
 * placed at the landing card, so the spin is suspense over fixed data.
 *
 * Any key or click closes it; otherwise it closes itself after the landing hold.
 */
public final class SeekerRouletteScreen extends Screen {

    private static final int CARD = 40;
    private static final int GAP = 6;
    private static final int STEP = CARD + GAP;
    private static final long SPIN_MS = 3200;
    private static final long HOLD_MS = 1400;

    private final List<UUID> strip = new ArrayList<>();
    private final int targetIndex;
    private final UUID seeker;
    private final List<UUID> seekers;     // everyone in the reveal

    private long start = -1;
    private double landOffset;
    private int lastTickIndex = -1;
    private boolean landedSound;

    private SeekerRouletteScreen(SeekerDraftPayload data) {
        super(Component.translatable("meccha.ui.seeker_reveal"));
        // An empty roster falls back to the local player alone, and an empty seeker list falls
        // back to the first roster entry, so the strip always has at least one card to pick from.
        List<UUID> roster = data.roster().isEmpty()
                ? List.of(Minecraft.getInstance().player.getUUID())
                : data.roster();
        seekers = data.seekers().isEmpty() ? List.of(roster.get(0))
                : data.seekers();
        seeker = seekers.get(0);

        // The filler draws must stay in this order after the target draw, so the same seed and
        // roster give the same strip.
        Random rng = new Random(data.seed());
        // Target falls in 42..51; with nextInt returning 3 it is 45, so 45 filler cards come
        // first, the seeker sits at index 45, and 12 more follow for 58 cards in all.
        int target = 42 + rng.nextInt(10);           // land deep — a real spin
        for (int i = 0; i < target; i++) {
            strip.add(roster.get(rng.nextInt(roster.size())));
        }
        strip.add(seeker);
        targetIndex = strip.size() - 1;
        for (int i = 0; i < 12; i++) {               // trailing cards after the winner
            strip.add(roster.get(rng.nextInt(roster.size())));
        }
    }

    public static void open(SeekerDraftPayload data) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Construction and screen switching are deferred to the client thread via execute.
        mc.execute(() -> mc.setScreenAndShow(new SeekerRouletteScreen(data)));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // Start is set only on the first init, so a later init such as a window resize does not
        // restart the spin.
        if (start < 0) start = System.currentTimeMillis();
        // The distance that brings the seeker card under the caret, e.g. 45 × 46 = 2070 px.
        landOffset = targetIndex * (double) STEP;
    }

    /** easeOutCubic — fast start, long slowdown onto the winner. */
    private double easeOutCubic(double t) {
        // At t = 0.5 the result is 1 − 0.125 = 0.875, so most of the distance is covered early and
        // the rest slowly.
        double u = 1.0 - t;
        return 1.0 - u * u * u;
    }

    private static void playUi(SoundEvent sound, float pitch) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        g.fill(0, 0, width, height, 0x88000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        long now = System.currentTimeMillis();
        // Covers a frame drawn before init has set the start time.
        if (start < 0) start = now;
        long elapsed = now - start;

        // reduced motion: the strip starts already landed
        boolean reduced = WindowLayouts.reducedMotion();
        double t = reduced ? 1.0 : Math.min(1.0, elapsed / (double) SPIN_MS);
        double offset = easeOutCubic(t) * landOffset;

        // tick sound every time the centre card changes
        if (!reduced) {
            // The card nearest the caret; lastTickIndex keeps the tick to one per card change
            // instead of one per frame.
            int centerIdx = (int) Math.round(offset / STEP);
            if (t < 1.0 && centerIdx != lastTickIndex) {
                lastTickIndex = centerIdx;
                MecchaSound.tick((float) t);
            }
        }
        // landedSound makes the landing sound play once, not on every frame after t reaches 1.
        if (t >= 1.0 && !landedSound) {
            landedSound = true;
            playUi((SoundEvent) SoundEvents.NOTE_BLOCK_HAT.value(), 2.0f);
        }

        int cx = width / 2;
        int cy = height / 2;

        // a 320px panel behind the title and the strip
        HudPanel.panel(g, cx - 160, cy - CARD / 2 - 26, 320, CARD + 52);
        g.centeredText(font, Component.translatable("meccha.ui.seeker_reveal"),
                cx, cy - CARD / 2 - 20, 0xFFFFC65C);

        // only the cards within the panel's half-width of the centre
        int first = (int) Math.floor((offset - 160.0) / STEP);
        int last = (int) Math.ceil((offset + 160.0) / STEP);
        for (int i = Math.max(0, first); i <= Math.min(strip.size() - 1, last); i++) {
            // Card i sits at the caret exactly when i × STEP equals offset.
            int sx = (int) Math.round(cx - CARD / 2 + i * STEP - offset);
            boolean isSeekerCard = i == targetIndex;
            boolean landed = t >= 1.0 && isSeekerCard;
            g.fill(sx - 1, cy - CARD / 2 - 1, sx + CARD + 1, cy + CARD / 2 + 1,
                    landed ? 0xFFFF7A6B : 0xFF202225);
            PlayerHeads.draw(g, strip.get(i), sx, cy - CARD / 2, CARD);
        }

        // the caret over the centre card
        g.fill(cx - 1, cy - CARD / 2 - 6, cx + 1, cy + CARD / 2 + 6, 0xFFFFC93C);

        if (t >= 1.0) {
            g.centeredText(font,
                    Component.translatable(seekers.size() > 1
                            ? "meccha.ui.seekers_are" : "meccha.ui.seeker_is"),
                    cx, cy + CARD / 2 + 8, 0xFFFF7A6B);
            if (seekers.size() > 1) {
                // a row with every seeker's head
                int hs = 18;
                // Three seekers give 3 × 21 − 3 = 60 px, so the row starts 30 px left of centre.
                int rowW = seekers.size() * (hs + 3) - 3;
                int hx = cx - rowW / 2;
                int hy = cy + CARD / 2 + 22;
                for (UUID s : seekers) {
                    g.fill(hx - 1, hy - 1, hx + hs + 1, hy + hs + 1, 0xFFFF7A6B);
                    PlayerHeads.draw(g, s, hx, hy, hs);
                    hx += hs + 3;
                }
            }
            // In reduced motion t is already 1 at the start, so only the hold time is waited;
            // otherwise the spin time is added.
            if (elapsed >= HOLD_MS + (reduced ? 0 : SPIN_MS)) {
                onClose();
            }
        }

    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        onClose();
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        onClose();
        return true;
    }

    @Override
    public void onClose() { Minecraft.getInstance().setScreenAndShow(null); }
}
