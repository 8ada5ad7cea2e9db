/*
 * Client-side game handling driven by NeoForge events. Each client tick counts down the timer and
 * turns key presses into pose, honk and paint requests, while mouse presses freeze or unfreeze the
 * local hider. Every handler reads and writes the static fields of ClientGameState, and every
 * request to the server goes through ClientNet. Outside the IDLE phase, render hooks hide player
 * name tags and vanilla status bars and draw a custom HUD. Render-player Pre and Post events come
 * in pairs: they drop the shadow, lock a frozen hider's rotation and apply the pose transform,
 * then undo them.
 */
package com.quavonix.client;

import com.quavonix.QuavoNix;
import com.quavonix.client.gui.PaintPaletteScreen;
import com.quavonix.game.Pose;
import com.quavonix.game.Role;
import com.quavonix.game.Util;
import com.quavonix.network.Payloads;

import java.util.Locale;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** Client-side per-frame logic: key handling + HUD. */
@EventBusSubscriber(modid = QuavoNix.MODID, value = Dist.CLIENT)
public final class ClientEvents {

    /**
     * Runs after every client tick. The local decrement keeps the HUD timer moving between updates
     * of ticksLeft. With no local player, nothing is processed and queued key clicks stay
     * unconsumed.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // ---- countdown ----
        if (ClientGameState.ticksLeft > 0) ClientGameState.ticksLeft--;

        // ---- pose key (hider) ----
        while (KeyMappings.POSE != null && KeyMappings.POSE.consumeClick()) {
            // Each queued press is consumed even when the player is not a hider, so presses made
            // under another role are dropped instead of firing later.
            if (ClientGameState.selfRole == Role.HIDER) {
                // The pose is cycled locally first and its ordinal is sent as the id, so the HUD
                // and the server agree on the new pose.
                ClientGameState.selfPose = ClientGameState.selfPose.next();
                ClientNet.send(new Payloads.C2SSetPose(ClientGameState.selfPose.ordinal()));
            }
        }

        // ---- honk key (hider) ----
        while (KeyMappings.HONK != null && KeyMappings.HONK.consumeClick()) {
            if (ClientGameState.selfRole == Role.HIDER) {
                ClientNet.send(Payloads.C2SHonk.INSTANCE);
            }
        }

        // ---- paint palette key (hider, frozen) ----
        while (KeyMappings.PAINT != null && KeyMappings.PAINT.consumeClick()) {
            // The palette opens only for a frozen hider with no other screen open, so it never
            // replaces chat or a menu.
            if (ClientGameState.selfRole == Role.HIDER
                    && ClientGameState.selfFrozen
                    && mc.screen == null) {
                mc.setScreen(new PaintPaletteScreen());
            }
        }

        // Force third-person while frozen.
        if (ClientGameState.selfRole == Role.HIDER
                && ClientGameState.selfFrozen
                && mc.options.getCameraType() == CameraType.FIRST_PERSON) {
            // This is checked every tick, so switching back to first person while frozen is undone
            // on the next tick. Other third-person modes are left alone.
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        }
    }

    /** Switches the camera once per role change — never mutates ClientGameState. */
    private static com.quavonix.game.Role appliedCameraRole = null;
    /**
     * The last role the camera was set for is remembered, so repeated calls change the camera only
     * when the role changes. SPECTATOR and NONE update the memo but leave the camera as it is.
     */
    public static void applyCameraForRole() {
        Minecraft mc = Minecraft.getInstance();
        com.quavonix.game.Role r = ClientGameState.selfRole;
        if (r == appliedCameraRole) return;
        appliedCameraRole = r;
        if (r == com.quavonix.game.Role.HIDER) {
            mc.options.setCameraType(net.minecraft.client.CameraType.THIRD_PERSON_BACK);
        } else if (r == com.quavonix.game.Role.HUNTER) {
            mc.options.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
        }
    }

