package com.quavonix.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** one-time "how to play" card (controls + disclaimers); dismissing it opens the room panel.
 *  key labels read the live keybinds so rebinds stay accurate. */
public class TutorialScreen extends Screen {
    private static final int PAD = 10, ROW_H = 16, TITLE_GAP = 8, NOTE_GAP = 6, MIN_W = 260;
    private static final int ARMOR_TXT = 0xFFFFE066, COMPAT_TXT = 0xFFAAAAAA;   // armor note yellow, footnote grey

    private final List<String[]> rows = new ArrayList<>(); // [keycap text, description]
    private final List<String> armorLines = new ArrayList<>(), compatLines = new ArrayList<>();

    public TutorialScreen() {
        super(Component.translatable("meccha.tutorial.title"));
    }

    // fallback label when the key mapping isn't registered.
    private static String keyName(KeyMapping key, String fallback) {
        // An unregistered mapping shows the fixed fallback letter instead.
        return key == null ? fallback : key.getTranslatedKeyMessage().getString();
    }

    @Override
    protected void init() {
        rows.clear();
        rows.add(new String[] {keyName(LockControls.paintKey, "F"),
                Component.translatable("meccha.tutorial.paint").getString()});
        rows.add(new String[] {keyName(LockControls.poseWheelKey, "R"),
                Component.translatable("meccha.tutorial.pose").getString()});
        rows.add(new String[] {keyName(LockControls.provokeKey, "G"),
                Component.translatable("meccha.tutorial.whistle").getString()});
        rows.add(new String[] {"Sneak+Space", Component.translatable("meccha.tutorial.climb").getString()});
        rows.add(new String[] {"Esc", Component.translatable("meccha.tutorial.leave").getString()});
        rows.add(new String[] {"/meccha", Component.translatable("meccha.tutorial.menu").getString()});

        // word-wrap both notes to fit the card, so they stay inside the border whatever language they're in.
        int wrapW = panelWidth() - PAD * 2;
        armorLines.clear();
        armorLines.addAll(wrap(Component.translatable("meccha.tutorial.disclaimer.armor").getString(), wrapW));
        compatLines.clear();
        compatLines.addAll(wrap(Component.translatable("meccha.tutorial.disclaimer.compat").getString(), wrapW));

        // The panel height counts the wrapped note lines, so it has to be computed after both
        // wraps.
        int panelH = panelHeight();
        int y0 = (height - panelH) / 2;   // center the card vertically
        int btnW = 120;
        addRenderableWidget(Button.builder(Component.translatable("meccha.tutorial.gotit"), b -> dismiss())
                .bounds((width - btnW) / 2, y0 + panelH + 8, btnW, 20).build());
    }

    /** greedy word-wrap to at most `maxW` pixels per line. */
    private List<String> wrap(String text, int maxW) {
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Words split on single spaces. A word wider than maxW is not broken and stays on a line
        // of its own.
        for (String word : text.split(" ")) {
            String trial = line.length() == 0 ? word : line + " " + word;
            // The first word of a line is always kept, even when it alone is too wide, so the loop
            // never emits an empty line.
            if (line.length() > 0 && font.width(trial) > maxW) {
                out.add(line.toString());
                line = new StringBuilder(word);
            } else line = new StringBuilder(trial);
        }
        if (line.length() > 0) out.add(line.toString());
        return out;
    }

    private int panelWidth() {
        int w = font.width(title);
        for (String[] r : rows) w = Math.max(w, ControlHints.keyWidth(font, r[0]) + 6 + font.width(r[1]));
        // The card is never narrower than 260px, even when every row is short.
        return Math.max(w + PAD * 2, MIN_W);
    }

    private int panelHeight() {
        // title, gap, both notes, gap, then the rows; padded top and bottom.
        return PAD + font.lineHeight + TITLE_GAP
                + (armorLines.size() + compatLines.size()) * font.lineHeight + NOTE_GAP
                + rows.size() * ROW_H + PAD;
    }

    /** mark seen, then drop straight into the room panel so the player lands on the thing this introduced. */
    private void dismiss() {
        // The tutorial is marked as seen before the room panel opens.
        ClientTutorial.markShown();
        RoomMenu.open();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Size and position are recomputed each frame from the same rows and lines, so they match
        // what init() used to place the button.
        int panelW = panelWidth();
        int x0 = (width - panelW) / 2;
        int panelH = panelHeight();
        int y0 = (height - panelH) / 2;

        g.fill(x0, y0, x0 + panelW, y0 + panelH, 0xCC101010);
        g.fill(x0, y0, x0 + panelW, y0 + 1, 0xFF5A5A5A);
        g.fill(x0, y0 + panelH - 1, x0 + panelW, y0 + panelH, 0xFF5A5A5A);
        g.fill(x0, y0, x0 + 1, y0 + panelH, 0xFF5A5A5A);
        g.fill(x0 + panelW - 1, y0, x0 + panelW, y0 + panelH, 0xFF5A5A5A);
        g.text(font, title.getString(), x0 + PAD, y0 + PAD, 0xFFFFD966, false);

        // armor warning, then the grey footnote directly under it (one continuous block), word-wrapped.
        int ry = y0 + PAD + font.lineHeight + TITLE_GAP;
        for (String line : armorLines) { g.text(font, line, x0 + PAD, ry, ARMOR_TXT, false); ry += font.lineHeight; }
        for (String line : compatLines) { g.text(font, line, x0 + PAD, ry, COMPAT_TXT, false); ry += font.lineHeight; }
        ry += NOTE_GAP;
        for (String[] r : rows) {
            // keycap returns the capsule's width, so the description starts 6px after it.
            int kw = ControlHints.keycap(g, font, x0 + PAD, ry, r[0]);   // the capsule itself IS the key label
            g.text(font, r[1], x0 + PAD + kw + 6, ry + 3, 0xFFE0E0E0, false);
            ry += ROW_H;
        }
    }

    @Override
    public void onClose() {
        // Closing the tutorial any way other than the button also marks it as seen.
        ClientTutorial.markShown();   // closing any other way still counts as seen
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
