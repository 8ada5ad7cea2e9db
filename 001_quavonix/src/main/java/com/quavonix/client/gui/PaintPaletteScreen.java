/*
 * A client screen where the local player picks a paint color or block texture in a left panel and
 * paints their own skin on a 3D figure shown in the rest of the window. Panel controls (RGBA and
 * value sliders, hex box, hue/saturation wheel, preset swatches, tool buttons) write into shared
 * static fields of ClientGameState, and setColor pushes currentColor back into every control. Left
 * clicks and drags right of panelRight resolve a skin texel through UvModelPicker and build
 * parallel arrays of skin indices and opaque colors. Those arrays are applied locally through
 * ClientSkinManager and sent to the server as a C2SPaintStroke. init sets paintScreenOpen and
 * removed clears it; each frame with the cursor over the viewport, render runs UvModelPicker's
 * pass before drawing the widgets.
 */
package com.quavonix.client.gui;

import com.quavonix.QuavoNix;
import com.quavonix.client.ClientGameState;
import com.quavonix.client.ClientNet;
import com.quavonix.client.paint.BlockTextureSampler;
import com.quavonix.client.paint.PlayerPaintModel;
import com.quavonix.client.paint.UvModelPicker;
import com.quavonix.client.skin.ClientSkinManager;
import com.quavonix.game.SkinData;
import com.quavonix.mixin.GameRendererAccessor;
import com.quavonix.network.Payloads;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.DoubleConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Paint palette: RGBA + value sliders, brush size, hex field, color wheel, preset color and block-texture swatches. */
public class PaintPaletteScreen extends Screen {

    /**
     * Side length in pixels of the generated color-wheel texture; buildWheel fills a square this
     * size and render scales it down to wheelSize when drawing.
     */
    private static final int WHEEL_TEX = 100;
    // RGB presets (alpha is added on use), laid out for swatchCols=10: grays and white / hue steps / brown, goldenrod
    private static final int[] PRESET_COLORS = {
            0x000000, 0x404040, 0x808080, 0xC0C0C0, 0xFFFFFF,
            0x7F0000, 0xFF0000, 0xFF7F00, 0xFFFF00, 0x7FFF00,
            0x00FF00, 0x00FF7F, 0x00FFFF, 0x007FFF, 0x0000FF,
            0x7F00FF, 0xFF00FF, 0xFF007F, 0x8B4513, 0xDAA520};
    // Quick-pick block textures; the brush stamps these instead of a flat color.
    private static final BlockState[] PRESET_BLOCKS = {
            Blocks.STONE.defaultBlockState(),
            Blocks.COBBLESTONE.defaultBlockState(),
            Blocks.DIRT.defaultBlockState(),
            Blocks.OAK_PLANKS.defaultBlockState(),
            Blocks.OAK_LOG.defaultBlockState(),
            Blocks.SAND.defaultBlockState(),
            Blocks.GRAVEL.defaultBlockState(),
            Blocks.BRICKS.defaultBlockState(),
            Blocks.STONE_BRICKS.defaultBlockState(),
            Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
            Blocks.NETHERRACK.defaultBlockState(),
            Blocks.OAK_LEAVES.defaultBlockState(),
            Blocks.WHITE_WOOL.defaultBlockState(),
            Blocks.IRON_BLOCK.defaultBlockState(),
            Blocks.GOLD_BLOCK.defaultBlockState(),
            Blocks.OBSIDIAN.defaultBlockState(),
            Blocks.SNOW_BLOCK.defaultBlockState(),
            Blocks.BOOKSHELF.defaultBlockState(),
            Blocks.MELON.defaultBlockState(),
            Blocks.PUMPKIN.defaultBlockState()};
    /**
     * One sampled texture per PRESET_BLOCKS entry, filled in the same order, so a swatch index
     * selects the same slot in both; drawMiniTexture reads each as 16 rows of 16 pixels.
     */
    private final List<int[]> presetTextures = new ArrayList<>();
    /**
     * UUID of the local player, captured in init; while it is null, painting, filling and skin
     * eyedropping return without doing anything.
     */
    private UUID self;
    // Layout
    private int panelRight = 124; // left column ends here; the right side is the 3D viewport
    /**
     * Layout values computed in init and shared by the hit tests and the drawing code, so the
     * clickable areas line up with what is drawn.
     */
    private int wheelX, wheelY, wheelSize;
    private int toolY, toolCell;
    private int swatchX, swatchY, swatchCell, swatchCols;
    private int texY;
    // Widgets
    private PaletteSlider rS, gS, bS, aS, vS, brushS;
    private EditBox hex;
    // Paint continuity + orbit drag
    private boolean orbiting, paintingModel;
    /**
     * 0 = no panel drag, 1 = dragging on the wheel, 2 = dragging over the color swatches;
     * mouseClicked sets it for the left button only.
     */
    private int panelDrag;
    /**
     * Previous cursor position while orbiting; each drag step rotates by the difference and then
     * stores the new position.
     */
    private double lastX, lastY;
    private double lastMouseX, lastMouseY; // last known cursor position (for keyPressed)
    /**
     * True while setColor writes into the sliders, so onRgba and onValue return at once instead of
     * rebuilding the color from half-updated sliders.
     */
    private boolean syncing;

