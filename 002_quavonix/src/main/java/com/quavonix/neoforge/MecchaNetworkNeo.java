/*
 * Registers every network payload of the mod with NeoForge, pairing each payload type with its
 * stream codec and a handler. Client-to-server handlers are built by c2s, which defers the work to
 * the main thread and passes it to a MecchaNetwork method only when the sender is a ServerPlayer.
 * Server-to-client handlers also defer to the main thread. They either forward the payload, pass
 * one of its fields, or simply fire a callback through ClientHooks fields, which are read each
 * time a packet arrives rather than when registration runs. The version payload is checked in this
 * class, and the client disconnects when MecchaNetwork reports a mismatch.
 */
package com.quavonix.neoforge;

import com.quavonix.QuavoNix;
import com.quavonix.network.ArenaCornerPayload;
import com.quavonix.network.ArenaEditPayload;
import com.quavonix.network.ArenaListPayload;
import com.quavonix.network.ArenaPayload;
import com.quavonix.network.ArenaPreviewPayload;
import com.quavonix.network.BrushPaintPayload;
import com.quavonix.network.CanvasDeltaPayload;
import com.quavonix.network.ClientHooks;
import com.quavonix.network.CrawlPayload;
import com.quavonix.network.CreatorRollPayload;
import com.quavonix.network.CreatorSkinPayload;
import com.quavonix.network.ForceExitPayload;
import com.quavonix.network.GlobalSettingsPayload;
import com.quavonix.network.InvitePayload;
import com.quavonix.network.LockPayload;
import com.quavonix.network.MapRollPayload;
import com.quavonix.network.MecchaNetwork;
import com.quavonix.network.MecchaVersionPayload;
import com.quavonix.network.MovePayload;
import com.quavonix.network.NudgePayload;
import com.quavonix.network.OpenMenuPayload;
import com.quavonix.network.PaintSplatPayload;
import com.quavonix.network.PosePayload;
import com.quavonix.network.PreviewDataPayload;
import com.quavonix.network.PreviewRequestPayload;
import com.quavonix.network.ProvokePayload;
import com.quavonix.network.RequestRoomsPayload;
import com.quavonix.network.RoomActionPayload;
import com.quavonix.network.RoomConfigPayload;
import com.quavonix.network.RoomsPayload;
import com.quavonix.network.RoundStatePayload;
import com.quavonix.network.SeekerDraftPayload;
import com.quavonix.network.SetCanvasPayload;
import com.quavonix.network.SetOrientPayload;
import com.quavonix.network.SetPropCanvasPayload;
import com.quavonix.network.SetPropPayload;
import com.quavonix.network.SetSizePayload;
import com.quavonix.network.ShaderStatePayload;
import com.quavonix.network.WhistlePayload;

import java.util.function.BiConsumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * NeoForge payload registration. Client-to-server payloads go to
 * {@link MecchaNetwork}, server-to-client payloads to {@link ClientHooks}.
 */
public final class MecchaNetworkNeo {

    /**
     * Holds only static members, so instances are never created.
     */
    private MecchaNetworkNeo() {}

    /** c2s handler that ignores senders without a ServerPlayer. */
    private static <T extends CustomPacketPayload> IPayloadHandler<T> c2s(BiConsumer<T, ServerPlayer> handler) {
        // enqueueWork moves the handler off the network thread onto the main game thread, so
        // MecchaNetwork handlers can touch world and player state without racing the tick loop.
        return (payload, context) -> context.enqueueWork(() -> {
            // The sender is read inside the queued task, not when the packet is decoded. A null or
            // non-server player fails the instanceof test, and the packet is then dropped silently
            // without reaching the handler.
            Player player = context.player();
            if (player instanceof ServerPlayer sp) {
                handler.accept(payload, sp);
            }
        });
    }

