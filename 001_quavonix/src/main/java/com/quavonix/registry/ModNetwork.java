/*
 * Declares every custom packet channel under one registrar version and binds each to a static
 * handler: six server-to-client payloads go to the client handler and five client-to-server
 * payloads go to the server handler. The two send helpers are the server's outbound path for the
 * client-bound types.
 */
package com.quavonix.registry;

import com.quavonix.client.ClientNetHandler;
import com.quavonix.game.ServerNetHandler;
import com.quavonix.network.Payloads;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Network plumbing: registers all the payload channels on the RegisterPayloadHandlersEvent,
 *  and provides helpers to send packets from the server. */
public final class ModNetwork {

    public static void register(RegisterPayloadHandlersEvent event) {
        // The version string is exchanged during connection negotiation, so client and server must
        // register the same version for these channels to connect.
        PayloadRegistrar reg = event.registrar("1");

        // Each lambda calls into ClientNetHandler, so that class is only resolved when a packet of
        // this type actually arrives.
        reg.playToClient(Payloads.S2CPhase.TYPE, Payloads.S2CPhase.CODEC, (p, ctx) -> ClientNetHandler.onPhase(p, ctx));
        reg.playToClient(Payloads.S2CSelfState.TYPE, Payloads.S2CSelfState.CODEC, (p, ctx) -> ClientNetHandler.onSelfState(p, ctx));
        reg.playToClient(Payloads.S2CHiderVisual.TYPE, Payloads.S2CHiderVisual.CODEC, (p, ctx) -> ClientNetHandler.onHiderVisual(p, ctx));
        reg.playToClient(Payloads.S2CSkinFull.TYPE, Payloads.S2CSkinFull.CODEC, (p, ctx) -> ClientNetHandler.onSkinFull(p, ctx));
        reg.playToClient(Payloads.S2CSkinStroke.TYPE, Payloads.S2CSkinStroke.CODEC, (p, ctx) -> ClientNetHandler.onSkinStroke(p, ctx));
        reg.playToClient(Payloads.S2CClearSkins.TYPE, Payloads.S2CClearSkins.CODEC, (p, ctx) -> ClientNetHandler.onClearSkins(p, ctx));

        // Server-bound handlers get the sending player from ctx; a payload type not registered
        // here cannot be received by the server.
        reg.playToServer(Payloads.C2SSelectRole.TYPE, Payloads.C2SSelectRole.CODEC, (p, ctx) -> ServerNetHandler.onSelectRole(p, ctx));
        reg.playToServer(Payloads.C2SSetPose.TYPE, Payloads.C2SSetPose.CODEC, (p, ctx) -> ServerNetHandler.onSetPose(p, ctx));
        reg.playToServer(Payloads.C2SFreeze.TYPE, Payloads.C2SFreeze.CODEC, (p, ctx) -> ServerNetHandler.onFreeze(p, ctx));
        reg.playToServer(Payloads.C2SPaintStroke.TYPE, Payloads.C2SPaintStroke.CODEC, (p, ctx) -> ServerNetHandler.onPaintStroke(p, ctx));
        reg.playToServer(Payloads.C2SHonk.TYPE, Payloads.C2SHonk.CODEC, (p, ctx) -> ServerNetHandler.onHonk(p, ctx));
    }

    // --- server-side send helpers ---

    public static void toPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Delivers to a single player's connection.
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static void toAll(CustomPacketPayload payload) {
        // Broadcasts to every player currently connected to the server, regardless of which level
        // they are in.
        PacketDistributor.sendToAllPlayers(payload);
    }

    private ModNetwork() {}
}