    public PaintPaletteScreen() {
        super(Component.translatable("quavonix.screen.palette"));
    }

    /**
     * May run more than once for the same screen object, so the expensive one-time setup below is
     * guarded.
     */
    @Override
    protected void init() {
        Minecraft mc = Minecraft.getInstance();
        // Shared flag that other client code can read; removed sets it back to false.
        ClientGameState.paintScreenOpen = true;
        self = mc.player != null ? mc.player.getUUID() : null;
        if (self != null) ClientSkinManager.ensure(self);
        // wheelRl is static, so the wheel texture is built and registered only on the first
        // opening in a session.
        if (wheelRl == null) buildWheel();
        // presetTextures belongs to this instance; the isEmpty check stops a second init from
        // sampling and appending the blocks again.
        if (presetTextures.isEmpty()) for (BlockState s : PRESET_BLOCKS) presetTextures.add(BlockTextureSampler.sample(s));

        int px = 4;
        // Tool row at y=16 with 18-pixel cells; the wheel starts 6 below it, so wheelY = 16 + 18 +
        // 6 = 40 and the wheel spans 40 to 98.
        toolY = 16;
        toolCell = 18; // brush, fill, eyedropper, current texture
        wheelX = px + 4;
        wheelY = toolY + toolCell + 6;
        wheelSize = 58;

        int sx = px;
        int sw = 116;
        int sh = 10;
        int gap = 12;
        // Sliders start 6 below the wheel: sy = 40 + 58 + 6 = 104, rows 12 apart, so the brush
        // slider sits at 164 and the hex box at 104 + 72 = 176.
        int sy = wheelY + wheelSize + 6;
        int color = ClientGameState.currentColor;
        // hsv[2] is the value in 0..1; the V slider works in 0..100, so it is scaled by 100 here
        // and divided by 100 when read back.
        float[] hsv = ColorUtil.argbToHsv(color);

        rS = slider(sx, sy, sw, sh, "R", 0, 255, ColorUtil.red(color), v -> onRgba());
        gS = slider(sx, sy + gap, sw, sh, "G", 0, 255, ColorUtil.green(color), v -> onRgba());
        bS = slider(sx, sy + 2 * gap, sw, sh, "B", 0, 255, ColorUtil.blue(color), v -> onRgba());
        aS = slider(sx, sy + 3 * gap, sw, sh, "A", 0, 255, ColorUtil.alpha(color), v -> onRgba());
        vS = slider(sx, sy + 4 * gap, sw, sh, "V", 0, 100, hsv[2] * 100.0f, v -> onValue());
        // The brush slider runs from 1 to 16 and is rounded to an int before being stored.
        brushS = slider(sx, sy + 5 * gap, sw, sh, "Brush", 1, 16,
                ClientGameState.brushSize, v -> ClientGameState.brushSize = (int) Math.round(v));

        int hexY = sy + 6 * gap;
        hex = new EditBox(font, sx, hexY, sw, sh + 1, Component.literal("hex"));
        // Eight characters fit RRGGBBAA, the format written by toHexRRGGBBAA.
        hex.setMaxLength(8);
        hex.setValue(ColorUtil.toHexRRGGBBAA(color));
        // Fires on every edit; text that does not parse leaves the color alone, and fromHex=true
        // stops setColor from rewriting the box while it is being typed in.
        hex.setResponder(s -> {
            Integer c = ColorUtil.parseHexRRGGBBAA(s);
            if (c != null) {
                setColor(c, true);
                ClientGameState.brushTexture = null; // typing a hex = flat-color brush
            }
        });
        addRenderableWidget(hex);

        swatchCols = 10;
        swatchCell = 11;
        swatchX = px;
        // swatchY = 176 + 12 + 2 = 190; the 20 presets fill two rows of 10 cells of 11 pixels, so
        // texY = 190 + 22 + 6 = 218.
        swatchY = hexY + gap + 2;
        texY = swatchY + 2 * swatchCell + 6;
        // With px=4 and sw=116 this gives max(124, 124) = 124, the boundary between panel and
        // viewport for every hit test.
        panelRight = Math.max(124, px + sw + 4);
    }

