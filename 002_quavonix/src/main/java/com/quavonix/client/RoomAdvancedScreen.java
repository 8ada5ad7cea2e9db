package com.quavonix.client;

import com.quavonix.game.Powers;
import com.quavonix.network.RoomsPayload;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Meccha advanced lobby view — the room option editor, split into rules, options and powers
 * tabs in a fixed-width column ({@link #COL_W}) centred on the screen. Controls are only
 * active for players who can manage the room.
 */
public final class RoomAdvancedScreen extends WindowScreen {

  /**
   * HALF is half of COL_W and places the second stepper in the right half of the column.
   */
  private static final int COL_W = 280;
  private static final int HALF = 140;
  private static final int ROW_H = 18;
  private static final int PAD = 8;   // inner padding of the panel backing
  private static final String[] TAB_KEY = {"meccha.ui.tab_rules", "meccha.ui.tab_options", "meccha.ui.tab_powers"};

  private int lx;
  /**
   * Fields survive rebuildWidgets(), so the chosen tab stays selected after a rebuild.
   */
  private int tab;             // 0 = rules, 1 = options, 2 = powers
  private int contentY;        // where the active tab's widgets start
  private int panelTop;        // top of HudPanel backing
  private int panelBottom;     // bottom of HudPanel backing
  private int stepperY;        // options tab: the stepper row's y (for their labels)
  private int rulesNoteY;      // rules tab: the random-roles note's y
  private int powersNoteY;     // powers tab: the power note's y

  public RoomAdvancedScreen() {
    super(Component.translatable("meccha.ui.adv_title"));
  }

  public void rebuild() {
    rebuildWidgets();
  }

  @Override
  protected void init() {
    RoomsPayload data = RoomMenu.current;
    // With no room, no widgets are added and renderContent skips the panel too.
    if (data == null || data.yourRoom().isBlank()) {
      return;
    }
    lx = this.width / 2 - COL_W / 2;
    boolean manage = data.canManage();
    int[] cfg = data.config();
    int ty = 42;

    // tab bar: equal-width tabs, the active one disabled
    int tw = COL_W / TAB_KEY.length;
    // With 3 tabs, tw = 280 / 3 = 93. Each button is 91 wide with a 2px gap.
    for (int t = 0; t < TAB_KEY.length; t++) {
      final int ti = t;
      MecchaButton b = MecchaButton.of(lx + t * tw, ty, tw - 2, 16, Component.translatable(TAB_KEY[t]),
          bb -> {
        tab = ti;
        rebuildWidgets();
      }, 0xFF7FE0A0);
      // The active tab's button is disabled, so pressing it again cannot rebuild.
      b.active = t != tab;
      addRenderableWidget(b);
    }
    contentY = ty + 26;
    panelTop = contentY - PAD;
    // This value is used only if a tab init fails to set its own bottom. The back button is placed
    // from it.
    panelBottom = contentY + 110 + PAD;   // provisional; each tab sets its own bottom

    switch (tab) {
      case 1 -> initOptions(data, cfg, manage);
      case 2 -> initPowers(cfg, manage);
      default -> initRules(data, cfg, manage);
    }

    // back, kept below the panel
    addRenderableWidget(MecchaButton.of(this.width / 2 - 60, Math.max(this.height - 26, this.panelBottom + 6), 120, 20, Component.translatable("meccha.ui.back"),
        b -> RoomMenu.openPanel()));
  }

  /** Rules tab: manual roles, infection, elimination dimension, pool + decay on one row, then
   *  the OP bot buttons. The random-roles note only shows when manual roles are off. */
  private void initRules(RoomsPayload data, int[] cfg, boolean manage) {
    int y = contentY;
    // Config is read by index. A short array reads as off or as the stated fallback.
    boolean manual = cfg.length > 13 && cfg[13] != 0;
    addManaged(MecchaButton.toggle(lx, y, COL_W, ROW_H, Component.translatable("meccha.ui.manual_roles"),
        manual, b -> RoomMenu.config("manualroles", manual ? 0 : 1)), manage);
    y += 22;
    boolean infection = cfg.length > 10 && cfg[10] != 0;
    addManaged(MecchaButton.toggle(lx, y, COL_W, ROW_H, Component.translatable("meccha.ui.infection"),
        infection, b -> RoomMenu.config("infection", infection ? 0 : 1)), manage);
    y += 22;
    boolean elimDim = cfg.length > 11 && cfg[11] != 0;
    addManaged(MecchaButton.toggle(lx, y, COL_W, ROW_H, Component.translatable("meccha.ui.elim_dim"),
        elimDim, b -> RoomMenu.config("elimdimension", elimDim ? 0 : 1)), manage);
    y += 22;
    // pool and pool decay side by side; decay is only editable while a pool is set
    y += PAD / 2;
    // When absent, pool defaults to 0 (off) and decay defaults to 1 per second.
    int pool = cfg.length > 19 ? cfg[19] : 0;
    int decay = cfg.length > 20 ? cfg[20] : 1;
    String poolOff = Component.translatable("meccha.global.off").getString();
    int poolW = 164;
    // decayW = 274 - 164 = 110. It is placed at lx + 170, leaving a 6px gap after the pool slider.
    int decayW = 274 - poolW;
    addSlider(new MecchaSlider(lx, y, poolW, ROW_H, "pool", "meccha.ui.cfg_pool",
        0, 300, 10, pool, v -> v == 0 ? poolOff : v + " pts"), manage);
    addSlider(new MecchaSlider(lx + COL_W - decayW, y, decayW, ROW_H, "pooldecay", "meccha.ui.cfg_pool_decay",
        0, 10, 1, decay, v -> v + "/s"), manage && pool > 0);
    y += PAD + ROW_H;
    // bot buttons, only for operators
    if (data.isOp()) {
      int bw = 136;
      addRenderableWidget(MecchaButton.of(lx, y, bw, ROW_H, Component.translatable("meccha.ui.add_bot"),
          b -> RoomMenu.run("meccha dummy spawn")));
      addRenderableWidget(MecchaButton.of(lx + COL_W - bw, y, bw, ROW_H, Component.translatable("meccha.ui.clear_bots"),
          b -> RoomMenu.run("meccha dummy clear"), 0xFFFF7A6B));
      y += 22;
    }
    rulesNoteY = y + PAD / 2;
    // leave room for the note line only when it is shown
    boolean manualNow = cfg.length > 13 && cfg[13] != 0;
    // With manual roles on, the note is not drawn, so no 12px line is reserved for it.
    panelBottom = (manualNow ? y : rulesNoteY + 12) + PAD;
  }

  /** Options tab: ammo / shot cooldown steppers on one row, then sliders and toggles. */
  private void initOptions(RoomsPayload data, int[] cfg, boolean manage) {
    stepperY = contentY;
    // Ammo is index 8 and steps by 1. Shot cooldown is index 9 and steps by 5 ticks, which the
    // readout shows as 0.25s.
    stepper(lx, stepperY, "ammo", 8, 1, manage);
    stepper(lx + HALF, stepperY, "shotcd", 9, 5, manage);
    int whistle = cfg.length > 3 ? cfg[3] : 15;
    int reveal = cfg.length > 4 ? cfg[4] : 20;
    int whistleWin = cfg.length > 15 ? cfg[15] : 30;
    String off = Component.translatable("meccha.global.off").getString();
    addSlider(new MecchaSlider(lx, stepperY + 22, COL_W, ROW_H, "whistle", "meccha.ui.cfg_whistle",
        0, 120, 5, whistle, v -> v == 0 ? off : v + "s"), manage);
    addSlider(new MecchaSlider(lx, stepperY + 44, COL_W, ROW_H, "reveal", "meccha.ui.cfg_reveal",
        0, 60, 5, reveal, v -> v + "s"), manage);
    addSlider(new MecchaSlider(lx, stepperY + 66, COL_W, ROW_H, "whistlewindow", "meccha.ui.cfg_whistle_window",
        5, 100, 5, whistleWin, v -> v + "%"), manage);
    // 94 = three 22px slider rows plus a 28px gap before the toggles.
    int y = stepperY + 94;
    boolean texOn = cfg.length > 7 && cfg[7] != 0;
    addManaged(MecchaButton.toggle(lx, y, COL_W, ROW_H, Component.translatable("meccha.ui.texture_brush"),
        texOn, b -> RoomMenu.config("texturebrush", texOn ? 0 : 1)), manage);
    y += 22;
    boolean penaltyOn = cfg.length > 16 && cfg[16] != 0;
    addManaged(MecchaButton.toggle(lx, y, COL_W, ROW_H, Component.translatable("meccha.ui.shot_penalty"),
        penaltyOn, b -> RoomMenu.config("shotpenalty", penaltyOn ? 0 : 1)), manage);
    y += 22;
    boolean slowOn = cfg.length > 17 && cfg[17] != 0;
    addManaged(MecchaButton.toggle(lx, y, COL_W, ROW_H, Component.translatable("meccha.ui.sight_slow"),
        slowOn, b -> RoomMenu.config("sightslow", slowOn ? 0 : 1)), manage);
    y += 22;
    boolean arrowOn = cfg.length > 18 && cfg[18] != 0;
    addManaged(MecchaButton.toggle(lx, y, COL_W, ROW_H, Component.translatable("meccha.ui.whistle_arrow"),
        arrowOn, b -> RoomMenu.config("whistlearrow", arrowOn ? 0 : 1)), manage);
    y += 22;
    int decoyIdx = RoomsPayload.CFG_DECOY;
    boolean decoyOn = cfg.length > decoyIdx && cfg[decoyIdx] != 0;
    addManaged(MecchaButton.toggle(lx, y, COL_W, ROW_H, Component.translatable("meccha.ui.decoy"),
        decoyOn, b -> RoomMenu.config("decoy", decoyOn ? 0 : 1)), manage);
    panelBottom = y + ROW_H + PAD;
  }

  /** Powers tab: the number of power slots, then a row per power (on/off toggle,
   *  manual/auto mode button, and a cooldown slider editable in manual mode). */
  private void initPowers(int[] cfg, boolean manage) {
    int y = contentY;
    // When absent, power slots default to 2. At 0, every power control below is disabled.
    int slots = cfgAt(cfg, RoomsPayload.CFG_POWER_SLOTS, 2);
    String noneStr = Component.translatable("meccha.global.off").getString();
    addSlider(new MecchaSlider(lx, y, COL_W, ROW_H, "powers", "meccha.ui.cfg_power_slots",
        0, 3, 1, slots, v -> v == 0 ? noneStr : String.valueOf(v)), manage);
    y += 24;
    int toggleW = 116;
    int modeW = 52;
    // cdW = 280 - 116 - 52 - 8 = 104.
    int cdW = COL_W - toggleW - modeW - PAD;
    for (Powers.Power p : Powers.ALL) {
      int i = p.ordinal();
      // Power enable flags sit at index 21 plus the power's ordinal and default to on.
      boolean on = cfgAt(cfg, 21 + i, 1) != 0;
      int manual = cfgAt(cfg, RoomsPayload.CFG_POWER_CD + i, 0);
      int auto = cfgAt(cfg, RoomsPayload.CFG_POWER_AUTO + i, 0);
      final String field = p.key;
      addManaged(MecchaButton.toggle(lx, y, toggleW, ROW_H, Component.translatable(p.nameKey()),
          on, b -> RoomMenu.config("power" + field, on ? 0 : 1)), manage && slots > 0);
      // Mode flip: manual → send 0 (auto); auto → send the auto value, at least 5 (manual).
      addManaged(MecchaButton.of(lx + toggleW + PAD / 2, y, modeW, ROW_H,
          Component.translatable(manual > 0 ? "meccha.ui.power_manual" : "meccha.ui.power_auto"),
          b -> RoomMenu.config("powercd" + field, manual > 0 ? 0 : Math.max(5, auto)),
          manual > 0 ? 0xFFB9BBC4 : 0xFF7FE0A0), manage && on && slots > 0);
      // Shows the manual cooldown in manual mode, the auto value otherwise; editable only in manual mode.
      addSlider(new MecchaSlider(lx + toggleW + modeW + PAD, y, cdW, ROW_H, "powercd" + field,
          "meccha.ui.cfg_power_cd", 5, 600, 5, manual > 0 ? manual : auto, v -> v + "s"),
          manage && on && manual > 0 && slots > 0);
      // Rows are spaced ROW_H + 2 = 20px apart.
      y += ROW_H + 2;
    }
    powersNoteY = y + 4;
    panelBottom = powersNoteY + 12 + PAD;
  }

  private static int cfgAt(int[] cfg, int idx, int fallback) {
    return cfg.length > idx ? cfg[idx] : fallback;
  }

  // Press-and-hold repeat for the stepper buttons.
  private final HeldStepper stepperHold = new HeldStepper();

  /** An int option row: a "-" and "+" button at {@code x+100} / {@code x+118}.
   *  @param field    config field id · @param step the +/- delta */
  private void stepper(int x, int y, String field, int idx, int step, boolean manage) {
    addManaged(MecchaButton.of(x + 100, y, 16, 16, Component.literal("-"),
        b -> stepperHold.press(m -> stepCfg(field, idx, -step * m))), manage);
    addManaged(MecchaButton.of(x + 118, y, 16, 16, Component.literal("+"),
        b -> stepperHold.press(m -> stepCfg(field, idx, step * m))), manage);
  }

  private void stepCfg(String field, int idx, int delta) {
    RoomsPayload data = RoomMenu.current;
    if (data == null) {
      return;
    }
    int[] cfg = data.config();
    int cur = cfg.length > idx ? cfg[idx] : 0;
    // The value never goes below 0. For ammo, 0 is shown as "∞".
    RoomMenu.config(field, Math.max(0, cur + delta));
  }

  @Override
  public void renderContent(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
    RoomsPayload data = RoomMenu.current;
    if (data == null || data.yourRoom().isBlank()) {
      super.renderContent(g, mouseX, mouseY, partial);
      return;
    }
    // The panel is drawn before super.renderContent so it sits behind the widgets. It is 8px wider
    // than the column on each side.
    HudPanel.panel(g, lx - 8, panelTop, COL_W + 16, panelBottom - panelTop);
    super.renderContent(g, mouseX, mouseY, partial);
    // Ticking once per rendered frame drives the press-and-hold repeat.
    stepperHold.tick();

    g.centeredText(this.font, Component.translatable("meccha.ui.adv_header", data.yourRoom()), this.width / 2, 12, 0xFFFFFFFF);
    g.centeredText(this.font,
        Component.translatable(data.canManage() ? "meccha.ui.can_edit_short" : "meccha.ui.leader_only_short"),
        this.width / 2, 26, 0xFFB9BBC4);

    int[] cfg = data.config();

    // Options tab: stepper readouts
    if (tab == 1) {
      int ammo = cfg.length > 8 ? cfg[8] : 0;
      // When absent, the cooldown defaults to 30 ticks, shown as 30 / 20.0 = "1.50s".
      int shotcd = cfg.length > 9 ? cfg[9] : 30;
      label(g, lx, stepperY, "meccha.ui.ammo", ammo == 0 ? "∞" : String.valueOf(ammo));
      label(g, lx + HALF, stepperY, "meccha.ui.shot_cd", String.format("%.2fs", shotcd / 20.0));
    } else if (tab == 2) {
      g.text(this.font, Component.translatable("meccha.ui.power_note"), lx, powersNoteY, 0xFFB9BBC4);
    } else {
      // the random-roles note only shows while manual roles are off
      boolean manual = cfg.length > 13 && cfg[13] != 0;
      if (!manual) {
        g.text(this.font, Component.translatable("meccha.ui.random_roles_note"), lx, rulesNoteY, 0xFFB9BBC4);
      }
    }
  }

  /** A label row: the translated {@code key} label and its value 70px to the right, both at y+4. */
  private void label(GuiGraphicsExtractor g, int x, int y, String key, String value) {
    g.text(this.font, Component.translatable(key), x, y + 4, 0xFFB9BBC4);
    g.text(this.font, value, x + 70, y + 4, 0xFFFFFFFF);
  }

  private void addSlider(MecchaSlider s, boolean manage) {
    // Non-managers still see the slider at its current value but cannot drag it.
    s.active = manage;
    addRenderableWidget(s);
  }

  private void addManaged(Button b, boolean manage) {
    b.active = manage;
    addRenderableWidget(b);
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }
}
