// The host of the client starts: the integrated server, this client (Minecraft with its local player and level),
// and the local player's input from the console: keys, mouse, typing, the open screen, a PNG of the screen.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector2f;

import standin.jei.Jei;

public class ClientHost extends Host {
    public static final String CLIENT_HELP = String.join("\n",
            "the local player's input:",
            "  key <mapping>                  press the key of a key mapping (its name, e.g. quavonix.key.pose, or its last part)",
            "  press <key>                    press a key: a letter or digit, ESCAPE, ENTER, SPACE, BACKSPACE, TAB, LEFT, RIGHT, F1..F12 (F5: camera view), or a key code",
            "  keydown <key>, keyup <key>     hold a key down (e.g. LEFT_SHIFT, LEFT_CONTROL, ESCAPE, F2, 1), or let it go",
            "  click <x> <y> [button]         press and release a mouse button (left, right, middle) at GUI x y: on the open screen, or in the world",
            "  drag <x1> <y1> <x2> <y2> [button]  drag with a mouse button, on the open screen or in the world",
            "  scroll <x> <y> <amount>        scroll the mouse wheel at x y",
            "  type <text>                    type text into the focused field",
            "  look <yaw> <pitch>             turn the local player",
            "  tooltip [slot]                 the tooltip of an item of the local player (a slot number 0-40, or mainhand, offhand, head, chest, legs, feet;",
            "                                 default: the held item), and the item decorations drawn over it",
            "  screen                         describe the open screen: its class, widgets and texts, the toasts, and the HUD's texts",
            "  png <file>                     write a PNG of the screen with the HUD and the toasts",
            "  (the local player's own commands, '<local name> /<command>', go to the client's commands first, then to the server)");

    /** The vanilla HUD layers, in the order they are drawn. */
    private static final List<String> LAYERS = List.of("crosshair", "hotbar", "experience_bar", "player_health", "armor_level",
            "food_level", "experience_level", "overlay_message", "title", "chat");

    private static final int SHIFT = 1, CONTROL = 2, ALT = 4;

    private final Minecraft mc;
    private final String localName;
    private final PlayerRenderer playerRenderer = new PlayerRenderer(false);
    private final Map<UUID, RemotePlayer> remotes = new HashMap<>();
    /** Per client-side player, the bytes of each synced attachment as last sent, so only changes are copied. */
    private final Map<UUID, Map<Object, byte[]>> syncedAttachments = new HashMap<>();
    private final Deque<String> chat = new ArrayDeque<>();
    /** Keys and mouse buttons pressed in the world: held until the next client tick has seen them. */
    private final Set<Integer> tappedKeys = new LinkedHashSet<>();
    private final Set<Integer> tappedButtons = new LinkedHashSet<>();
    /** The client's own commands, built anew each time it joins; null while it is not connected. */
    private CommandDispatcher<CommandSourceStack> clientCommands;
    private String title = "", subtitle = "", overlay = "";
    private int titleTicks, overlayTicks, titleFadeIn = 10, titleStay = 70, titleFadeOut = 20;
    private double mouseX, mouseY;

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

    private boolean isLocal(ServerPlayer p) { return mc.player != null && p.getUUID().equals(mc.player.getUUID()); }