    private PaletteSlider slider(int x, int y, int w, int h, String label, double min, double max, double init, DoubleConsumer onChange) {
        // Registering the slider as a widget lets the super.mouseClicked call in mouseClicked
        // reach it before the custom panel hit tests.
        PaletteSlider s = new PaletteSlider(x, y, w, h, label, min, max, init, true, onChange);
        addRenderableWidget(s);
        return s;
    }

    private void onRgba() {
        if (syncing) return;
        // Slider values are doubles and are truncated to ints here before being packed as ARGB.
        setColor(ColorUtil.argb((int) aS.real(), (int) rS.real(), (int) gS.real(), (int) bS.real()), false);
        ClientGameState.brushTexture = null; // changing RGB flips the brush back to flat color
    }

    private void onValue() {
        if (syncing) return;
        float[] hsv = ColorUtil.argbToHsv(ClientGameState.currentColor);
        // Keeps the current hue and saturation and replaces only the value, taking alpha from the
        // A slider.
        setColor(ColorUtil.hsvToArgb(hsv[0], hsv[1], (float) (vS.real() / 100.0), (int) aS.real()), false);
        ClientGameState.brushTexture = null;
    }

    /**
     * Every color change goes through here, so currentColor, the four RGBA sliders, the V slider
     * and the hex box stay in step.
     */
    private void setColor(int argb, boolean fromHex) {
        ClientGameState.currentColor = argb;
        syncing = true;
        rS.setReal(ColorUtil.red(argb));
        gS.setReal(ColorUtil.green(argb));
        bS.setReal(ColorUtil.blue(argb));
        aS.setReal(ColorUtil.alpha(argb));
        vS.setReal(ColorUtil.argbToHsv(argb)[2] * 100.0f);
        // The hex box is left alone when the change came from it or while it has focus, so partly
        // typed text is not overwritten.
        if (!fromHex && hex != null && !hex.isFocused()) hex.setValue(ColorUtil.toHexRRGGBBAA(argb));
        syncing = false;
    }

    // --- Picking ---

    /** Pick a flat color and return to the brush. */
    private void chooseSolid(int argb) {
        // Flat-color picks also switch the tool back to the brush, so the next viewport click
        // paints.
        setColor(argb, false);
        ClientGameState.brushTexture = null;
        ClientGameState.tool = ClientGameState.Tool.BRUSH;
    }

    /**
     * Turns a GUI-space cursor position into a world-space ray direction through the camera; the
     * center of the screen gives NDC (0,0) and so the plain look vector.
     */
    private Vec3 cursorRay(double mx, double my, Camera cam) {
        Minecraft mc = Minecraft.getInstance();
        double fov;
        try {
            // Prefers the renderer's live FOV through the accessor and falls back to the FOV
            // option if that call throws.
            fov = ((GameRendererAccessor) mc.gameRenderer).quavonix$getFov(cam, 1.0f, true);
        } catch (Throwable t) {
            fov = ((Integer) mc.options.fov().get()).intValue();
        }
        int gw = mc.getWindow().getGuiScaledWidth();
        int gh = mc.getWindow().getGuiScaledHeight();
        double ndcX = mx * 2.0 / gw - 1.0;
        // The Y axis is flipped because GUI y grows downward while NDC y grows upward.
        double ndcY = 1.0 - my * 2.0 / gh;
        // tan is half the vertical FOV; the horizontal extent is that times the window aspect
        // ratio taken from the framebuffer size.
        double tan = Math.tan(Math.toRadians(fov) / 2.0);
        double aspect = (double) mc.getWindow().getWidth() / mc.getWindow().getHeight();
        Vector3f f = cam.getLookVector();
        Vector3f up = cam.getUpVector();
        Vector3f left = cam.getLeftVector();
        Vec3 fwd = new Vec3(f.x(), f.y(), f.z());
        // The camera exposes a left vector, so it is negated to get the right vector that positive
        // ndcX moves along.
        Vec3 rightV = new Vec3(-left.x(), -left.y(), -left.z());
        Vec3 upV = new Vec3(up.x(), up.y(), up.z());
        return fwd.add(rightV.scale(ndcX * tan * aspect)).add(upV.scale(ndcY * tan)).normalize();
    }

    /** Resolve the cursor to a skin texel + its face rect via the UV-mask pass; null = transparent/missed. */
    private int[] pickModel(double mx, double my) {
        // The result packs the texel as [x, y] followed by the four values of the face rect it
        // lies in, which paintModel reads as inclusive x0, y0, x1, y1 bounds.
        int[] texel = UvModelPicker.readTexel(mx, my);
        if (texel == null) return null;
        int[] rect = PlayerPaintModel.faceRectContaining(texel[0], texel[1]);
        return new int[]{texel[0], texel[1], rect[0], rect[1], rect[2], rect[3]};
    }

