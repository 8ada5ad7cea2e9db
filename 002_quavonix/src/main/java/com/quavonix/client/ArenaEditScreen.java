/*
 * Shows the editor for the arena that ArenaMenu reports as the target, as a header panel with a
 * rename field and a body panel of action rows. Each button sends its action string, the target
 * name and sometimes an argument through ArenaMenu.send. initContent builds the widgets and stores
 * the y of every row in fields, and renderContent draws its panels and text at those same rows, so
 * drawing depends on the last build. ArenaMenu.receive calls rebuild when a new server list
 * arrives, so every flag shown here (staged, step, border, mode, versions) is read again at that
 * point.
 */
package com.quavonix.client;

import com.quavonix.network.ArenaListPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** The arena editor for the selected arena: rename, brush, start point,
 *  teleport, copy reload/re-fit, click-box mode, borders, export and the fine
 *  adjustment of walls, floor and ceiling with save, cancel and undo. */
public final class ArenaEditScreen extends MecchaMenuScreen {

    private static final int PAD = 10;
    private static final int PANEL_W = 320;
    /**
     * 320 - 2 * 10 = 300, the usable width; row widths below are chosen so that their cells and
     * 6-pixel gaps add up to it.
     */
    private static final int INNER = PANEL_W - PAD * 2;
    private static final int BTN_H = 18;
    private static final int LINE = 10;
    private static final int TOP = 28; // top of the content, below the tab strip

    // Rename field state — survives rebuild(); only a target change re-seeds it.
    private EditBox nameBox;
    /**
     * Holds the text being typed, so it outlives the EditBox, which is created again on every
     * rebuild.
     */
    private String nameDraft = "";
    /**
     * The target that nameDraft was seeded from; when the target changes, the draft is reset to
     * the new name.
     */
    private String draftFor = "";

    // Layout rows, top to bottom, computed in initContent.
    private int headerBottom, bodyTop, metaY, kindY, hintY, rowY, modeY, fitY,
            boxSelY, borderY, exportY, adjustY, adjustHintY, actionY, bodyBottom;

    public ArenaEditScreen() {
        super(Component.translatable("meccha.ui.tab_editor"));
    }

    @Override protected Tab tab() { return Tab.EDITOR; }
    /**
     * Called from ArenaMenu.receive whenever a fresh arena list arrives, so that layout and button
     * states follow the server.
     */
    public void rebuild() { rebuildWidgets(); }

    /**
     * Centres the panel: on a 400-wide screen the panel starts at x = 40.
     */
    private int left() { return width / 2 - PANEL_W / 2; }

    /**
     * The border hint takes priority over the corner/brush hint; its line count also sets how far
     * rowY sits below hintY.
     */
    private List<FormattedCharSequence> stepHint() {
        if (ArenaMenu.borderArmed()) {
            return font.split(Component.translatable("meccha.ui.arena_border_next",
                    ArenaMenu.nextCorner()), INNER);
        }
        // Step 1 means one corner is set and a second is awaited; any other step value shows the
        // brush instruction.
        String k = ArenaMenu.drawState() == 1
                ? "meccha.arena.need_second_corner" : "meccha.ui.arena_step_brush";
        return font.split(Component.translatable(k), INNER);
    }

    /**
     * An arena missing from the list counts as placed once, not instanced.
     */
    private static boolean instanced(String target) {
        ArenaListPayload.Entry e = ArenaMenu.entry(target);
        return e != null && e.instanced();
    }

    /** Describes whether the target is copied into instances or placed once. */
    private List<FormattedCharSequence> kindHint(String target) {
        String k = instanced(target)
                ? "meccha.ui.arena_kind_copy_desc" : "meccha.ui.arena_kind_place_desc";
        return font.split(Component.translatable(k), INNER);
    }

    private List<FormattedCharSequence> adjustHint() {
        String k = ArenaMenu.staged()
                ? "meccha.ui.arena_adjust_staged" : "meccha.ui.arena_adjust_hint";
        return font.split(Component.translatable(k), INNER);
    }

