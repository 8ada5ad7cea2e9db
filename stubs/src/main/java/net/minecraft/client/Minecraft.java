// Stand-in for Minecraft's Minecraft: the client singleton: player, level, screen, options, font, window, HUD, toasts, sounds,
// mouse, textures, class-path assets, models, renderers; in a client start, the integrated server and the connection to it.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;

import standin.Net;

public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");

    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    /** What the crosshair points at (null: nothing worked out yet). */
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    /** The game's folder: the run folder of the starts (config/ is inside it). */
    public final File gameDirectory = new File(System.getProperty("standin.run", "run"));
    private final Window window;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final RenderTarget mainRenderTarget;
    private final ToastManager toastManager = new ToastManager(this);
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = ResourceManager.classPathAssets();
    private final ModelManager modelManager = new ModelManager(this);
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockColors blockColors = new BlockColors();
    private final AtlasManager atlasManager = new AtlasManager();

    /** The client of this process, with a window of the given pixel size and GUI scale; it becomes the instance. */
    public Minecraft(int width, int height, int guiScale) {
        instance = this;
        this.window = new Window(width, height, guiScale);
        this.mainRenderTarget = new TextureTarget(width, height, true, ON_OSX);
        this.gameRenderer = new GameRenderer(this);
        this.levelRenderer = new LevelRenderer(this);
    }

    /** The client; one with a 960x540 window at GUI scale 2 is made on first use if no start made one. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) new Minecraft(960, 540, 2);
        return instance;
    }

    /** Closes the open screen (removed) and opens the new one, initialised at the GUI-scaled window size; the cursor is let go while a screen is open, and taken back when none is. */
    public void setScreen(Screen guiScreen) {
        if (screen != null) screen.removed();
        screen = guiScreen;
        if (guiScreen != null) {
            KeyMapping.releaseAll();
            mouseHandler.releaseMouse();
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else {
            mouseHandler.grabMouse();
        }
    }

    /** The later game's name for opening a screen (null closes the open one). */
    public void setScreenAndShow(Screen guiScreen) { setScreen(guiScreen); }

    /** Runs the task on the client thread: now when called on it, else at the next runAllTasks. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Runs the tasks other threads handed to execute (a start calls it each client tick). */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** Held attack: the game keeps breaking the block or hitting; nothing to do here without a world to break. */
    private void continueAttack(boolean leftClick) {}

    /** The connection to the integrated server of a client start, or null with no local player. */
    public ClientPacketListener getConnection() {
        MinecraftServer server = getSingleplayerServer();
        return server == null || player == null ? null : new ClientPacketListener(server);
    }

    /** The integrated server while a client start runs one (the stand-in has no multiplayer servers). */
    public MinecraftServer getSingleplayerServer() {
        MinecraftServer server = Net.server();
        return server != null && !server.isDedicatedServer() && Net.client() != null ? server : null;
    }

    /** The multiplayer server connected to: none here, the client plays on its integrated server. */
    public ServerData getCurrentServer() { return null; }

    /** The account: the local player's name and id, or "dev" before it joins. */
    public User getUser() {
        if (player != null) return new User(player.getGameProfile().getName(), player.getUUID());
        return new User("dev", UUIDUtil.createOfflinePlayerUUID("dev"));
    }

    /** Frames are drawn on whole ticks here. */
    public DeltaTracker getDeltaTracker() { return DeltaTracker.ONE; }

    public Window getWindow() { return window; }
    public TextureManager getTextureManager() { return textureManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public ToastManager getToastManager() { return toastManager; }
    public SoundManager getSoundManager() { return soundManager; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public ModelManager getModelManager() { return modelManager; }
    public EntityModelSet getEntityModels() { return entityModels; }
    public BlockColors getBlockColors() { return blockColors; }
    public AtlasManager getAtlasManager() { return atlasManager; }
}
