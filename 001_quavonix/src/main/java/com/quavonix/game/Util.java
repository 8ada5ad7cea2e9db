package com.quavonix.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;

/**
 * Small helpers shared by the match and the HUD. Nothing here touches client classes, so the HUD can
 * use {@link #formatTime} and a dedicated server can load the rest.
 */
public final class Util {

    /**
     * Ticks as minutes and seconds, rounded up to the next whole second: 1201 ticks gives "1:01", and
     * a single tick left still shows "0:01". Zero and negative counts give "0:00".
     */
    public static String formatTime(int ticks) {
        int seconds = (Math.max(0, ticks) + 19) / 20;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /** A line above the hotbar. */
    public static void actionBar(ServerPlayer p, Component message) {
        p.connection.send(new ClientboundSetActionBarTextPacket(message));
    }

    /**
     * A title with an optional subtitle, and its fade-in, stay and fade-out times in ticks. The
     * subtitle goes first, because the title text is what shows both; a null subtitle sends an empty
     * one so the last title's subtitle does not linger.
     */
    public static void title(ServerPlayer p, Component title, Component subtitle, int fadeIn, int stay, int fadeOut) {
        p.connection.send(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
        p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle != null ? subtitle : Component.empty()));
        p.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    private Util() {}
}