    /**
     * Either builds the empty-state pair of buttons and returns, or builds the header and computes
     * every row position before adding the widgets that use them.
     */
    @Override
    protected void initContent() {
        int left = left();
        int x = left + PAD;
        String target = ArenaMenu.target();

        // With nothing selected the header collapses (headerBottom = bodyTop = TOP) and the body
        // is 58 high, enough for the message at TOP+8 and the buttons at TOP+30.
        if (target.isBlank()) {
            headerBottom = TOP;
            bodyTop = TOP;
            bodyBottom = TOP + 58;
            // 147 + 6 + (300 - 153) gives two 147-wide buttons that fill the 300 width.
            int half = 147;
            addRenderableWidget(MecchaButton.of(x, TOP + 30, half, BTN_H,
                    Component.translatable("meccha.ui.arena_new"),
                    b -> ArenaMenu.createArena(), 0xFF7FE0A0));
            addRenderableWidget(MecchaButton.of(x + half + 6, TOP + 30, INNER - half - 6, BTN_H,
                    Component.translatable("meccha.ui.tab_arenas"),
                    b -> RoomMenu.openArenas()));
            return;
        }

        // Header: the editable name and its rename button.
        int renameW = 60;
        int fieldW = INNER - renameW - 6;
        // Only a new target overwrites the draft; rebuilds for the same target keep half-typed
        // text.
        if (!draftFor.equals(target)) {
            nameDraft = target;
            draftFor = target;
        }
        // Focus and caret are read from the old box before it is replaced; without this, every
        // server update would drop keyboard focus mid-typing.
        boolean hadFocus = nameBox != null && nameBox.isFocused();
        int caret = nameBox == null ? -1 : nameBox.getCursorPosition();
        nameBox = new EditBox(font, x, TOP + 6, fieldW, BTN_H,
                Component.translatable("meccha.ui.arena_name_hint"));
        nameBox.setHint(Component.translatable("meccha.ui.arena_name_hint"));
        nameBox.setMaxLength(32);
        nameBox.setValue(nameDraft);
        addRenderableWidget(nameBox);
        if (hadFocus) {
            setFocused(nameBox);
            // Restores the caret only when it still falls within the draft, and setting the
            // highlight to the same spot leaves no selection.
            if (caret >= 0 && caret <= nameDraft.length()) {
                nameBox.setCursorPosition(caret);
                nameBox.setHighlightPos(caret);
            }
        }
        MecchaButton rename = MecchaButton.of(x + fieldW + 6, TOP + 6, renameW, BTN_H,
                Component.translatable("meccha.ui.arena_rename"),
                b -> ArenaMenu.send("rename", target, nameDraft));
        // Set once here and then kept current by the responder, so the button is live only for a
        // non-blank name that differs from the target; the comparison is case-sensitive, so a
        // change of case alone counts.
        rename.active = !nameDraft.isBlank() && !nameDraft.equals(target);
        nameBox.setResponder(s -> { nameDraft = s; rename.active = !s.isBlank() && !s.equals(target); });
        addRenderableWidget(rename);

        headerBottom = TOP + 6 + BTN_H + 6;
        boolean copies = instanced(target);
        bodyTop = headerBottom + 8;
        metaY = bodyTop + 6;
        kindY = metaY + LINE + 2;
        // The extra 1 is the kind title line above its description: with kindY 84 and a two-line
        // description, hintY = 84 + 30 + 4 = 118.
        hintY = kindY + (1 + kindHint(target).size()) * LINE + 4;
        rowY = hintY + stepHint().size() * LINE + 4;
        modeY = rowY + BTN_H + 6;
        fitY = modeY + BTN_H + 6;
        // Placed arenas have no reload/fit rows, so boxSelY takes the place of modeY (rowY + 24).
        boxSelY = copies ? fitY + BTN_H + 8 : rowY + BTN_H + 6;
        // For placed arenas no box-mode row is added, so the border row takes over boxSelY; with
        // rowY 132, both are 156.
        borderY = copies ? boxSelY + BTN_H + 6 : boxSelY;
        exportY = borderY + BTN_H + 6;
        adjustY = exportY + BTN_H + 8;
        adjustHintY = adjustY + BTN_H + 4;
        actionY = adjustHintY + adjustHint().size() * LINE + 6;
        bodyBottom = actionY + BTN_H + 8;

        // Brush, start point and teleport.
        int third = 96;
        // Three 96-wide cells: 96 + 6 + 96 + 6 + 96 = 300.
        addRenderableWidget(MecchaButton.of(x, rowY, third, BTN_H,
                Component.translatable("meccha.ui.arena_shot"),
                b -> ArenaShot.begin(target), 0xFF7FE0A0));
        addRenderableWidget(MecchaButton.of(x + third + 6, rowY, third, BTN_H,
                Component.translatable("meccha.ui.arena_start_here"),
                b -> ArenaMenu.send("setstart", target)));
        addRenderableWidget(MecchaButton.of(x + (third + 6) * 2, rowY,
                INNER - (third + 6) * 2, BTN_H,
                Component.translatable("meccha.ui.arena_tp"),
                b -> ArenaMenu.send("tp", target)));

        // Reload, re-fit and fit-box, only for instanced arenas.
        if (copies) {
            int half = 147;
            addRenderableWidget(tip(MecchaButton.of(x, modeY, half, BTN_H,
                    Component.translatable("meccha.ui.arena_reload"),
                    b -> ArenaMenu.send("reload", target)), "meccha.ui.arena_reload_tip"));
            addRenderableWidget(tip(MecchaButton.of(x + half + 6, modeY, INNER - half - 6, BTN_H,
                    Component.translatable("meccha.ui.arena_refit"),
                    b -> ArenaMenu.send("refit", target)), "meccha.ui.arena_refit_tip"));
            addRenderableWidget(tip(MecchaButton.of(x, fitY, INNER, BTN_H,
                    Component.translatable("meccha.ui.arena_fit_box"),
                    b -> ArenaMenu.send("fit", target), 0xFF7FE0A0),
                    "meccha.ui.arena_fit_tip"));
        }

        // Click-box mode, shown only for instanced arenas; the active mode is highlighted.
        boolean vol = ArenaMenu.volumeMode();
        if (copies) {
            int half = 147;
            // The active mode gets the green colour and the other grey; both buttons send
            // "boxmode" with their own mode name.
            MecchaButton play = MecchaButton.of(x, boxSelY, half, BTN_H,
                    Component.translatable("meccha.ui.arena_box_play"),
                    b -> ArenaMenu.send("boxmode", target, "play"), vol ? 0xFFB9BBC4 : 0xFF7FE0A0);
            MecchaButton volume = MecchaButton.of(x + half + 6, boxSelY, INNER - half - 6, BTN_H,
                    Component.translatable("meccha.ui.arena_box_volume"),
                    b -> ArenaMenu.send("boxmode", target, "volume"), vol ? 0xFF7FE0A0 : 0xFFB9BBC4);
            addRenderableWidget(tip(play, "meccha.ui.arena_box_tip"));
            addRenderableWidget(tip(volume, "meccha.ui.arena_box_tip"));
        }

        // Border drawing toggle.
        boolean armed = ArenaMenu.borderArmed();
        // The same "borders" action is sent in both states; only the label and colour (red while
        // armed) follow borderArmed.
        addRenderableWidget(tip(MecchaButton.of(x, borderY, INNER, BTN_H,
                Component.translatable(armed ? "meccha.ui.arena_borders_stop"
                        : "meccha.ui.arena_borders"),
                b -> ArenaMenu.send("borders", target),
                armed ? 0xFFFF7A6B : 0xFF7FE0A0), "meccha.ui.arena_borders_tip"));

        // Export this arena, or every arena.
        int expHalf = 147;
        addRenderableWidget(tip(MecchaButton.of(x, exportY, expHalf, BTN_H,
                Component.translatable("meccha.ui.arena_export"),
                b -> ArenaMenu.send("export", target)), "meccha.ui.arena_export_tip"));
        // Sends an empty name, since the action covers every arena.
        addRenderableWidget(tip(MecchaButton.of(x + expHalf + 6, exportY, INNER - expHalf - 6, BTN_H,
                Component.translatable("meccha.ui.arena_export_all"),
                b -> ArenaMenu.send("exportall", "")), "meccha.ui.arena_export_all_tip"));

        // Fine adjustment of walls, floor and ceiling.
        int groupW = 94;
        // Walls pass -1 and floor and ceiling +1, so walls "+" sends "walls:-1" while floor "+"
        // sends "floor:1".
        adjustGroup(x, adjustY, groupW, "meccha.ui.arena_walls", "walls", -1, target);
        adjustGroup(x + groupW + 8, adjustY, groupW, "meccha.ui.arena_floor", "floor", +1, target);
        adjustGroup(x + (groupW + 8) * 2, adjustY, INNER - (groupW + 8) * 2,
                "meccha.ui.arena_ceiling", "ceiling", +1, target);

        // Staged edit: save or cancel; undo while earlier versions exist.
        boolean staged = ArenaMenu.staged();
        int versions = versionsOf(target);
        ArenaListPayload.Entry entry = ArenaMenu.entry(target);
        // Save and undo are disabled by the entry's frozen flag; the red text in renderContent
        // uses busy instead.
        boolean busy = entry != null && entry.frozen();
        int aw = 96;
        if (staged) {
            MecchaButton save = MecchaButton.of(x, actionY, aw, BTN_H,
                    Component.translatable("meccha.ui.arena_save"),
                    b -> ArenaMenu.send("apply", target), 0xFF7FE0A0);
            // Save needs draw step 2 as well as a staged edit; cancel has no such condition.
            save.active = ArenaMenu.drawState() == 2 && !busy;
            addRenderableWidget(save);
            addRenderableWidget(MecchaButton.of(x + aw + 6, actionY, aw, BTN_H,
                    Component.translatable("meccha.ui.arena_cancel"),
                    b -> ArenaMenu.send("revert", target), 0xFFFF7A6B));
        }
        // Undo sits in the third column and can appear without a staged edit; its label carries
        // the version count.
        if (versions > 0) {
            MecchaButton undo = MecchaButton.of(x + (aw + 6) * 2, actionY, INNER - (aw + 6) * 2, BTN_H,
                    Component.translatable("meccha.ui.arena_undo", versions),
                    b -> ArenaMenu.send("undo", target));
            undo.active = !busy;
            addRenderableWidget(undo);
        }
    }

