// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; what it sends is shown as the player would see it.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;

import standin.Net;
import standin.Out;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
        player.connection = this;
    }

    public ServerPlayer getPlayer() { return player; }

    public void send(Packet<?> packet) {
        String who = "[" + player.getGameProfile().getName() + "] ";
        if (packet instanceof ClientboundSystemChatPacket p) Out.line(who + (p.overlay() ? "actionbar: " : "chat: ") + p.content().getString());
        else if (packet instanceof ClientboundSetActionBarTextPacket p) Out.line(who + "actionbar: " + p.text().getString());
        else if (packet instanceof ClientboundSetTitleTextPacket p) Out.line(who + "title: " + p.text().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket p) {
            if (!p.text().getString().isEmpty()) Out.line(who + "subtitle: " + p.text().getString());
        }
        else if (!(packet instanceof ClientboundSetTitlesAnimationPacket)) Out.line(who + "<- " + packet.getClass().getSimpleName());
        Net.packetToClient(player, packet);
    }

    /** NeoForge's extension: sends a mod payload to this player. */
    public void send(CustomPacketPayload payload) { Net.toClient(player, payload); }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.setPos(x, y, z);
        player.setYRot(yRot);
        player.setXRot(xRot);
        Net.teleported(player);
    }
}
