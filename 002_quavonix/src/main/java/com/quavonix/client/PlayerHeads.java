package com.quavonix.client;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Player faces for the menus and the HUD: the face and hat layer of the skin
 * the client knows for that player (from the online list), or a blank tile.
 */
public final class PlayerHeads {
    private PlayerHeads() {}

    /** Skins are 64×64; the face is the 8×8 at (8, 8), its hat layer the 8×8 at (40, 8). */
    private static final int SKIN = 64;
    private static final int FACE = 8;

    /** Draws {@code id}'s face as a {@code size}×{@code size} square with its top-left at (x, y). */
    public static void draw(GuiGraphicsExtractor g, UUID id, int x, int y, int size) {
        Identifier skin = skinOf(id);
        if (skin == null) {
            // Unknown player (offline, a bot, or no connection): a blank tile in its place.
            g.fill(x, y, x + size, y + size, 0xFF34363C);
            HudPanel.frame(g, x, y, size, size, 0x26FFFFFF);
            return;
        }
        // The 8×8 regions are stretched to size; the hat layer goes on top of the face.
        g.blit(RenderPipelines.GUI_TEXTURED, skin, x, y, 8.0F, 8.0F, size, size,
                FACE, FACE, SKIN, SKIN, -1);
        g.blit(RenderPipelines.GUI_TEXTURED, skin, x, y, 40.0F, 8.0F, size, size,
                FACE, FACE, SKIN, SKIN, -1);
    }

    /** The skin texture of a player on the online list, or null when the client knows none. */
    private static Identifier skinOf(UUID id) {
        ClientPacketListener conn = Minecraft.getInstance().getConnection();
        if (conn == null || id == null) return null;
        PlayerInfo info = conn.getPlayerInfo(id);
        return info == null ? null : info.getSkin().body().texturePath();
    }
}