    // ---- freeze hook (hider only, runs before MouseHandler) ----
    // Plain RMB → freeze body + lock camera (captures current yaw/pitch/headYaw).
    // LMB while frozen → unfreeze.
    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre e) {
        // The Pre event is used so that canceling it keeps vanilla from also treating the click as
        // an attack or an item use.
        Minecraft mc = Minecraft.getInstance();
        // Any open screen, including the paint palette, makes clicks pass through without toggling
        // the freeze.
        if (mc.screen != null) return;
        LocalPlayer player = mc.player;
        if (player == null || ClientGameState.selfRole != Role.HIDER) return;
        // In GLFW numbering, action 1 is a press, so releases (0) and repeats (2) are ignored.
        if (e.getAction() != 1) return; // only press

        // In GLFW numbering, button 0 is the left button and 1 is the right button.
        int btn = e.getButton();
        if (btn == 1) { // RMB — freeze if not frozen yet; the press is always consumed.
            if (!ClientGameState.selfFrozen) {
                // The same current yaw, pitch and head yaw are stored locally and sent to the
                // server, so both sides start the freeze from identical angles.
                ClientGameState.frozenYaw     = player.getYRot();
                ClientGameState.frozenPitch   = player.getXRot();
                ClientGameState.frozenHeadYaw = player.getYHeadRot();
                ClientGameState.selfFrozen    = true;
                ClientNet.send(new Payloads.C2SFreeze(true,
                        player.getYRot(), player.getYHeadRot(), player.getXRot()));
            }
            // The right-click is canceled even when the hider is already frozen, so an in-game
            // hider's right-click never reaches vanilla item use.
            e.setCanceled(true);
        } else if (btn == 0) { // LMB — unfreeze and resume free rotation
            if (ClientGameState.selfFrozen) {
                ClientGameState.selfFrozen = false;
                // C2SFreeze always takes the three angles, so the current rotation is sent even
                // when unfreezing.
                ClientNet.send(new Payloads.C2SFreeze(false,
                        player.getYRot(), player.getYHeadRot(), player.getXRot()));
                // The left-click is canceled only when it unfreezes. An unfrozen hider's
                // left-click still reaches vanilla attack handling.
                e.setCanceled(true);
            }
        }
    }

    // ---- name tags: hide for every player while a match is running ----
    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent e) {
        // In every non-IDLE phase, all player tags are forced off, whichever role the viewer has.
        // Tags of non-player entities are untouched.
        if (ClientGameState.phase == com.quavonix.game.GamePhase.IDLE) return;
        if (e.getEntity() instanceof Player) {
            e.setCanRender(net.neoforged.neoforge.common.util.TriState.FALSE);
        }
    }

    // ======================================================================
    // HUD
    // ======================================================================

    @SubscribeEvent
    public static void onGuiLayer(RenderGuiLayerEvent.Pre e) {
        if (ClientGameState.phase == com.quavonix.game.GamePhase.IDLE) return;
        // Vanilla status layers are hidden only when the local role's isPlaying is true.
        if (!ClientGameState.selfRole.isPlaying()) return;
        ResourceLocation name = e.getName();
        if (name.equals(VanillaGuiLayers.PLAYER_HEALTH)
                || name.equals(VanillaGuiLayers.FOOD_LEVEL)
                || name.equals(VanillaGuiLayers.ARMOR_LEVEL)
                || name.equals(VanillaGuiLayers.EXPERIENCE_BAR)
                || name.equals(VanillaGuiLayers.EXPERIENCE_LEVEL)) {
            // Canceling the Pre event skips only the matched layer. The hotbar and the other
            // layers still draw.
            e.setCanceled(true);
        }
    }

    /**
     * Drawing happens after the vanilla GUI so the overlay sits on top. It disappears along with
     * the rest of the GUI when hideGui is set.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post e) {
        if (ClientGameState.phase == com.quavonix.game.GamePhase.IDLE) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui) return;
        GuiGraphics g = e.getGuiGraphics();

        // The top bar and role corner always draw. The HP bar is drawn only for hunters and the
        // key hints only for hiders.
        drawTopBar(g, mc);
        if (ClientGameState.selfRole == Role.HUNTER) drawHpBar(g, mc);
        drawRoleCorner(g, mc);
        if (ClientGameState.selfRole == Role.HIDER) drawHintIcons(g, mc);
    }

    // ---- Bottom-right: role (+ score) corner ----
    private static void drawRoleCorner(GuiGraphics g, Minecraft mc) {
        // With the default 9 px font, a line is 11 px, so the role text sits 15 px above the
        // bottom and the hunter score sits 11 px higher.
        int line = mc.font.lineHeight + 2;
        int y = g.guiHeight() - line - 4;

        Component role = Component.translatable("quavonix.hud.role").copy()
                .append(": ").append(roleName());
        int w = mc.font.width(role);
        // The text is right-aligned: x is the screen width minus the text width minus a 6 px
        // margin.
        g.drawString(mc.font, role, g.guiWidth() - w - 6, y, roleColor());

        if (ClientGameState.selfRole == Role.HUNTER) {
            Component score = Component.translatable("quavonix.hud.score",
                    ClientGameState.selfScore);
            g.drawString(mc.font, score, g.guiWidth() - mc.font.width(score) - 6,
                    y - line, 0xFFFF80);
        }
    }

    // ---- Right-side: hider action hints as key-box + label rows ----
    private static void drawHintIcons(GuiGraphics g, Minecraft mc) {
        // The key names are literal strings, not read from KeyMappings. Frozen hiders see unfreeze
        // and paint, unfrozen hiders see freeze, and pose and honk are always listed.
        java.util.List<String[]> hints = new java.util.ArrayList<>();
        if (ClientGameState.selfFrozen) {
            hints.add(new String[]{"LMB", I18n("quavonix.key.unfreeze")});
            hints.add(new String[]{"F", I18n("quavonix.key.paint")});
        } else {
            hints.add(new String[]{"RMB", I18n("quavonix.key.freeze")});
        }
        hints.add(new String[]{"R", I18n("quavonix.key.pose")});
        hints.add(new String[]{"Y", I18n("quavonix.key.honk")});

        final int rowH = 14;
        int totalH = hints.size() * rowH;
        // Rows are centered vertically. For example, 4 rows of 14 px give a totalH of 56, so on a
        // 240 px tall GUI the first row starts at y = 92.
        int y = (g.guiHeight() - totalH) / 2;
        int right = g.guiWidth() - 6;
        for (String[] h : hints) {
            String key = h[0], label = h[1];
            int keyW = mc.font.width(key) + 6;
            int labelW = mc.font.width(label);
            int boxX = right - keyW;
            // The key box ends 6 px from the right edge and is 6 px wider than its text. The label
            // ends 4 px left of the box.
            int labelX = boxX - labelW - 4;
            // Key box (dark pill, grey border).
            g.fill(boxX, y, boxX + keyW, y + 12, 0xC0303030);
            g.renderOutline(boxX, y, keyW, 12, 0xFFAAAAAA);
            g.drawString(mc.font, key, boxX + 3, y + 2, 0xFFFFFF);
            // Label.
            g.drawString(mc.font, label, labelX, y + 2, 0xCCCCCC);
            y += rowH;
        }
    }

    /**
     * Resolves a translation key to a plain String in the current language, so each hint label can
     * be measured with font.width.
     */
    private static String I18n(String key) {
        return net.minecraft.network.chat.Component.translatable(key).getString();
    }

    // ---- Top-bar: personnel icons + timer ----
    private static void drawTopBar(GuiGraphics g, Minecraft mc) {
        // Each team is capped at 24 icons, so the bar width stays bounded. Any extra alive players
        // are not drawn.
        int hiders  = Math.min(24, ClientGameState.hidersAlive);
        int hunters = Math.min(24, ClientGameState.huntersAlive);
        String time = Util.formatTime(ClientGameState.ticksLeft);
        int iconW = 7;
        int timeW = mc.font.width(time) + 12;

        // The whole row is centered. For example, 3 hiders, 1 hunter and a time string 28 px wide
        // give 21 + 40 + 7 = 68 px.
        int total = hiders * iconW + timeW + hunters * iconW;
        int x = (g.guiWidth() - total) / 2;
        int y = 3;

        // hiders (white)
        for (int i = 0; i < hiders; i++) {
            drawPersonIcon(g, x, y, 0xFFFFFFFF);
            x += iconW;
        }
        // timer
        x += 4;
        g.drawString(mc.font, time, x, y + 1, 0xFFE0E0E0);
        // The 4 px step before the text plus this step advance by timeW in total, leaving 4 px of
        // padding left of the time and 8 px right of it.
        x += timeW - 4;
        // hunters (red)
        for (int i = 0; i < hunters; i++) {
            drawPersonIcon(g, x, y, 0xFFFF4040);
            x += iconW;
        }

        // Phase label under
        Component phase = Component.translatable("quavonix.hud.phase."
                + ClientGameState.phase.name().toLowerCase(Locale.ROOT));
        // The label key is quavonix.hud.phase plus the lower-cased phase name, so every GamePhase
        // constant needs a matching lang entry.
        g.drawString(mc.font, phase, (g.guiWidth() - mc.font.width(phase)) / 2, y + 12,
                0xC0FFC0);
    }

    /**
     * Draws a glyph 5 px wide and 9 px tall, with a 3x3 head over a 5x6 body. With icons 7 px
     * apart, neighbours have a 2 px gap.
     */
    private static void drawPersonIcon(GuiGraphics g, int x, int y, int color) {
        // Tiny 5x9 "person" glyph: head + body.
        g.fill(x + 1, y, x + 4, y + 3, color);      // head
        g.fill(x,     y + 3, x + 5, y + 9, color);  // body
    }

    // ---- HP bar (hunters) ----
    private static void drawHpBar(GuiGraphics g, Minecraft mc) {
        int w = 140, h = 12;
        int x = (g.guiWidth() - w) / 2;
        int y = g.guiHeight() - 48;
        // Guards against a zero max and clamps to 0..1, so HP above max shows a full bar and
        // negative HP an empty one. For example, 35 of 100 gives 0.35.
        float frac = ClientGameState.selfMaxHp <= 0 ? 0
                : Math.max(0, Math.min(1, ClientGameState.selfHp / ClientGameState.selfMaxHp));
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF000000);
        g.fill(x, y, x + w, y + h, 0xFF3A0000);
        // The width is truncated, so 0.35 of 140 px fills 49 px.
        int fill = (int) (w * frac);
        // The bar is green above one half, yellow above one quarter and red otherwise. A fraction
        // of 0.35 is yellow, and exactly 0.25 is red.
        int color = frac > 0.5f ? 0xFF40D040 : frac > 0.25f ? 0xFFD0D040 : 0xFFD04040;
        g.fill(x, y, x + fill, y + h, color);
        // %.0f rounds, so 34.6 HP shows as 35 / 100.
        String txt = String.format("%.0f / %.0f", ClientGameState.selfHp, ClientGameState.selfMaxHp);
        g.drawCenteredString(mc.font, txt, x + w / 2, y + 2, 0xFFFFFF);

    }

    // Shadow radius of the renderer, zeroed for hiders in Pre and restored in Post.
    private static float savedShadowRadius = 0.5f;



    // ---- client-side hider model offset + locked rotation when frozen ----
    @SubscribeEvent
    public static void onRenderPlayerPre(net.neoforged.neoforge.client.event.RenderPlayerEvent.Pre e) {
        // Only players with an entry in visuals are changed. The others render normally and Post
        // skips them, which keeps pushPose and popPose balanced.
        com.quavonix.client.ClientGameState.HiderVisual v =
                com.quavonix.client.ClientGameState.visuals.get(e.getEntity().getUUID());
        if (v == null) return;

        // Zero player shadow via shared mixin field (can't cancel void renderShadow).
        com.quavonix.mixin.EntityRendererMixin acc =
                (com.quavonix.mixin.EntityRendererMixin) e.getRenderer();
        // The radius read here is restored in Post. One static field is enough because Pre and
        // Post fire around each single player render.
        savedShadowRadius = acc.quavonix$getShadowRadius();
        acc.quavonix$setShadowRadius(0.0f);

        // Freeze: lock body + head yaw to the captured body yaw for all frozen hiders.
        // Pitch is not locked.
        if (v.frozen()) {
            net.minecraft.world.entity.player.Player ent = e.getEntity();
            // Setting both the current and the previous (O) fields removes frame interpolation, so
            // a frozen model does not drift. The head yaw is pinned to the body yaw.
            ent.yBodyRot  = v.bodyYaw();  ent.yBodyRotO  = v.bodyYaw();
            ent.yHeadRot  = v.bodyYaw();  ent.yHeadRotO  = v.bodyYaw();
        }

        com.mojang.blaze3d.vertex.PoseStack ps = e.getPoseStack();
        // The pose is pushed for every player with a visual entry, including STANDING, so the
        // popPose in Post always has a matching push.
        ps.pushPose();
        // Pose offsets are scaled by the entity's scale attribute.
        double s = e.getEntity().getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.SCALE);
        // Pose.byId maps the synced id back to a pose. Anything other than the two named poses
        // falls to default and is drawn standing.
        switch (Pose.byId(v.poseId())) {
            case LYING_FLAT -> {
                // Shift, then tip the model 90° around X so it lies flat.
                ps.translate(0, 0.25 * s, -0.95 * s);
                ps.mulPose(com.mojang.math.Axis.XP.rotationDegrees(90.0f));
            }
            case SITTING -> ps.translate(0, -0.6 * s, 0);
            default      -> { /* STANDING */ }
        }
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(net.neoforged.neoforge.client.event.RenderPlayerEvent.Post e) {
        // This is the same membership test as in Pre, so the shadow is restored and the pose
        // popped only for players whose pose was pushed.
        if (com.quavonix.client.ClientGameState.visuals.containsKey(e.getEntity().getUUID())) {
            ((com.quavonix.mixin.EntityRendererMixin) e.getRenderer())
                    .quavonix$setShadowRadius(savedShadowRadius);
            e.getPoseStack().popPose();
        }
    }

    /**
     * Any other role, such as NONE, is shown as a dash.
     */
    private static Component roleName() {
        return switch (ClientGameState.selfRole) {
            case HUNTER    -> Component.translatable("quavonix.role.hunter");
            case HIDER     -> Component.translatable("quavonix.role.hider");
            case SPECTATOR -> Component.translatable("quavonix.role.spectator");
            default        -> Component.literal("—");
        };
    }

    /**
     * Hunters are shown in a red tint, hiders in a green tint, and every other role in white.
     */
    private static int roleColor() {
        return switch (ClientGameState.selfRole) {
            case HUNTER -> 0xFF8080;
            case HIDER  -> 0x80FF80;
            default     -> 0xFFFFFF;
        };
    }

    private ClientEvents() {}
}
