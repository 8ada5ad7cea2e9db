// Stand-in for Minecraft's Minecraft: the client singleton with its player, level, open screen, options, font,
// window (GUI-scaled size), textures and renderers.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");

    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer;
    private final Window window;
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final RenderTarget mainRenderTarget;

    /** The client of this process, with a window of the given pixel size and GUI scale; it becomes the instance. */
    public Minecraft(int width, int height, int guiScale) {
        instance = this;
        this.window = new Window(width, height, guiScale);
        this.mainRenderTarget = new TextureTarget(width, height, true, ON_OSX);
        this.gameRenderer = new GameRenderer(this);
    }

    /** The client; one with a 960x540 window at GUI scale 2 is made on first use if no start made one. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) new Minecraft(960, 540, 2);
        return instance;
    }

    /** Closes the open screen (removed) and opens the new one, initialised at the GUI-scaled window size. */
    public void setScreen(Screen guiScreen) {
        if (screen != null) screen.removed();
        screen = guiScreen;
        if (guiScreen != null) {
            KeyMapping.releaseAll();
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public Window getWindow() { return window; }
    public TextureManager getTextureManager() { return textureManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
}