    /**
     * Adds 21 client-to-server and 16 server-to-client payloads to the registrar that the event
     * supplies. A payload type missing from this method has no handler on the receiving side.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is tagged with QuavoNix.VERSION, so NeoForge's channel negotiation
        // compares this string between client and server. That check is separate from the in-game
        // MecchaVersionPayload check in handleVersion.
        PayloadRegistrar r = event.registrar(QuavoNix.VERSION);

        // Client -> server
        r.playToServer(SetCanvasPayload.TYPE, SetCanvasPayload.STREAM_CODEC, c2s(MecchaNetwork::handleSetCanvas));
        // Each line binds one payload TYPE and its codec to exactly one MecchaNetwork handler.
        // Incoming packets are routed by TYPE, so the order of these lines does not affect
        // dispatch.
        r.playToServer(SetPropCanvasPayload.TYPE, SetPropCanvasPayload.STREAM_CODEC, c2s(MecchaNetwork::handleSetPropCanvas));
        r.playToServer(SetPropPayload.TYPE, SetPropPayload.STREAM_CODEC, c2s(MecchaNetwork::handleSetProp));
        r.playToServer(CanvasDeltaPayload.TYPE, CanvasDeltaPayload.STREAM_CODEC, c2s(MecchaNetwork::handleCanvasDelta));
        r.playToServer(LockPayload.TYPE, LockPayload.STREAM_CODEC, c2s(MecchaNetwork::handleLock));
        r.playToServer(PosePayload.TYPE, PosePayload.STREAM_CODEC, c2s(MecchaNetwork::handlePose));
        r.playToServer(ProvokePayload.TYPE, ProvokePayload.STREAM_CODEC, c2s(MecchaNetwork::handleProvoke));
        r.playToServer(RequestRoomsPayload.TYPE, RequestRoomsPayload.STREAM_CODEC, c2s(MecchaNetwork::handleRequestRooms));
        r.playToServer(ShaderStatePayload.TYPE, ShaderStatePayload.STREAM_CODEC, c2s(MecchaNetwork::handleShaderState));
        r.playToServer(NudgePayload.TYPE, NudgePayload.STREAM_CODEC, c2s(MecchaNetwork::handleNudge));
        r.playToServer(SetOrientPayload.TYPE, SetOrientPayload.STREAM_CODEC, c2s(MecchaNetwork::handleSetOrient));
        r.playToServer(MovePayload.TYPE, MovePayload.STREAM_CODEC, c2s(MecchaNetwork::handleMove));
        r.playToServer(SetSizePayload.TYPE, SetSizePayload.STREAM_CODEC, c2s(MecchaNetwork::handleSetSize));
        r.playToServer(ArenaCornerPayload.TYPE, ArenaCornerPayload.STREAM_CODEC, c2s(MecchaNetwork::handleArenaCorner));
        r.playToServer(ArenaEditPayload.TYPE, ArenaEditPayload.STREAM_CODEC, c2s(MecchaNetwork::handleArenaEdit));
        r.playToServer(PreviewRequestPayload.TYPE, PreviewRequestPayload.STREAM_CODEC, c2s(MecchaNetwork::handlePreviewRequest));
        r.playToServer(ArenaPreviewPayload.TYPE, ArenaPreviewPayload.STREAM_CODEC, c2s(MecchaNetwork::handleArenaPreview));
        r.playToServer(BrushPaintPayload.TYPE, BrushPaintPayload.STREAM_CODEC, c2s(MecchaNetwork::handleBrushPaint));
        r.playToServer(CrawlPayload.TYPE, CrawlPayload.STREAM_CODEC, c2s(MecchaNetwork::handleCrawl));
        r.playToServer(RoomConfigPayload.TYPE, RoomConfigPayload.STREAM_CODEC, c2s(MecchaNetwork::handleRoomConfig));
        r.playToServer(RoomActionPayload.TYPE, RoomActionPayload.STREAM_CODEC, c2s(MecchaNetwork::handleRoomAction));

        // Server -> client
        r.playToClient(MecchaVersionPayload.TYPE, MecchaVersionPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> handleVersion(payload, context)));
        // Each lambda reads its ClientHooks field only when the queued task runs. A hook assigned
        // after register has finished is therefore still the one that gets called.
        r.playToClient(RoomsPayload.TYPE, RoomsPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onRooms.accept(payload)));
        r.playToClient(ArenaPayload.TYPE, ArenaPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onArena.accept(payload)));
        r.playToClient(ArenaListPayload.TYPE, ArenaListPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onArenaList.accept(payload)));
        r.playToClient(PreviewDataPayload.TYPE, PreviewDataPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onArenaPreview.accept(payload)));
        r.playToClient(RoundStatePayload.TYPE, RoundStatePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onRoundState.accept(payload)));
        r.playToClient(SeekerDraftPayload.TYPE, SeekerDraftPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onSeekerDraft.accept(payload)));
        r.playToClient(MapRollPayload.TYPE, MapRollPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onMapRoll.accept(payload)));
        r.playToClient(GlobalSettingsPayload.TYPE, GlobalSettingsPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onGlobalSettings.accept(payload)));
        r.playToClient(PaintSplatPayload.TYPE, PaintSplatPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onPaintSplat.accept(payload)));
        r.playToClient(WhistlePayload.TYPE, WhistlePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onWhistle.accept(payload)));
        // ForceExit and OpenMenu call a no-argument hook, so whatever data the payload decodes is
        // discarded here.
        r.playToClient(ForceExitPayload.TYPE, ForceExitPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onForceExit.run()));
        // Like ForceExit, this hook only signals the client to act and receives nothing from the
        // packet.
        r.playToClient(OpenMenuPayload.TYPE, OpenMenuPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onOpenMenu.run()));
        r.playToClient(InvitePayload.TYPE, InvitePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onInvite.accept(payload)));
        // Only payload.id() is handed to the hook, so onCreatorSkin never sees the other fields of
        // CreatorSkinPayload.
        r.playToClient(CreatorSkinPayload.TYPE, CreatorSkinPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onCreatorSkin.accept(payload.id())));
        // This hook receives the whole payload, like most hooks in this group.
        r.playToClient(CreatorRollPayload.TYPE, CreatorRollPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientHooks.onCreatorRoll.accept(payload)));
    }

    /** Disconnects with the reason from {@link MecchaNetwork#versionMismatch}, if it reports one. */
    private static void handleVersion(MecchaVersionPayload payload, IPayloadContext context) {
        // versionMismatch returns an Optional. An empty result means the versions are accepted and
        // nothing happens. A present value is passed straight to context.disconnect and becomes
        // the reason for closing the connection.
        MecchaNetwork.versionMismatch(payload.version()).ifPresent(context::disconnect);
    }
}
