package com.quavonix;

import com.quavonix.client.ClientGameState;
import com.quavonix.client.skin.ClientSkinManager;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Tag;

import standin.ClientHost;
import standin.NeoForgeStart;
import standin.Out;

/** A NeoForge client start for each test: the integrated server with the local player "dev", driven by console lines. */
@Tag("client")
abstract class ClientStartTest {
    protected ClientHost host;
    protected Minecraft mc;

    @BeforeEach
    void startClient() {
        // A new client process starts with none of the last one's state.
        ClientGameState.reset();
        ClientGameState.tool = ClientGameState.Tool.BRUSH;
        ClientGameState.currentColor = 0xFF000000;
        ClientGameState.brushTexture = null;
        ClientGameState.brushSize = 2;
        ClientGameState.paintCamDistance = 2.0f;
        ClientSkinManager.clearAll();
        host = NeoForgeStart.client("dev");
        mc = host.minecraft();
        Out.take();
    }

    @AfterEach
    void stopClient() {
        host.stop();
    }

    protected List<String> run(String... lines) {
        for (String line : lines) host.run(line);
        return Out.take();
    }

    protected static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.contains(text));
    }

    /** dev and carol hide from bob; prep has run out and the hunt is on. */
    protected void huntAsHider() {
        run("join bob", "join carol", "/mc set selecttime 5", "/mc set preptime 1", "/mc start",
                "dev /mc role hider", "bob /mc role hunter", "carol /mc role hider", "tick 21");
    }

    /** dev freezes with the right mouse button and opens the paint palette with its key. */
    protected void openPalette() {
        huntAsHider();
        run("click 240 135 right", "tick 1", "key paint", "tick 1");
    }
}