    /** Attaches a translated tooltip. */
    private static MecchaButton tip(MecchaButton b, String key) {
        b.setTooltip(Tooltip.create(Component.translatable(key)));
        return b;
    }

    /** A "- label +" group: - sends the negated growSign, + sends growSign;
     *  the label is inert. */
    private void adjustGroup(int x, int y, int w, String labelKey,
                             String side, int growSign, String target) {
        int arrow = 16;
        // For a 94-wide group: 94 - 32 - 4 = 58, so "-", label and "+" with 2-pixel gaps end
        // exactly at x + 94; the floor of 18 applies only to narrow groups.
        int labelW = Math.max(18, w - arrow * 2 - 4);
        addRenderableWidget(MecchaButton.of(x, y, arrow, BTN_H, Component.literal("-"),
                b -> ArenaMenu.send("adjust", target, side + ":" + (-growSign))));
        MecchaButton label = MecchaButton.of(x + arrow + 2, y, labelW, BTN_H,
                Component.translatable(labelKey), b -> {}, 0xFFB9BBC4);
        // The label is a disabled button used as a caption in matching style; its click handler
        // does nothing.
        label.active = false;
        addRenderableWidget(label);
        addRenderableWidget(MecchaButton.of(x + arrow + labelW + 4, y, arrow, BTN_H,
                Component.literal("+"),
                b -> ArenaMenu.send("adjust", target, side + ":" + growSign)));
    }