    /** The client joins: its player and level, then the server places the player; the client's login runs in between. */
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
                if (mc.player == null) return;
                mc.player.setPos(x, y, z);
                mc.player.setYRot(yRot);
                mc.player.setXRot(xRot);
            }
            @Override public void loggedIn() { clientLoggedIn(); }
            @Override public void loggedOut() { clientLoggedOut(); }
        });
        join(localName, true);
    }

    /** The login reached the client: the loader's join events, then the client's command tree (as the server's arrives). */
    private void clientLoggedIn() {
        Hooks.get().clientLoggedIn();
        clientCommands = new CommandDispatcher<>();
        Hooks.get().registerClientCommands(clientCommands);
        // JEI starts once the client is in a world, and calls the plugins the loader found.
        Jei.run(Hooks.get().jeiPlugins());
    }

    /** The connection closed: the loader's leave events while the player and level are still there, then both go. */
    private void clientLoggedOut() {
        Hooks.get().clientLoggedOut();
        mc.setScreen(null);
        KeyMapping.releaseAll();
        for (RemotePlayer r : remotes.values()) r.discard();
        remotes.clear();
        syncedAttachments.clear();
        clientCommands = null;
        mc.player = null;
        mc.level = null;
        Net.setClient(null);
        // The game goes on ticking with no world (the title screen): the mods' tick handlers see the player gone.
        clientTick();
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

    /** One client tick; keys and buttons pressed in the world since the last one are let go after it. */
    private void clientTick() {
        Net.deliverAnswers();
        mc.runAllTasks();
        Hooks.get().clientTick(false);
        if (mc.player != null) {
            syncPlayers();
            mc.gameRenderer.getMainCamera().setup(mc.level, mc.player, !mc.options.getCameraType().isFirstPerson(),
                    mc.options.getCameraType().isMirrored(), 1.0F);
        }
        Hooks.get().clientTick(true);
        if (titleTicks > 0 && --titleTicks == 0) title = subtitle = "";
        if (overlayTicks > 0 && --overlayTicks == 0) overlay = "";
        Window window = mc.getWindow();
        for (int key : tappedKeys) window.setKeyDown(key, false);
        for (int button : tappedButtons) window.setMouseButtonDown(button, false);
        tappedKeys.clear();
        tappedButtons.clear();
    }

    /**
     * The local player moves the server's copy of it; every other player in its level is mirrored into the client's
     * level. The server's side reaches the client: the local player's level (a new one after a change of
     * dimension), its inventory, the other players' equipment, and the synced attachments of every player.
     */
    private void syncPlayers() {
        ServerPlayer self = server.getPlayerList().getPlayer(mc.player.getUUID());
        if (self != null && !self.level().dimension().equals(mc.level.dimension())) changeLevel(self);
        if (self != null) {
            self.setPos(mc.player.position());
            self.setYRot(mc.player.getYRot());
            self.setXRot(mc.player.getXRot());
            self.yHeadRot = mc.player.yHeadRot;
            syncInventory(self);
            syncAttachments(self, mc.player, self);
        }
        Map<UUID, ServerPlayer> online = new LinkedHashMap<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p != self && p.level().dimension().equals(mc.level.dimension())) online.put(p.getUUID(), p);
        }
        remotes.entrySet().removeIf(e -> {
            if (online.containsKey(e.getKey())) return false;
            e.getValue().discard();
            syncedAttachments.remove(e.getKey());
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
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (slot != EquipmentSlot.MAINHAND && Player.inventorySlot(slot) < 0) continue;
                ItemStack s = p.getItemBySlot(slot);
                if (!same(s, r.getItemBySlot(slot))) r.setItemSlot(slot, s.copy());
            }
            if (self != null) syncAttachments(p, r, self);
        }
    }

    /** The server moved the local player to another dimension: the client gets a new level and a new player in it. */
    private void changeLevel(ServerPlayer self) {
        LocalPlayer old = mc.player;
        for (RemotePlayer r : remotes.values()) r.discard();
        remotes.clear();
        syncedAttachments.clear();
        mc.level = new ClientLevel(self.serverLevel());
        mc.player = new LocalPlayer(mc.level, old.getGameProfile());
        mc.player.setPos(self.position());
        mc.player.setYRot(self.getYRot());
        mc.player.setXRot(self.getXRot());
        mc.player.yHeadRot = self.yHeadRot;
        mc.level.addFreshEntity(mc.player);
    }

    /** The local player's inventory and selected slot as the server has them. */
    private void syncInventory(ServerPlayer self) {
        Inventory from = self.getInventory(), to = mc.player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            if (!same(from.getItem(i), to.getItem(i))) to.setItem(i, from.getItem(i).copy());
        }
        to.selected = from.selected;
    }

    private void syncLocalInventory() {
        ServerPlayer self = server.getPlayerList().getPlayer(mc.player.getUUID());
        if (self != null) syncInventory(self);
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    /**
     * The attachments of a server player that are synced (a NeoForge type with a sync codec; a Fabric type with a sync
     * codec whose predicate lets the receiving player see it) are copied to its client-side player through their
     * codec when they changed; a synced one the server removed goes on the client too.
     */
    private void syncAttachments(ServerPlayer from, Player to, ServerPlayer receiver) {
        Map<Object, byte[]> sent = syncedAttachments.computeIfAbsent(to.getUUID(), id -> new HashMap<>());
        Map<Object, Object> source = from.attachmentMap();
        for (Map.Entry<Object, Object> e : source.entrySet()) {
            StreamCodec<? super RegistryFriendlyByteBuf, Object> codec = syncCodec(e.getKey(), from, receiver);
            if (codec == null) continue;
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
            codec.encode(buf, e.getValue());
            byte[] bytes = ByteBufUtil.getBytes(buf);
            if (Arrays.equals(bytes, sent.get(e.getKey())) && to.attachmentMap().containsKey(e.getKey())) continue;
            sent.put(e.getKey(), bytes);
            to.attachmentMap().put(e.getKey(), codec.decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes))));
        }
        for (Object type : List.copyOf(sent.keySet())) {
            if (!source.containsKey(type)) {
                sent.remove(type);
                to.attachmentMap().remove(type);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static StreamCodec<? super RegistryFriendlyByteBuf, Object> syncCodec(Object type, ServerPlayer target, ServerPlayer receiver) {
        if (type instanceof net.neoforged.neoforge.attachment.AttachmentType<?> n) {
            return (StreamCodec<? super RegistryFriendlyByteBuf, Object>) n.syncCodec();
        }
        if (type instanceof net.fabricmc.fabric.api.attachment.v1.AttachmentType<?> f && f.syncCodec() != null
                && (f.syncPredicate() == null || f.syncPredicate().test(target, receiver))) {
            return (StreamCodec<? super RegistryFriendlyByteBuf, Object>) f.syncCodec();
        }
        return null;
    }

    @Override
    protected boolean command(String[] w) {
        switch (w[0]) {
            case "help" -> {
                Out.line(HELP);
                Out.line(CLIENT_HELP);
            }
            case "join" -> {
                if (w.length < 2 || !w[1].equalsIgnoreCase(localName)) return super.command(w);
                if (mc.player != null) throw new IllegalArgumentException(localName + " is online already");
                joinLocal();
            }
            case "key" -> pressKey(mapping(w[1]).getKey().getValue());
            case "press" -> pressKey(keyCode(w[1]));
            case "keydown" -> keyDown(keyCode(w[1]));
            case "keyup" -> keyUp(keyCode(w[1]));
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
                // In the world, frames go on under the cursor: one before the press and one after it, as the game draws them.
                boolean world = mc.screen == null && mc.level != null;
                if (world) frame(null);
                mousePress(button);
                if (world) frame(null);
                for (int i = 1; i <= 8; i++) {
                    double x = x1 + (x2 - x1) * i / 8, y = y1 + (y2 - y1) * i / 8;
                    double dx = x - mouseX, dy = y - mouseY;
                    mouseAt(x, y);
                    if (mc.screen != null) mouseDragged(x, y, button, dx, dy);
                    // With no screen, the game draws a frame between the moves: what polls the mouse in the HUD sees each one.
                    else if (mc.level != null) frame(null);
                }
                mouseRelease(button);
            }
            case "scroll" -> {
                mouseAt(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                if (mc.screen != null) mc.screen.mouseScrolled(mouseX, mouseY, 0.0, Double.parseDouble(w[3]));
            }
            case "type" -> {
                if (mc.screen != null) {
                    for (char c : String.join(" ", Arrays.copyOfRange(w, 1, w.length)).toCharArray()) charTyped(c);
                }
            }
            case "look" -> {
                requirePlayer();
                mc.player.setYRot(Float.parseFloat(w[1]));
                mc.player.setXRot(Float.parseFloat(w[2]));
                mc.player.yHeadRot = mc.player.getYRot();
            }
            case "tooltip" -> tooltip(w.length > 1 ? w[1] : null);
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

    private void requirePlayer() {
        if (mc.player == null) throw new IllegalStateException("The client is not connected (join " + localName + ")");
    }

    /**
     * The local player's own moves go through the client, which the server follows; its commands go to the client's
     * command tree first; a left click on a block is heard on the client first (the loader decides whether the server
     * is told).
     */
    @Override
    protected boolean act(ServerPlayer p, String[] w) {
        if (!isLocal(p)) return super.act(p, w);
        if (w[0].equals("move")) {
            mc.player.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            syncPlayers();
            return true;
        }
        if (w[0].startsWith("/") && clientCommand(String.join(" ", w).substring(1))) return true;
        if (w[0].equals("hit")) {
            syncLocalInventory();
            BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
            Direction face = w.length > 4 ? Direction.valueOf(w[4].toUpperCase(Locale.ROOT)) : Direction.UP;
            if (!Hooks.get().clientLeftClickBlock(mc.player, pos, face)) {
                Out.line("[client] the left click on " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " stays on the client (not sent to the server)");
                return true;
            }
        }
        return super.act(p, w);
    }

    /**
     * A command the local player types: run on the client when its first word is one of the client's commands and it
     * parses there (as NeoForge's client command handler does); false when it is for the server.
     */
    private boolean clientCommand(String line) {
        if (clientCommands == null || mc.player == null) return false;
        String first = line.split(" ", 2)[0];
        boolean known = false;
        for (CommandNode<CommandSourceStack> node : clientCommands.getRoot().getChildren()) {
            if (node instanceof LiteralCommandNode<CommandSourceStack> l && l.getLiteral().equals(first)) known = true;
        }
        if (!known) return false;
        ServerPlayer self = server.getPlayerList().getPlayer(mc.player.getUUID());
        int permission = self == null ? 0 : server.getProfilePermissions(self.getGameProfile());
        CommandSourceStack source = new CommandSourceStack(message -> mc.gui.addChatMessage(message), mc.player.position(), null,
                permission, localName, mc.player.getName(), null, mc.player);
        try {
            clientCommands.execute(line, source);
            Out.line("[client] ran /" + line + " as a client command");
        } catch (CommandSyntaxException e) {
            // An unknown or incomplete command is left to the server, which may know it.
            if (e.getRawMessage().startsWith("Unknown or incomplete command")) return false;
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            Out.line("[client] client command /" + line + " failed: " + e);
            source.sendFailure(Component.translatable("command.failed"));
        }
        return true;
    }

    /** The local player's right click with the held item: the client uses it first (the loader hears it there too), then the server. */
    @Override
    protected void useItem(ServerPlayer p) {
        if (isLocal(p)) clientUse();
        super.useItem(p);
    }

    /** The local player's right click on a block: the client's side first, then the server's. */
    @Override
    protected void useOnBlock(ServerPlayer p, BlockPos pos, Direction face) {
        if (isLocal(p)) {
            syncLocalInventory();
            Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
            BlockHitResult hit = new BlockHitResult(at, face, pos, false);
            if (!Hooks.get().rightClickBlock(mc.player, InteractionHand.MAIN_HAND, hit)) {
                ItemStack held = mc.player.getMainHandItem();
                if (!held.isEmpty()) held.getItem().useOn(new UseOnContext(mc.player, InteractionHand.MAIN_HAND, hit));
            }
        }
        super.useOnBlock(p, pos, face);
    }

    /** The client's side of a right click with the held item: the loader's event, then (if not cancelled) the item's use on the client. */
    private void clientUse() {
        syncLocalInventory();
        ItemStack held = mc.player.getMainHandItem();
        if (held.isEmpty() || Hooks.get().rightClickItem(mc.player, InteractionHand.MAIN_HAND)) return;
        held.getItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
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
            case "LEFT_SHIFT", "SHIFT" -> 340;
            case "LEFT_CONTROL", "CONTROL", "CTRL" -> 341;
            case "LEFT_ALT", "ALT" -> 342;
            case "RIGHT_SHIFT" -> 344;
            case "RIGHT_CONTROL" -> 345;
            case "RIGHT_ALT" -> 346;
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

    /** The modifier bits of the keys held now (shift 1, control 2, alt 4), as the game passes them with input. */
    private int modifiers() {
        Window w = mc.getWindow();
        return (w.isKeyDown(340) || w.isKeyDown(344) ? SHIFT : 0) | (w.isKeyDown(341) || w.isKeyDown(345) ? CONTROL : 0)
                | (w.isKeyDown(342) || w.isKeyDown(346) ? ALT : 0);
    }

    /**
     * A key press: the open screen takes it; with no screen, the key mappings bound to the key count a click, and the
     * key stays down in the window until the next client tick has seen it.
     */
    private void pressKey(int code) {
        if (!press(code)) return;
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(code), false);
        if (!mc.getWindow().isKeyDown(code)) {
            mc.getWindow().setKeyDown(code, true);
            tappedKeys.add(code);
        }
    }

    /** A key goes down and stays down: a press for the open screen, or for the key mappings bound to it. */
    private void keyDown(int code) {
        tappedKeys.remove(code);
        mc.getWindow().setKeyDown(code, true);
        press(code);
    }

    /** The open screen takes the key; else the key mappings bound to it go down and count a click (true). */
    private boolean press(int code) {
        if (mc.screen != null) {
            keyPressed(code);
            return false;
        }
        // F5 steps through the camera views, as the game's own key does.
        if (code == 294) mc.options.setCameraType(mc.options.getCameraType().cycle());
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(code);
        KeyMapping.set(key, true);
        KeyMapping.click(key);
        return true;
    }

    private void keyUp(int code) {
        tappedKeys.remove(code);
        mc.getWindow().setKeyDown(code, false);
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(code), false);
    }

    /** The mouse moves: the open screen hears it, and the window's cursor (in window pixels) follows. */
    private void mouseAt(double x, double y) {
        mouseX = x;
        mouseY = y;
        Window w = mc.getWindow();
        mc.mouseHandler.moveTo(x * w.getScreenWidth() / w.getGuiScaledWidth(), y * w.getScreenHeight() / w.getGuiScaledHeight());
        if (mc.screen != null) mc.screen.mouseMoved(x, y);
    }

    /**
     * The loader hears every press first; then the open screen, or the world (right: the held item is used, on the
     * client and then on the server). A press in the world stays down in the window until the next client tick.
     */
    private void mousePress(int button) {
        mc.getWindow().setMouseButtonDown(button, true);
        tappedButtons.remove(button);
        if (Hooks.get().mouseButton(button, 1, 0)) return;
        if (mc.screen != null) {
            if (laterShape(mc.screen)) mc.screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, modifiers())), false);
            else mc.screen.mouseClicked(mouseX, mouseY, button);
        } else if (!mc.mouseHandler.isMouseGrabbed()) {
            // A click on a cursor the game let go of (no screen open) only takes it back.
            mc.mouseHandler.grabMouse();
        } else if (button == 1 && mc.player != null) {
            ServerPlayer self = localServerPlayer();
            ItemStack held = self.getMainHandItem();
            if (!held.isEmpty()) {
                clientUse();
                if (!Hooks.get().rightClickItem(self, InteractionHand.MAIN_HAND)) held.getItem().use(self.level(), self, InteractionHand.MAIN_HAND);
            }
        }
    }

    private void mouseRelease(int button) {
        if (mc.screen != null) mc.getWindow().setMouseButtonDown(button, false);
        else tappedButtons.add(button);
        if (Hooks.get().mouseButton(button, 0, 0)) return;
        if (mc.screen != null) {
            if (laterShape(mc.screen)) mc.screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, modifiers())));
            else mc.screen.mouseReleased(mouseX, mouseY, button);
        }
    }

    private void mouseDragged(double x, double y, int button, double dx, double dy) {
        if (laterShape(mc.screen)) mc.screen.mouseDragged(new MouseButtonEvent(x, y, new MouseButtonInfo(button, modifiers())), dx, dy);
        else mc.screen.mouseDragged(x, y, button, dx, dy);
    }

    private void keyPressed(int code) {
        if (laterShape(mc.screen)) mc.screen.keyPressed(new KeyEvent(code, 0, modifiers()));
        else mc.screen.keyPressed(code, 0, 0);
    }

    private void charTyped(char c) {
        if (mc.screen == null) return;
        if (laterShape(mc.screen)) mc.screen.charTyped(new CharacterEvent(c, modifiers()));
        else mc.screen.charTyped(c, 0);
    }

    /**
     * Whether the screen is written for the later game (drawn through extractRenderState, given input events); a
     * screen that draws itself through 1.21.1's render or renderBackground is a 1.21.1 screen.
     */
    private static boolean laterShape(Screen screen) {
        for (Class<?> c = screen.getClass(); c != null && c != Screen.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if ((m.getName().equals("render") || m.getName().equals("renderBackground"))
                        && m.getParameterCount() == 4 && m.getParameterTypes()[0] == GuiGraphics.class) return false;
            }
        }
        return true;
    }

    /** The item's tooltip, built on the client as the game builds it, then what the item decorators draw over it. */
    private void tooltip(String slotName) {
        requirePlayer();
        syncLocalInventory();
        Inventory inv = mc.player.getInventory();
        int slot;
        if (slotName == null || slotName.equals("mainhand")) slot = inv.selected;
        else if (slotName.matches("\\d+")) slot = Integer.parseInt(slotName);
        else slot = Player.inventorySlot(EquipmentSlot.byName(slotName));
        if (slot < 0 || slot >= inv.getContainerSize()) throw new IllegalArgumentException("No slot " + slotName);
        ItemStack stack = inv.getItem(slot);
        if (stack.isEmpty()) {
            Out.line("[client] slot " + slot + " is empty");
            return;
        }
        Level level = mc.level;
        Item.TooltipContext context = new Item.TooltipContext() {
        };
        Out.line("[client] tooltip of " + stack + " (slot " + slot + "):");
        for (Component line : stack.getTooltipLines(context, mc.player, TooltipFlag.NORMAL)) Out.line("[client]   " + GuiCanvas.plain(line.getString()));
        List<String> texts = new ArrayList<>();
        BufferedImage image = new BufferedImage(mc.getWindow().getWidth(), mc.getWindow().getHeight(), BufferedImage.TYPE_INT_ARGB);
        List<String> drawn = Hooks.get().renderItemDecorations(recordingExtractor(image, texts), mc.font, stack, 0, 0);
        if (drawn.isEmpty()) Out.line("[client] no item decorations for " + stack.getItem());
        for (String d : drawn) Out.line("[client] decoration: " + d);
        if (!drawn.isEmpty()) {
            int scale = (int) Math.round(mc.getWindow().getGuiScale()), painted = 0;
            for (int y = 0; y < 16 * scale; y++) for (int x = 0; x < 16 * scale; x++) if ((image.getRGB(x, y) >>> 24) != 0) painted++;
            Out.line("[client] decorations cover " + painted + " of " + 256 * scale * scale + " pixels of the slot");
        }
        texts.forEach(t -> Out.line("[client] decoration " + t));
    }

    /** A GuiGraphicsExtractor that adds each text it draws to the list (without formatting codes, at its GUI position). */
    private GuiGraphicsExtractor recordingExtractor(BufferedImage image, List<String> texts) {
        if (texts == null) return new GuiGraphicsExtractor(mc, image);
        return new GuiGraphicsExtractor(mc, image) {
            @Override
            public void text(Font font, String text, int x, int y, int color, boolean shadow) {
                if (text != null && (color >>> 24) != 0) {
                    Vector2f at = pose().transformPosition(new Vector2f(x, y));
                    texts.add("text \"" + GuiCanvas.plain(text) + "\" at " + Math.round(at.x) + "," + Math.round(at.y));
                }
                super.text(font, text, x, y, color, shadow);
            }
        };
    }

    /**
     * One frame: the world's players through their renderers' render states, the players' render events and name tags, the HUD (the vanilla layers, the mods' layers, then what
     * 1.21.1 mods draw after the HUD), the open screen (a 1.21.1 screen through render, a later one through its
     * render state), then the toasts.
     */
    public BufferedImage frame(List<String> texts) {
        BufferedImage image = new BufferedImage(mc.getWindow().getWidth(), mc.getWindow().getHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = texts == null ? new GuiGraphics(mc, image) : new GuiGraphics(mc, image) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
                texts.add("text \"" + GuiCanvas.plain(text) + "\" at " + x + "," + y);
                return super.drawString(font, text, x, y, color, dropShadow);
            }
        };
        GuiGraphicsExtractor x = recordingExtractor(image, texts);
        int w = g.guiWidth(), h = g.guiHeight();
        g.fill(0, 0, w, h / 2, 0xFF88B8F0);
        g.fill(0, h / 2, w, h, 0xFF5D9B3A);
        if (mc.level != null) {
            mc.levelRenderer.renderLevel(mc.gameRenderer.getMainCamera(), 1.0F, new SubmitNodeStorage());
            for (AbstractClientPlayer p : mc.level.players()) renderPlayer(p, texts);
            if (!mc.options.hideGui) {
                for (String layer : LAYERS) {
                    if (!Hooks.get().renderGuiLayer(ResourceLocation.withDefaultNamespace(layer), g)) drawLayer(layer, g, x, w, h);
                }
                Hooks.get().renderModHud(x, mc.getDeltaTracker());
                Hooks.get().renderGui(g, true);
            }
        }
        if (mc.screen != null) {
            if (laterShape(mc.screen)) mc.screen.extractRenderStateWithTooltipAndSubtitles(x, (int) mouseX, (int) mouseY, 1.0F);
            else mc.screen.render(g, (int) mouseX, (int) mouseY, 1.0F);
        }
        mc.getToastManager().extractRenderState(x);
        return image;
    }

    private void renderPlayer(AbstractClientPlayer p, List<String> texts) {
        if (p == mc.player && mc.options.getCameraType().isFirstPerson()) return;
        PoseStack pose = new PoseStack();
        if (!Hooks.get().renderPlayer(p, playerRenderer, pose, false)) Hooks.get().renderPlayer(p, playerRenderer, pose, true);
        if (p != mc.player && texts != null) {
            Boolean shown = Hooks.get().renderNameTag(p, p.getName());
            texts.add("name tag " + p.getName().getString() + (shown == null || shown ? " shown" : " hidden"));
        }
    }

    /** Plain versions of the vanilla HUD layers; the hotbar's items get the mods' item decorations. */
    private void drawLayer(String layer, GuiGraphics g, GuiGraphicsExtractor x, int w, int h) {
        ServerPlayer self = mc.player == null ? null : server.getPlayerList().getPlayer(mc.player.getUUID());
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
                        Hooks.get().renderItemDecorations(x, font, s, left + i * 20 + 3, h - 19);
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

    /** The open screen's class, title and widgets, the toasts shown, then every text of the frame and the players' name tags. */
    public List<String> describeScreen() {
        List<String> out = new ArrayList<>();
        if (mc.screen == null) out.add("no screen open");
        else {
            boolean later = laterShape(mc.screen);
            out.add("screen " + mc.screen.getClass().getSimpleName() + " \"" + mc.screen.getTitle().getString() + "\" "
                    + mc.screen.width + "x" + mc.screen.height);
            for (GuiEventListener l : mc.screen.children()) {
                if (l instanceof AbstractWidget wd) {
                    out.add("widget " + wd.getClass().getSimpleName() + " at " + wd.getX() + "," + wd.getY() + " " + wd.getWidth()
                            + "x" + wd.getHeight() + " \"" + wd.getMessage().getString() + "\""
                            + (wd instanceof EditBox e ? " value \"" + e.getValue() + "\"" : "") + (wd.isFocused() ? " focused" : "")
                            + (later && !wd.active ? " inactive" : "") + (later && !wd.visible ? " hidden" : ""));
                } else {
                    out.add("listener " + l.getClass().getSimpleName());
                }
            }
        }
        for (Toast t : mc.getToastManager().toasts()) out.add("toast " + t.getClass().getSimpleName() + " \"" + t.describe() + "\"");
        List<String> texts = new ArrayList<>();
        frame(texts);
        out.addAll(texts);
        return out;
    }
}