    /**
     * Casts up to 24 blocks along the cursor ray against block outline shapes, ignoring fluids,
     * and samples the texture pixel at the hit point.
     */
    private void eyedropWorld(double mx, double my) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.level == null) return;
        Camera cam = mc.gameRenderer.getMainCamera();
        Vec3 origin = cam.getPosition();
        Vec3 dir = cursorRay(mx, my, cam);
        Vec3 end = origin.add(dir.scale(24.0));
        BlockHitResult hit = mc.level.clip(new ClipContext(origin, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
        if (hit.getType() != HitResult.Type.BLOCK) return;
        BlockState st = mc.level.getBlockState(hit.getBlockPos());
        // Project the fractional hit onto the hit face's plane to get the texture u/v.
        // Per-face orientation is approximated.
        BlockPos pos = hit.getBlockPos();
        Vec3 loc = hit.getLocation();
        double fx = loc.x - pos.getX(), fy = loc.y - pos.getY(), fz = loc.z - pos.getZ();
        // u and v start at the face center (0.5) and are then set from the hit offset inside the
        // block for the face that was hit.
        double u = 0.5, v = 0.5;
        switch (hit.getDirection()) {
            // Example: a hit on the top face at fx=0.25, fz=0.75 samples u=0.25, v=0.75.
            case UP -> { u = fx; v = fz; }
            case DOWN -> { u = fx; v = 1.0 - fz; }
            case NORTH -> { u = 1.0 - fx; v = 1.0 - fy; }
            case SOUTH -> { u = fx; v = 1.0 - fy; }
            case WEST -> { u = fz; v = 1.0 - fy; }
            case EAST -> { u = 1.0 - fz; v = 1.0 - fy; }
        }
        // The picked pixel becomes a flat color, so any block texture brush is dropped and the
        // tool returns to the brush.
        setColor(BlockTextureSampler.samplePixel(st, u, v), false);
        ClientGameState.brushTexture = null;
        ClientGameState.tool = ClientGameState.Tool.BRUSH;
    }

    /** Right-viewport paint click: resolve the face via the UV-mask pass and stamp the
     *  brush area clipped to that face's rect. */
    private void paintModel(double mx, double my) {
        // Stamps a disc of diameter brushSize around the picked texel: brush 1 gives r=0.5 and
        // only the center texel, brush 4 gives r=2 and the 13 offsets with dx²+dy² ≤ 4.
        int[] texel = pickModel(mx, my);
        if (texel == null || self == null) return;
        int cx = texel[0], cy = texel[1];
        // Rect bounds are inclusive; the 0..63 defaults apply only when no rect values are
        // present.
        int rx0 = texel.length > 5 ? texel[2] : 0;
        int ry0 = texel.length > 5 ? texel[3] : 0;
        int rx1 = texel.length > 5 ? texel[4] : 63;
        int ry1 = texel.length > 5 ? texel[5] : 63;
        double r = Math.max(1, ClientGameState.brushSize) / 2.0;
        int ri = (int) Math.ceil(r);
        List<Integer> idx = new ArrayList<>();
        List<Integer> col = new ArrayList<>();
        for (int dy = -ri; dy <= ri; dy++) {
            for (int dx = -ri; dx <= ri; dx++) {
                if (dx * dx + dy * dy > r * r) continue;
                int tx = cx + dx, ty = cy + dy;
                // Texels outside the picked face's rect are skipped, so a stroke near a face edge
                // does not spill into neighboring regions of the skin layout.
                if (tx < rx0 || tx > rx1 || ty < ry0 || ty > ry1) continue;
                if (!SkinData.inBounds(tx, ty)) continue;
                idx.add(SkinData.index(tx, ty));
                // A block texture is tiled by skin coordinates modulo 16: texel (21, 35) takes
                // texture pixel (5, 3), index 5*16 + 5 = 85.
                int c = ClientGameState.brushTexture != null
                        ? ClientGameState.brushTexture[(ty & 15) * 16 + (tx & 15)]
                        : ClientGameState.currentColor;
                // The alpha byte is always forced to 0xFF, so strokes are opaque even when the A
                // slider is lower.
                col.add(c | 0xFF000000);
            }
        }
        if (idx.isEmpty()) return;
        int[] ia = idx.stream().mapToInt(Integer::intValue).toArray();
        int[] ca = col.stream().mapToInt(Integer::intValue).toArray();
        // The stroke is applied to the local skin first and the same arrays are then sent to the
        // server.
        ClientSkinManager.applyStroke(self, ia, ca);
        ClientNet.send(new Payloads.C2SPaintStroke(ia, ca));
    }

    // --- Input ---

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Panel clicks are tried in order: widgets, tool buttons, wheel, color swatches, texture
        // swatches; every click in the panel is consumed so none reaches the viewport code.
        if (mx < panelRight) {
            if (super.mouseClicked(mx, my, button)) return true; // widgets
            if (toolHit(mx, my)) return true;
            if (inWheel(mx, my)) {
                applyWheel(mx, my);
                if (button == 0) panelDrag = 1;
                return true;
            }
            int sw = colorSwatchHit(mx, my);
            if (sw >= 0) {
                chooseSolid(0xFF000000 | PRESET_COLORS[sw]);
                if (button == 0) panelDrag = 2;
                return true;
            }
            int tx = texSwatchHit(mx, my);
            if (tx >= 0) {
                ClientGameState.brushTexture = presetTextures.get(tx).clone();
                ClientGameState.tool = ClientGameState.Tool.BRUSH;
                return true;
            }
            return true; // swallow clicks in the panel
        }
        // 3D viewport
        if (button == 1) {
            orbiting = true;
            lastX = mx;
            lastY = my;
            return true;
        }
        if (button == 0) {
            // Only the brush sets paintingModel, so dragging with fill or eyedropper does nothing
            // after the first click.
            if (ClientGameState.tool == ClientGameState.Tool.EYEDROPPER) eyedropWorld(mx, my);
            else if (ClientGameState.tool == ClientGameState.Tool.FILL) fillModelPart(mx, my);
            else { paintingModel = true; paintModel(mx, my); }
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Scroll zooms the paint camera.
        ClientGameState.paintCamDistance = (float) Mth.clamp(ClientGameState.paintCamDistance - dy * 0.4, 0.6, 7.0);
        return true;
    }

    // Part Fill: paint every texture rect of the clicked figure part.
    private void fillModelPart(double mx, double my) {
        // Part logic is purely UV-rect based.
        int[] texel = UvModelPicker.readTexel(mx, my);
        if (texel == null || self == null) return;
        // Each returned rect is read as x, y, width, height with exclusive ends, and every texel
        // in each rect is painted; a null result means no part was found.
        List<int[]> rects = PlayerPaintModel.partRectsContaining(texel[0], texel[1]);
        if (rects == null) return;
        List<Integer> idx = new ArrayList<>();
        List<Integer> col = new ArrayList<>();
        for (int[] r : rects)
            for (int yy = r[1]; yy < r[1] + r[3]; yy++)
                for (int xx = r[0]; xx < r[0] + r[2]; xx++) {
                    if (!SkinData.inBounds(xx, yy)) continue;
                    idx.add(SkinData.index(xx, yy));
                    // Brush textures tile modulo 16 just as in paintModel, and the color is again
                    // forced opaque.
                    int c = ClientGameState.brushTexture != null
                            ? ClientGameState.brushTexture[(yy & 15) * 16 + (xx & 15)]
                            : ClientGameState.currentColor;
                    col.add(c | 0xFF000000);
                }
        if (idx.isEmpty()) return;
        int[] ia = idx.stream().mapToInt(Integer::intValue).toArray();
        int[] ca = col.stream().mapToInt(Integer::intValue).toArray();
        ClientSkinManager.applyStroke(self, ia, ca);
        ClientNet.send(new Payloads.C2SPaintStroke(ia, ca));
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double ddx, double ddy) {
        // Drags started on the wheel keep picking; applyWheel clamps saturation to 1, so moving
        // outside the wheel picks along its rim.
        if (panelDrag == 1 && button == 0) { applyWheel(mx, my); return true; }
        // Drags started on a swatch keep picking whichever color swatch is under the cursor and
        // ignore the gaps between them.
        if (panelDrag == 2 && button == 0) {
            int sw = colorSwatchHit(mx, my);
            if (sw >= 0) chooseSolid(0xFF000000 | PRESET_COLORS[sw]);
            return true;
        }
        // Orbiting turns the player itself by 0.5 degrees per GUI pixel, pitch clamped to ±89;
        // dragging 20 pixels right adds 10 degrees of yaw.
        if (orbiting) {
            LocalPlayer p = Minecraft.getInstance().player;
            if (p != null) {
                p.setYRot(p.getYRot() + (float) ((mx - lastX) * 0.5));
                p.setXRot(Mth.clamp(p.getXRot() + (float) ((my - lastY) * 0.5), -89.0f, 89.0f));
                lastX = mx;
                lastY = my;
            }
            return true;
        }
        // Continuing a brush drag stamps again at each new cursor position.
        if (paintingModel) { paintModel(mx, my); return true; }
        return super.mouseDragged(mx, my, button, ddx, ddy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Releasing any button ends every drag mode at once.
        orbiting = false;
        paintingModel = false;
        panelDrag = 0;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public void mouseMoved(double mx, double my) {
        // Cached so keyPressed, which gets no cursor position, can eyedrop at the cursor.
        lastMouseX = mx;
        lastMouseY = my;
        super.mouseMoved(mx, my);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Space = eyedropper anywhere under the cursor (panel swatches or the 3D view).
        if (key == 32 && (hex == null || !hex.isFocused())) {
            // Uses the cursor position stored by mouseMoved or render.
            eyedropAtCursor(lastMouseX, lastMouseY);
            return true;
        }
        // Move keys close the palette and return to normal play (the hex field still eats its own typing).
        if (hex == null || !hex.isFocused()) {
            Options o = Minecraft.getInstance().options;
            if (o.keyUp.matches(key, scan) || o.keyDown.matches(key, scan)
                    || o.keyLeft.matches(key, scan) || o.keyRight.matches(key, scan)) {
                // onClose ends the screen, and removed then clears paintScreenOpen.
                onClose();
                return true;
            }
        }
        return super.keyPressed(key, scan, mods);
    }

    /**
     * Applies the same panel pick order as mouseClicked but without widgets or tool buttons; in
     * the viewport it tries the skin before the world.
     */
    private void eyedropAtCursor(double mx, double my) {
        if (mx < panelRight) {
            if (inWheel(mx, my)) { applyWheel(mx, my); return; }
            int sw = colorSwatchHit(mx, my);
            if (sw >= 0) { chooseSolid(0xFF000000 | PRESET_COLORS[sw]); return; }
            int tx = texSwatchHit(mx, my);
            if (tx >= 0) {
                ClientGameState.brushTexture = presetTextures.get(tx).clone();
                ClientGameState.tool = ClientGameState.Tool.BRUSH;
            }
            return;
        }
        // 3D view: pick from the skin canvas first, then the world block we're pointing at.
        int[] t = pickModel(mx, my);
        if (t != null && self != null) {
            int argb = ClientSkinManager.getPixelArgb(self, t[0], t[1]);
            // A texel with zero alpha counts as a miss, so the world block behind the figure is
            // sampled instead.
            if ((argb >>> 24) != 0) {
                setColor(argb | 0xFF000000, false);
                ClientGameState.brushTexture = null;
                ClientGameState.tool = ClientGameState.Tool.BRUSH;
                return;
            }
        }
        eyedropWorld(mx, my); // miss or transparent texel: sample a block texture in the world
    }

    // --- Hit tests & color selection ---

    private boolean toolHit(double mx, double my) {
        // Four 18-pixel cells 22 apart from x=4: brush 4..21, fill 26..43, eyedropper 48..65,
        // current-swatch 70..87; the last one clears the texture and selects the brush.
        if (my < toolY || my >= toolY + toolCell) return false;
        int x0 = 4;
        int step = toolCell + 4;
        if (mx >= x0 && mx < x0 + toolCell) { ClientGameState.tool = ClientGameState.Tool.BRUSH; return true; }
        if (mx >= x0 + step && mx < x0 + step + toolCell) { ClientGameState.tool = ClientGameState.Tool.FILL; return true; }
        if (mx >= x0 + 2 * step && mx < x0 + 2 * step + toolCell) { ClientGameState.tool = ClientGameState.Tool.EYEDROPPER; return true; }
        if (mx >= x0 + 3 * step && mx < x0 + 3 * step + toolCell) {
            ClientGameState.brushTexture = null; // back to flat color
            ClientGameState.tool = ClientGameState.Tool.BRUSH;
            return true;
        }
        return false;
    }

    /**
     * Hue comes from the cursor angle around the wheel center and saturation from its distance
     * divided by the radius (clamped to 1); value and alpha come from the V and A sliders.
     */
    private void applyWheel(double mx, double my) {
        double cx = wheelX + wheelSize / 2.0;
        double cy = wheelY + wheelSize / 2.0;
        double dx = mx - cx;
        double dy = my - cy;
        double radius = wheelSize / 2.0;
        double sat = Math.min(1.0, Math.sqrt(dx * dx + dy * dy) / radius);
        // Screen y grows downward, so hue increases clockwise; 29 pixels straight right of center
        // gives hue 0 and saturation 1.
        double hue = Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) hue += 360.0;
        chooseSolid(ColorUtil.hsvToArgb((float) hue, (float) sat, (float) (vS.real() / 100.0), (int) aS.real()));
    }

    /**
     * True inside or on the circle of radius wheelSize/2 = 29 around the wheel center.
     */
    private boolean inWheel(double mx, double my) {
        double cx = wheelX + wheelSize / 2.0;
        double cy = wheelY + wheelSize / 2.0;
        double dx = mx - cx;
        double dy = my - cy;
        return Math.sqrt(dx * dx + dy * dy) <= wheelSize / 2.0;
    }

    /**
     * Swatches sit in 11-pixel cells whose last row and column are a gap, matching the 10x10 fills
     * in render; index 13 is column 3, row 1, so x=37, y=201.
     */
    private int colorSwatchHit(double mx, double my) {
        for (int i = 0; i < PRESET_COLORS.length; i++) {
            int c = i % swatchCols;
            int row = i / swatchCols;
            int x = swatchX + c * swatchCell;
            int y = swatchY + row * swatchCell;
            if (mx >= x && my >= y && mx < x + swatchCell - 1 && my < y + swatchCell - 1) return i;
        }
        return -1;
    }

    /**
     * Same grid as the color swatches, starting at texY.
     */
    private int texSwatchHit(double mx, double my) {
        for (int i = 0; i < PRESET_BLOCKS.length; i++) {
            int c = i % swatchCols;
            int row = i / swatchCols;
            int x = swatchX + c * swatchCell;
            int y = texY + row * swatchCell;
            if (mx >= x && my >= y && mx < x + swatchCell - 1 && my < y + swatchCell - 1) return i;
        }
        return -1;
    }

    // --- Rendering ---

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Darkens only the panel area down past the texture swatches, leaving the viewport
        // uncovered.
        g.fill(0, 0, panelRight + 2, texY + 2 * swatchCell + 8, 0xC8101010);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        Minecraft mc = Minecraft.getInstance();
        // The UV pick pass runs only while the cursor is over the viewport, using the same FOV
        // source and fallback as cursorRay.
        if (mouseX >= panelRight) {
            double fov;
            try {
                fov = ((GameRendererAccessor) mc.gameRenderer).quavonix$getFov(mc.gameRenderer.getMainCamera(), 1.0f, true);
            } catch (Throwable t) {
                fov = ((Integer) mc.options.fov().get()).intValue();
            }
            UvModelPicker.renderPass(fov, mouseX, mouseY);
        }
        // Widgets are drawn before the custom panel elements below.
        super.render(g, mouseX, mouseY, partialTick); // widgets render here

        g.drawString(font, Component.translatable("quavonix.screen.palette"), 4, 4, 0xFFFFFF);
        g.drawString(font, Component.translatable("quavonix.palette.eyedrop_hint"), 4, height - 12, 0xFFB0E0B0);

        // Tools row
        drawTools(g);

        // Color wheel
        if (wheelRl != null) g.blit(wheelRl, wheelX, wheelY, wheelSize, wheelSize, 0.0f, 0.0f, WHEEL_TEX, WHEEL_TEX, WHEEL_TEX, WHEEL_TEX);
        drawWheelMarker(g);
        // Preview square to the right of the wheel, filled with currentColor including its alpha.
        g.fill(wheelX + wheelSize + 4, wheelY, wheelX + wheelSize + 4 + 14, wheelY + 14, ClientGameState.currentColor);
        g.renderOutline(wheelX + wheelSize + 4, wheelY, 14, 14, 0xFFFFFFFF);

        // Color presets
        for (int i = 0; i < PRESET_COLORS.length; i++) {
            int c = i % swatchCols;
            int row = i / swatchCols;
            int x = swatchX + c * swatchCell;
            int y = swatchY + row * swatchCell;
            g.fill(x, y, x + swatchCell - 1, y + swatchCell - 1, 0xFF000000 | PRESET_COLORS[i]);
        }
        // Block-texture presets
        for (int i = 0; i < PRESET_BLOCKS.length; i++) {
            int c = i % swatchCols;
            int row = i / swatchCols;
            int x = swatchX + c * swatchCell;
            int y = texY + row * swatchCell;
            drawMiniTexture(g, presetTextures.get(i), x, y, swatchCell - 1);
        }
        g.drawString(font, Component.translatable("quavonix.palette.canvas_hint"), 4, texY + 2 * swatchCell + 1, 0xC0C0C0);
    }

    private void drawTools(GuiGraphics g) {
        int x0 = 4;
        int step = toolCell + 4;
        // The brush cell is highlighted only for a flat-color brush; with a texture brush the
        // current-swatch cell shows the texture instead.
        drawToolIcon(g, x0, ClientGameState.Tool.BRUSH, ClientGameState.tool == ClientGameState.Tool.BRUSH && ClientGameState.brushTexture == null);
        drawToolIcon(g, x0 + step, ClientGameState.Tool.FILL, ClientGameState.tool == ClientGameState.Tool.FILL);
        drawToolIcon(g, x0 + 2 * step, ClientGameState.Tool.EYEDROPPER, ClientGameState.tool == ClientGameState.Tool.EYEDROPPER);
        // current texture / color
        int x3 = x0 + 3 * step;
        g.fill(x3, toolY, x3 + toolCell, toolY + toolCell, 0xFF202020);
        if (ClientGameState.brushTexture != null) drawMiniTexture(g, ClientGameState.brushTexture, x3 + 1, toolY + 1, toolCell - 2);
        else g.fill(x3 + 2, toolY + 2, x3 + toolCell - 2, toolY + toolCell - 2, ClientGameState.currentColor);
        g.renderOutline(x3, toolY, toolCell, toolCell, 0xFF808080);
    }

    private void drawToolIcon(GuiGraphics g, int x, ClientGameState.Tool tool, boolean selected) {
        g.fill(x, toolY, x + toolCell, toolY + toolCell, 0xFF202020);
        g.renderOutline(x, toolY, toolCell, toolCell, selected ? 0xFFFFFF00 : 0xFF808080);
        if (tool == ClientGameState.Tool.BRUSH) {
            for (int i = 0; i < 8; i++) g.fill(x + 4 + i, toolY + 11 - i, x + 5 + i, toolY + 12 - i, 0xFFD0B070);
            g.fill(x + 3, toolY + 11, x + 6, toolY + 14, 0xFFFFFFFF);
        } else if (tool == ClientGameState.Tool.FILL) {
            int c = ClientGameState.currentColor | 0xFF000000;
            g.fill(x + 4, toolY + 4, x + toolCell - 4, toolY + toolCell - 5, c);
            g.renderOutline(x + 4, toolY + 4, toolCell - 8, toolCell - 9, 0xFFFFFFFF);
            g.fill(x + toolCell - 6, toolY + toolCell - 5, x + toolCell - 4, toolY + toolCell - 2, c);
        } else {
            for (int i = 0; i < 8; i++) g.fill(x + 4 + i, toolY + 11 - i, x + 5 + i, toolY + 12 - i, 0xFFB0B0FF);
            g.fill(x + 3, toolY + 11, x + 6, toolY + 14, ClientGameState.currentColor);
        }
    }

    /**
     * Nearest-neighbor scaling from 16 to size pixels: with size 10, xx=9 reads column 9*16/10 =
     * 14; alpha is forced opaque.
     */
    private void drawMiniTexture(GuiGraphics g, int[] tex, int x, int y, int size) {
        for (int yy = 0; yy < size; yy++) {
            for (int xx = 0; xx < size; xx++) {
                int sx = xx * 16 / size;
                int sy = yy * 16 / size;
                g.fill(x + xx, y + yy, x + xx + 1, y + yy + 1, 0xFF000000 | (tex[sy * 16 + sx] & 0x00FFFFFF));
            }
        }
    }

    /**
     * The inverse of applyWheel: hue sets the angle and saturation the fraction of the radius, so
     * the marker lands where a click would reproduce that hue and saturation.
     */
    private void drawWheelMarker(GuiGraphics g) {
        float[] hsv = ColorUtil.argbToHsv(ClientGameState.currentColor);
        double radius = wheelSize / 2.0;
        double cx = wheelX + radius;
        double cy = wheelY + radius;
        double mx = cx + Math.cos(Math.toRadians(hsv[0])) * hsv[1] * radius;
        double my = cy + Math.sin(Math.toRadians(hsv[0])) * hsv[1] * radius;
        g.renderOutline((int) mx - 2, (int) my - 2, 4, 4, 0xFF000000);
        g.renderOutline((int) mx - 1, (int) my - 1, 2, 2, 0xFFFFFFFF);
    }

    // --- Wheel texture ---

    private static ResourceLocation wheelRl;

    /**
     * Fills a WHEEL_TEX square with hue by angle and saturation by distance at full value; pixels
     * outside the circle are transparent, and the 0.5 offset samples pixel centers.
     */
    private static void buildWheel() {
        NativeImage img = new NativeImage(WHEEL_TEX, WHEEL_TEX, true);
        double radius = WHEEL_TEX / 2.0;
        for (int y = 0; y < WHEEL_TEX; y++) {
            for (int x = 0; x < WHEEL_TEX; x++) {
                double dx = x - radius + 0.5;
                double dy = y - radius + 0.5;
                double r = Math.sqrt(dx * dx + dy * dy) / radius;
                if (r <= 1.0) {
                    double hue = Math.toDegrees(Math.atan2(dy, dx));
                    if (hue < 0) hue += 360.0;
                    // Colors are converted from ARGB with argbToNativeAbgr before being written
                    // into the NativeImage.
                    img.setPixelRGBA(x, y, ColorUtil.argbToNativeAbgr(ColorUtil.hsvToArgb((float) hue, (float) r, 1.0f, 255)));
                } else {
                    img.setPixelRGBA(x, y, 0);
                }
            }
        }
        // Registered with the texture manager under the mod's color_wheel id, which render then
        // draws through wheelRl.
        wheelRl = QuavoNix.id("color_wheel");
        Minecraft.getInstance().getTextureManager().register(wheelRl, new DynamicTexture(img));
    }

    @Override
    public void removed() {
        // Clears the flag set in init whenever the screen is removed.
        ClientGameState.paintScreenOpen = false;
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // The screen does not pause the game, so the world keeps rendering behind the panel.
        return false;
    }
}