    /**
     * Unknown arenas count as having no earlier versions, which hides undo.
     */
    private static int versionsOf(String name) {
        ArenaListPayload.Entry e = ArenaMenu.entry(name);
        return e == null ? 0 : e.versions();
    }

    @Override
    public void renderContent(GuiGraphicsExtractor g, int mouseX, int mouseY, float pt) {
        int left = left();
        int x = left + PAD;
        String target = ArenaMenu.target();

        // Panels are drawn before super.renderContent, so the widgets appear on top of them; the
        // header panel is skipped when nothing is selected, since initContent gave it no height
        // then.
        if (!target.isBlank()) HudPanel.panel(g, left, TOP, PANEL_W, headerBottom - TOP);
        HudPanel.panel(g, left, bodyTop, PANEL_W, bodyBottom - bodyTop);
        super.renderContent(g, mouseX, mouseY, pt);
        renderTabs(g, mouseX, mouseY);

        if (target.isBlank()) {
            for (FormattedCharSequence line : font.split(
                    Component.translatable("meccha.ui.arena_none_selected"), INNER)) {
                g.text(font, line, x, bodyTop + 8, 0xFFB9BBC4);
                break; // only the first line is drawn
            }
            return;
        }

        ArenaListPayload.Entry e = ArenaMenu.entry(target);
        if (e != null) {
            // Shows the size as X×Y×Z, then the author and a busy marker when present; the whole
            // line turns red while busy.
            String meta = e.sizeX() + "×" + e.sizeY() + "×" + e.sizeZ();
            if (!e.author().isBlank()) meta += "   " + e.author();
            if (e.busy()) meta += "   " + Component.translatable("meccha.ui.arena_busy").getString();
            g.text(font, meta, x, metaY, e.busy() ? 0xFFFF7A6B : 0xFFB9BBC4);
        }

        // Kind title and its description.
        boolean copies = instanced(target);
        g.text(font,
                Component.translatable(copies
                        ? "meccha.ui.arena_kind_copy_title" : "meccha.ui.arena_kind_place_title"),
                x, kindY, copies ? 0xFF7FE0A0 : 0xFFFFFFFF);
        // The description starts one line below the title, which matches the 1 + size lines
        // reserved for hintY.
        int ky = kindY + LINE;
        for (FormattedCharSequence line : kindHint(target)) {
            g.text(font, line, x, ky, 0xFFB9BBC4);
            ky += LINE;
        }
        int y = hintY;
        // The step hint turns green while border drawing is armed.
        int hintColor = ArenaMenu.borderArmed() ? 0xFF7FE0A0 : 0xFFB9BBC4;
        for (FormattedCharSequence line : stepHint()) {
            g.text(font, line, x, y, hintColor);
            y += LINE;
        }
        boolean staged = ArenaMenu.staged();
        y = adjustHintY;
        for (FormattedCharSequence line : adjustHint()) {
            g.text(font, line, x, y, staged ? 0xFF7FE0A0 : 0xFFB9BBC4);
            y += LINE;
        }
    }

    /**
     * Returning false keeps the game running while the editor is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
