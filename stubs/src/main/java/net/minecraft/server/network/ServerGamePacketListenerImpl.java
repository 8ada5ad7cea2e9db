// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; what it sends is shown as the player would see it (other packets by their fields).
package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import standin.Hooks;
import standin.Net;
import standin.Out;

public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl {
    public ServerPlayer player;
    private final Connection connection;

    /** A play connection over the given network connection (a fake player's, say); null for the stand-in's own. */
    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        super(player.server);
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    /** The buttons (text with a click action) of the chat lines this player saw last, newest last. */
    public List<Map.Entry<String, ClickEvent>> recentClickables() { return List.copyOf(clickables); }

    private final Deque<Map.Entry<String, ClickEvent>> clickables = new ArrayDeque<>();

    /** Records each part of the message that carries a click action (its whole text), looking into siblings and arguments. */
    private void remember(Component message) {
        ClickEvent click = message.getStyle().getClickEvent();
        if (click != null) {
            clickables.addLast(Map.entry(message.getString(), click));
            if (clickables.size() > 200) clickables.removeFirst();
            return;
        }
        if (message instanceof MutableComponent m) for (Object arg : m.getArgs()) if (arg instanceof Component c) remember(c);
        for (Component sibling : message.getSiblings()) remember(sibling);
    }

    public ServerPlayer getPlayer() { return player; }

    /** The player leaves with the reason shown to its client. */
    @Override
    public void disconnect(Component reason) {
        Out.line("[server] " + player.getGameProfile().getName() + " lost connection: " + reason.getString());
        if (server.getPlayerList().getPlayer(player.getUUID()) == player) server.getPlayerList().remove(player);
    }

    /** The player hits an entity (the interact packet's attack). */
    public void handleAttack(Entity target) { player.attack(target); }

    /**
     * The player right-clicks an entity at a point on it (relative to its position), as the
     * client sends it: first the click at the point, then on the entity; the loader hears each
     * first and may cancel it. Returns the entity's answer, FAIL when the loader cancelled either.
     */
    public InteractionResult handleInteract(Entity target, InteractionHand hand, Vec3 location) {
        boolean cancelled = Hooks.get().entityInteractSpecific(player, target, location, hand);
        if (!cancelled) {
            InteractionResult at = target.interactAt(player, location, hand);
            if (at.consumesAction()) return at;
        }
        InteractionResult on = player.interactOn(target, hand);
        return cancelled ? InteractionResult.FAIL : on;
    }

    public void send(Packet<?> packet) {
        String who = "[" + player.getGameProfile().getName() + "] ";
        if (packet instanceof ClientboundSystemChatPacket p) {
            Out.line(who + (p.overlay() ? "actionbar: " : "chat: ") + p.content().getString());
            if (!p.overlay()) remember(p.content());
        }
        else if (packet instanceof ClientboundSetActionBarTextPacket p) Out.line(who + "actionbar: " + p.text().getString());
        else if (packet instanceof ClientboundSetTitleTextPacket p) Out.line(who + "title: " + p.text().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket p) {
            if (!p.text().getString().isEmpty()) Out.line(who + "subtitle: " + p.text().getString());
        }
        else if (packet instanceof ClientboundSetTitlesAnimationPacket) {
            // timing only
        }
        else if (packet instanceof ClientboundSoundPacket p) Out.line(who + p);
        else if (packet instanceof Record) Out.line(who + "<- " + packet);
        else Out.line(who + "<- " + packet.getClass().getSimpleName());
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
