package com.quavonix.client;

import com.quavonix.network.WhistlePayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * HUD countdown to the next whistle, plus a short-lived arrow pointing toward
 * where a whistle was blown.
 *
 * The countdown is converted to a deadline in the client's level game time so
 * the display ticks smoothly between server pushes.
 */
public final class WhistleTimer {

    private WhistleTimer() {}

    private static final int COLOR = 0xFFC8D8FF;

    private static boolean active;
    private static long targetTime; // deadline in the client's level game-time ticks

    /** Handle a whistle sync packet. seconds < 0 clears the timer and the arrow.
     *  A packet carrying a source position starts the direction arrow; otherwise
     *  it sets the countdown deadline. */
    public static void receive(WhistlePayload payload) {
        // A negative seconds value is the clear signal: both the countdown and the arrow are
        // dropped.
        if (payload.seconds() < 0) { clear(); return; }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // A source packet only starts the arrow and returns early, so it never moves an existing
        // countdown deadline.
        if (payload.hasSource()) { hasSource = true; srcX = payload.x(); srcZ = payload.z(); srcTime = mc.level.getGameTime(); return; }
        active = true;
        // Twenty ticks per second, widened to long before multiplying; e.g. 30 s at game time 1000
        // gives a deadline of 1600.
        targetTime = mc.level.getGameTime() + (long) payload.seconds() * 20L;
    }

    public static void clear() { active = false; hasSource = false; }

    // Direction arrow toward where the last whistle was blown; it fades out over ARROW_TICKS.
    private static final int ARROW_TICKS = 100;
    private static final int ARROW_RADIUS = 46; // distance from the screen centre, gui-scale px
    private static boolean hasSource;
    private static double srcX, srcZ;
    private static long srcTime;

    public static void render(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (ClientShims.hideGui(mc)) return;
        if (ClientShims.screen(mc) != null) return;

        // The direction arrow draws even when no countdown is active.
        renderArrow(g, mc);

        if (!active) return;
        long now = mc.level.getGameTime();
        // Ceiling, so a partial second counts as a whole one: 21 ticks left shows 2, 1 tick shows
        // 1, and 0 or less falls to the "now" branch.
        int secsLeft = (int) Math.ceil((targetTime - now) / 20.0);
        Component text;
        if (secsLeft >= 1) {
            text = Component.translatable("meccha.hud.next_whistle", secsLeft);
        } else {
            // Shows the "now" message for one second past the deadline, hides it,
            // and clears the timer two seconds past the deadline.
            if (now > targetTime + 20) { if (now > targetTime + 40) clear(); return; }
            text = Component.translatable("meccha.hud.whistle_now").withStyle(ChatFormatting.YELLOW);
        }
        int w = mc.getWindow().getGuiScaledWidth();
        int x = (w - mc.font.width(text)) / 2;
        var gg = g;
        gg.text(mc.font, text, x, mc.getWindow().getGuiScaledHeight() - 60, COLOR);
    }

    private static void renderArrow(GuiGraphicsExtractor g, Minecraft mc) {
        if (!hasSource) return;
        long age = mc.level.getGameTime() - srcTime;
        // A negative age means the game time went backwards (such as a new level), so the arrow is
        // dropped along with expired ones.
        if (age < 0 || age > ARROW_TICKS) { hasSource = false; return; }
        float t = age / (float) ARROW_TICKS;
        float life = 1.0f - t;
        // Stays fully opaque while life is at least 0.625 (the first 37.5 of 100 ticks), then
        // fades linearly; at age 75 alpha is 102.
        int alpha = (int) (255 * Math.min(1.0f, life * 1.6f));
        // Skips the last couple of ticks, where alpha is 8 or less and the arrow would be barely
        // visible.
        if (alpha <= 8) return;
        double dx = srcX - mc.player.getX();
        double dz = srcZ - mc.player.getZ();
        // Within 0.01 blocks of the source there is no meaningful direction.
        if (dx * dx + dz * dz < 1.0e-4) return;
        // Gives a yaw in the player's own convention (0° faces +Z, 90° faces -X), so the two can
        // be subtracted.
        float worldYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // Wrapped so the relative angle is the shortest turn, between -180° and 180°.
        float rel = Mth.wrapDegrees(worldYaw - mc.player.getYRot());
        float rad = (float) Math.toRadians(rel);
        int cx = mc.getWindow().getGuiScaledWidth() / 2;
        int cy = mc.getWindow().getGuiScaledHeight() / 2;
        int orbit = ARROW_RADIUS;
        int ax = cx + Math.round((float) Math.sin(rad) * orbit);
        // Screen y grows downward, so cos is subtracted: a relative angle of 0 puts the arrow
        // straight above the centre.
        int ay = cy - Math.round((float) Math.cos(rad) * orbit);
        // The fading alpha goes in the top byte over the RGB of COLOR.
        int color = (alpha << 24) | 0x00C8D8FF; // cool blue
        g.pose().pushMatrix();
        g.pose().translate(ax, ay);
        g.pose().rotate(rad); // up = forward (0°), + = right, − = left
        // Forward chevron (gui-scale px): vertex at y=-5, wings at y=-2.
        g.fill(-2, -5, 2, -2, color);   // top bar
        g.fill(-5, -2, -1, 1, color);   // left wing
        g.fill(1, -2, 5, 1, color);     // right wing
        g.pose().popMatrix();
    }
}
