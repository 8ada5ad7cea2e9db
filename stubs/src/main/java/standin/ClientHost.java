// The host of the client starts: the integrated server, this client (Minecraft with its local player and level),
// and the local player's input from the console: keys, mouse, typing, the open screen, a PNG of the screen.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ClientHost extends Host {
    public static final String CLIENT_HELP = String.join("\n",
            "the local player's input:",
            "  key <mapping>                  press the key of a key mapping (its name, e.g. quavonix.key.pose, or its last part)",
            "  press <key>                    press a key: a letter or digit, ESCAPE, ENTER, SPACE, BACKSPACE, TAB, LEFT, RIGHT, F1..F12 (F5: camera view), or a key code",
            "  click <x> <y> [button]         press and release a mouse button (left, right, middle) at GUI x y: on the open screen, or in the world",
            "  drag <x1> <y1> <x2> <y2> [button]  drag with a mouse button on the open screen",
            "  scroll <x> <y> <amount>        scroll the mouse wheel at x y",
            "  type <text>                    type text into the focused field",
            "  look <yaw> <pitch>             turn the local player",
            "  screen                         describe the open screen: its class, widgets and texts, and the HUD's texts",
            "  png <file>                     write a PNG of the screen with the HUD");

    /** The vanilla HUD layers, in the order they are drawn. */
    private static final List<String> LAYERS = List.of("crosshair", "hotbar", "experience_bar", "player_health", "armor_level",
            "food_level", "experience_level", "overlay_message", "title", "chat");

    private final Minecraft mc;
    private final String localName;
    private final PlayerRenderer playerRenderer = new PlayerRenderer(false);
    private final Map<UUID, RemotePlayer> remotes = new HashMap<>();
    private final Deque<String> chat = new ArrayDeque<>();
    private String title = "", subtitle = "", overlay = "";
    private int titleTicks, overlayTicks, titleFadeIn = 10, titleStay = 70, titleFadeOut = 20;
    private double mouseX, mouseY;
    private boolean mixinNoted;

    protected ClientHost(Minecraft mc, String localName) {
        super(false);
        this.mc = mc;
        this.localName = localName;
    }

    /** The integrated server, then the local player joins it (as its operator, as in single player). */
    public static ClientHost start(Minecraft mc, String localName) {
        ClientHost host = new ClientHost(mc, localName);
        host.boot();
        host.joinLocal();
        return host;
    }

    public Minecraft minecraft() { return mc; }

    public ServerPlayer localServerPlayer() { return player(localName); }

    private void joinLocal() {
        mc.setScreen(null);
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        KeyMapping.releaseAll();
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(localName), localName);
        mc.level = new ClientLevel(server.overworld());
        mc.player = new LocalPlayer(mc.level, profile);
        mc.player.setPos(0.5, 64.0, 0.5);
        mc.level.addFreshEntity(mc.player);
        Net.setClient(new Net.LocalClient() {
            @Override public UUID playerId() { return profile.getId(); }
            @Override public Player player() { return mc.player; }
            @Override public void packet(Packet<?> packet) { show(packet); }
            @Override public void teleport(double x, double y, double z, float yRot, float xRot) {
                mc.player.setPos(x, y, z);
                mc.player.setYRot(yRot);
                mc.player.setXRot(xRot);
            }
        });
        join(localName, true);
    }

    /** What the server tells this client to show: titles, the action bar and chat. */
    private void show(Packet<?> packet) {
        if (packet instanceof ClientboundSetTitlesAnimationPacket p) {
            titleFadeIn = p.fadeIn();
            titleStay = p.stay();
            titleFadeOut = p.fadeOut();
        } else if (packet instanceof ClientboundSetTitleTextPacket p) {
            title = p.text().getString();
            titleTicks = titleFadeIn + titleStay + titleFadeOut;
        } else if (packet instanceof ClientboundSetSubtitleTextPacket p) {
            subtitle = p.text().getString();
        } else if (packet instanceof ClientboundSetActionBarTextPacket p) {
            setOverlay(p.text().getString());
        } else if (packet instanceof ClientboundSystemChatPacket p) {
            if (p.overlay()) setOverlay(p.content().getString());
            else {
                chat.addLast(p.content().getString());
                while (chat.size() > 10) chat.removeFirst();
            }
        }
    }

    private void setOverlay(String text) {
        overlay = text;
        overlayTicks = 60;
    }

    /** Each game tick: the server's tick, then the client's. */
    @Override
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            afterServerTick();
            clientTick();
        }
    }

    private void clientTick() {
        mc.runAllTasks();
        Hooks.get().clientTick(false);
        syncPlayers();
        mc.gameRenderer.getMainCamera().setup(mc.level, mc.player, !mc.options.getCameraType().isFirstPerson(),
                mc.options.getCameraType().isMirrored(), 1.0F);
        Hooks.get().clientTick(true);
        if (titleTicks > 0 && --titleTicks == 0) title = subtitle = "";
        if (overlayTicks > 0 && --overlayTicks == 0) overlay = "";
    }

    /** The local player moves the server's copy of it; every other player is mirrored into the client's level. */
    private void syncPlayers() {
        ServerPlayer self = server.getPlayerList().getPlayer(mc.player.getUUID());
        if (self != null) {
            self.setPos(mc.player.position());
            self.setYRot(mc.player.getYRot());
            self.setXRot(mc.player.getXRot());
            self.yHeadRot = mc.player.yHeadRot;
        }
        Map<UUID, ServerPlayer> online = new LinkedHashMap<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p != self) online.put(p.getUUID(), p);
        remotes.entrySet().removeIf(e -> {
            if (online.containsKey(e.getKey())) return false;
            e.getValue().discard();
            return true;
        });
        for (ServerPlayer p : online.values()) {
            RemotePlayer r = remotes.computeIfAbsent(p.getUUID(), id -> {
                RemotePlayer created = new RemotePlayer(mc.level, p.getGameProfile());
                mc.level.addFreshEntity(created);
                return created;
            });
            r.setPos(p.position());
            r.setYRot(p.getYRot());
            r.setXRot(p.getXRot());
            r.yBodyRot = p.yBodyRot;
            r.yHeadRot = p.yHeadRot;
        }
    }

    @Override
    protected boolean command(String[] w) {
        switch (w[0]) {
            case "help" -> {
                Out.line(HELP);
                Out.line(CLIENT_HELP);
            }
            case "key" -> pressKey(mapping(w[1]).getKey().getValue());
            case "press" -> pressKey(keyCode(w[1]));
            case "click" -> {
                mouseAt(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                int button = button(w.length > 3 ? w[3] : "left");
                mousePress(button);
                mouseRelease(button);
            }
            case "drag" -> {
                int button = button(w.length > 5 ? w[5] : "left");
                double x1 = Double.parseDouble(w[1]), y1 = Double.parseDouble(w[2]);
                double x2 = Double.parseDouble(w[3]), y2 = Double.parseDouble(w[4]);
                mouseAt(x1, y1);
                mousePress(button);
                for (int i = 1; i <= 8; i++) {
                    double x = x1 + (x2 - x1) * i / 8, y = y1 + (y2 - y1) * i / 8;
                    double dx = x - mouseX, dy = y - mouseY;
                    mouseAt(x, y);
                    if (mc.screen != null) mc.screen.mouseDragged(x, y, button, dx, dy);
                }
                mouseRelease(button);
            }
            case "scroll" -> {
                mouseAt(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                if (mc.screen != null) mc.screen.mouseScrolled(mouseX, mouseY, 0.0, Double.parseDouble(w[3]));
            }
            case "type" -> {
                if (mc.screen != null) {
                    for (char c : String.join(" ", Arrays.copyOfRange(w, 1, w.length)).toCharArray()) mc.screen.charTyped(c, 0);
                }
            }
            case "look" -> {
                mc.player.setYRot(Float.parseFloat(w[1]));
                mc.player.setXRot(Float.parseFloat(w[2]));
                mc.player.yHeadRot = mc.player.getYRot();
            }
            case "screen" -> describeScreen().forEach(line -> Out.line("[client] " + line));
            case "png" -> {
                File file = new File(w[1]);
                try {
                    ImageIO.write(frame(null), "png", file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                Out.line("[client] wrote " + file);
            }
            default -> {
                return super.command(w);
            }
        }
        return true;
    }

    /** The local player's own moves go through the client, which the server follows. */
    @Override
    protected boolean act(ServerPlayer p, String[] w) {
        if (p.getUUID().equals(mc.player.getUUID()) && w[0].equals("move")) {
            mc.player.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            syncPlayers();
            return true;
        }
        return super.act(p, w);
    }

    private KeyMapping mapping(String name) {
        for (KeyMapping m : mc.options.keyMappings) {
            if (m.getName().equals(name) || m.getName().endsWith("." + name)) return m;
        }
        throw new IllegalArgumentException("No key mapping " + name);
    }

    private static int keyCode(String name) {
        String n = name.toUpperCase(Locale.ROOT);
        if (n.length() == 1) return n.charAt(0);
        return switch (n) {
            case "SPACE" -> 32;
            case "ESCAPE", "ESC" -> InputConstants.KEY_ESCAPE;
            case "ENTER" -> 257;
            case "TAB" -> 258;
            case "BACKSPACE" -> InputConstants.KEY_BACKSPACE;
            case "DELETE" -> InputConstants.KEY_DELETE;
            case "RIGHT" -> InputConstants.KEY_RIGHT;
            case "LEFT" -> InputConstants.KEY_LEFT;
            case "DOWN" -> 264;
            case "UP" -> 265;
            case "HOME" -> InputConstants.KEY_HOME;
            case "END" -> InputConstants.KEY_END;
            default -> n.matches("F([1-9]|1[0-2])") ? 289 + Integer.parseInt(n.substring(1)) : Integer.parseInt(name);
        };
    }

    private static int button(String name) {
        return switch (name) {
            case "left" -> 0;
            case "right" -> 1;
            case "middle" -> 2;
            default -> Integer.parseInt(name);
        };
    }

    /** A key press: the open screen takes it; with no screen, the key mappings bound to the key count a click. */
    private void pressKey(int code) {
        if (mc.screen != null) {
            mc.screen.keyPressed(code, 0, 0);
            return;
        }
        // F5 steps through the camera views, as the game's own key does.
        if (code == 294) mc.options.setCameraType(mc.options.getCameraType().cycle());
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(code);
        KeyMapping.set(key, true);
        KeyMapping.click(key);
        KeyMapping.set(key, false);
    }

    private void mouseAt(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (mc.screen != null) mc.screen.mouseMoved(x, y);
    }

    /** The loader hears every press first; then the open screen, or the world (right: use the held item). */
    private void mousePress(int button) {
        if (Hooks.get().mouseButton(button, 1, 0)) return;
        if (mc.screen != null) {
            mc.screen.mouseClicked(mouseX, mouseY, button);
        } else if (button == 1) {
            ServerPlayer self = localServerPlayer();
            ItemStack held = self.getMainHandItem();
            if (!held.isEmpty() && !Hooks.get().rightClickItem(self, InteractionHand.MAIN_HAND)) {
                held.getItem().use(self.level(), self, InteractionHand.MAIN_HAND);
            }
        }
    }

    private void mouseRelease(int button) {
        if (Hooks.get().mouseButton(button, 0, 0)) return;
        if (mc.screen != null) mc.screen.mouseReleased(mouseX, mouseY, button);
    }

    /** One frame: the players' render events and name tags, the HUD layers, then the open screen. */
    public BufferedImage frame(List<String> texts) {
        BufferedImage image = new BufferedImage(mc.getWindow().getWidth(), mc.getWindow().getHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = texts == null ? new GuiGraphics(mc, image) : new GuiGraphics(mc, image) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
                texts.add("text \"" + text + "\" at " + x + "," + y);
                return super.drawString(font, text, x, y, color, dropShadow);
            }
        };
        int w = g.guiWidth(), h = g.guiHeight();
        g.fill(0, 0, w, h / 2, 0xFF88B8F0);
        g.fill(0, h / 2, w, h, 0xFF5D9B3A);
        for (AbstractClientPlayer p : mc.level.players()) renderPlayer(p, texts);
        if (!mc.options.hideGui) {
            for (String layer : LAYERS) {
                if (!Hooks.get().renderGuiLayer(ResourceLocation.withDefaultNamespace(layer), g)) drawLayer(layer, g, w, h);
            }
            Hooks.get().renderGui(g, true);
        }
        if (mc.screen != null) mc.screen.render(g, (int) mouseX, (int) mouseY, 1.0F);
        return image;
    }

    private void renderPlayer(AbstractClientPlayer p, List<String> texts) {
        if (p == mc.player && mc.options.getCameraType().isFirstPerson()) return;
        try {
            PoseStack pose = new PoseStack();
            if (!Hooks.get().renderPlayer(p, playerRenderer, pose, false)) Hooks.get().renderPlayer(p, playerRenderer, pose, true);
        } catch (ClassCastException e) {
            // A handler that casts the renderer to a mixin interface: mixins are not applied in the stand-in.
            if (!mixinNoted) Out.line("[client] a player render handler needs a mixin, which the stand-in does not apply: " + e.getMessage());
            mixinNoted = true;
        }
        if (p != mc.player && texts != null) {
            Boolean shown = Hooks.get().renderNameTag(p, p.getName());
            texts.add("name tag " + p.getName().getString() + (shown == null || shown ? " shown" : " hidden"));
        }
    }

    /** Plain versions of the vanilla HUD layers. */
    private void drawLayer(String layer, GuiGraphics g, int w, int h) {
        ServerPlayer self = server.getPlayerList().getPlayer(mc.player.getUUID());
        Font font = mc.font;
        int left = w / 2 - 91;
        switch (layer) {
            case "crosshair" -> {
                g.fill(w / 2 - 4, h / 2, w / 2 + 5, h / 2 + 1, 0xFFFFFFFF);
                g.fill(w / 2, h / 2 - 4, w / 2 + 1, h / 2 + 5, 0xFFFFFFFF);
            }
            case "hotbar" -> {
                g.fill(left, h - 22, left + 182, h, 0x90000000);
                for (int i = 0; self != null && i < 9; i++) {
                    ItemStack s = self.getInventory().getItem(i);
                    if (i == self.getInventory().selected) g.renderOutline(left + i * 20, h - 22, 22, 22, 0xFFFFFFFF);
                    if (!s.isEmpty()) {
                        String label = s.getItem().toString();
                        g.drawString(font, label.substring(label.indexOf(':') + 1, Math.min(label.length(), label.indexOf(':') + 4)), left + i * 20 + 3, h - 16, 0xFFFFFF);
                    }
                }
            }
            case "experience_bar" -> g.fill(left, h - 29, left + 182, h - 24, 0xFF203020);
            case "player_health" -> {
                if (self != null) g.drawString(font, String.format(Locale.ROOT, "Health %.0f/%.0f", self.getHealth(), self.getMaxHealth()), left, h - 39, 0xFF5555);
            }
            case "armor_level" -> { }
            case "food_level" -> {
                if (self != null) g.drawString(font, "Food " + self.getFoodData().getFoodLevel(), left + 182 - 40, h - 39, 0xFFAA00);
            }
            case "experience_level" -> {
                if (self != null && self.experienceLevel > 0) g.drawCenteredString(font, "" + self.experienceLevel, w / 2, h - 35, 0x80FF20);
            }
            case "overlay_message" -> {
                if (!overlay.isEmpty()) g.drawCenteredString(font, overlay, w / 2, h - 68, 0xFFFFFF);
            }
            case "title" -> {
                if (!title.isEmpty()) {
                    g.pose().pushPose();
                    g.pose().translate(w / 2.0, h / 2.0, 0.0);
                    g.pose().scale(2.0F, 2.0F, 1.0F);
                    g.drawCenteredString(font, title, 0, -10, 0xFFFFFF);
                    g.pose().popPose();
                    g.drawCenteredString(font, subtitle, w / 2, h / 2 + 10, 0xFFFFFF);
                }
            }
            case "chat" -> {
                int y = h - 40 - chat.size() * 9;
                for (String line : chat) {
                    g.drawString(font, line, 2, y, 0xFFFFFF);
                    y += 9;
                }
            }
            default -> { }
        }
    }

    /** The open screen's class, title and widgets, then every text of the frame and the players' name tags. */
    public List<String> describeScreen() {
        List<String> out = new ArrayList<>();
        if (mc.screen == null) out.add("no screen open");
        else {
            out.add("screen " + mc.screen.getClass().getSimpleName() + " \"" + mc.screen.getTitle().getString() + "\" "
                    + mc.screen.width + "x" + mc.screen.height);
            for (GuiEventListener l : mc.screen.children()) {
                if (l instanceof AbstractWidget wd) {
                    out.add("widget " + wd.getClass().getSimpleName() + " at " + wd.getX() + "," + wd.getY() + " " + wd.getWidth()
                            + "x" + wd.getHeight() + " \"" + wd.getMessage().getString() + "\""
                            + (wd instanceof EditBox e ? " value \"" + e.getValue() + "\"" : "") + (wd.isFocused() ? " focused" : ""));
                } else {
                    out.add("listener " + l.getClass().getSimpleName());
                }
            }
        }
        List<String> texts = new ArrayList<>();
        frame(texts);
        out.addAll(texts);
        return out;
    }
}
