/*
 * Draws a HUD card in the top-left corner for the room the player is in, taken from
 * RoomMenu.current. render returns early when there is no player, the GUI is hidden,
 * HudPanel.ownScreen is true, yourRoom is blank, or no summary is flagged as member. The phase
 * sets both the border accent and the phase label, and the role sets a suffix label and its color.
 * The leader's head sits at the left, and the score comes from RoundBar.
 */
package com.quavonix.client;

import com.quavonix.network.RoomMember;
import com.quavonix.network.RoomSummary;
import com.quavonix.network.RoomsPayload;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** HUD room card: leader head, round score, phase, player count and role, shown while in a room. */
public final class RoomCard {

    private static final int HEAD = 24;
    private static final int PAD = 6;
    private static final int W = 148;
    private static final int LINE = 11;
    /**
     * Three text lines, the last counted as 9 px: 11 * 2 + 9 = 31. So H = max(24, 31) + 12 = 43.
     */
    private static final int TEXT_H = LINE * 2 + 9;
    private static final int H = Math.max(HEAD, TEXT_H) + PAD * 2;

    private RoomCard() {}

    public static void render(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || ClientShims.hideGui(mc) || HudPanel.ownScreen(mc)) return;
        RoomsPayload data = RoomMenu.current;
        if (data == null || data.yourRoom().isBlank()) return;
        RoomSummary room = null;
        for (RoomSummary r : data.rooms()) if (r.member()) { room = r; break; }
        if (room == null) return;

        int x = 4;
        int y = 4;
        int phase = room.phase();
        int accent;
        // This mapping differs from RoomBrowserScreen.accentOf: phases 1 and 4 get different
        // accents here.
        switch (phase) {
            case 1 -> accent = -8396640;
            case 2 -> accent = -34197;
            case 4 -> accent = -14756;
            default -> accent = -4604988;
        }

        HudPanel.card(g, x, y, W, H, accent);

        // Leader head, vertically centered in the panel.
        int hx = x + PAD + 2;
        // Centers the head in the card: (43 - 24) / 2 = 9.
        int hy = y + (H - HEAD) / 2;
        UUID leader = null;
        // Uses the first leader found. With none, no head or backing is drawn, but the text keeps
        // its place after the head slot.
        for (RoomMember m : room.members()) if (m.leader()) { leader = m.id(); break; }
        if (leader != null) {
            g.fill(hx - 1, hy - 1, hx + HEAD + 1, hy + HEAD + 1, 0x26FFFFFF);
            PlayerHeads.draw(g, leader, hx, hy, HEAD);
        }

        HudPanel.divider(g, hx + HEAD + PAD, y + 4, H - 8);

        // Three lines: round score, phase, player count and own role.
        int tx = hx + HEAD + PAD * 2;
        // Centers the text block: (43 - 31) / 2 = 6.
        int ty = y + (H - TEXT_H) / 2;
        String pts = RoundBar.score() + " pts";
        g.text(mc.font, pts, tx, ty, -14020);
        String s = switch (phase) {
            case 0 -> "meccha.ui.phase_lobby";
            case 1 -> "meccha.ui.phase_hiding";
            case 2 -> "meccha.ui.phase_seeking";
            case 4 -> "meccha.ui.phase_starting";
            default -> "meccha.ui.phase_reveal";
        };
        Component phaseText = Component.translatable(s);
        g.text(mc.font, phaseText, tx, ty + LINE, accent);
        String count = room.size() + "/" + room.cap();
        g.text(mc.font, count, tx, ty + LINE * 2, -4604988);
        String role = roleLabel(room.role());
        // Roles outside 0 to 2 give null, so the role suffix is skipped.
        if (role != null) {
            // The suffix is placed 6 px after the player-count text on the same line.
            g.text(mc.font, "› " + role, tx + mc.font.width(count) + 6, ty + LINE * 2, roleColor(room.role()));
        }
    }

    private static String roleLabel(int role) {
        return switch (role) {
            case 0 -> Component.translatable("meccha.hud.role.hider").getString();
            case 1 -> Component.translatable("meccha.hud.role.seeker").getString();
            case 2 -> Component.translatable("meccha.hud.role.eliminated").getString();
            default -> null;
        };
    }

    private static int roleColor(int role) {
        return switch (role) {
            case 0 -> -8396640;
            case 1 -> -34197;
            default -> -4604988;
        };
    }
}
