/*
 * Sets up the mod's custom packets on Fabric. register() declares each payload type with its
 * stream codec for the direction it travels, and attaches a server handler to each serverbound
 * type. registerClientReceivers() attaches the client side to the clientbound types that
 * register() declared. A serverbound packet is decoded by its codec, moved onto the server thread
 * and handed, with the sending ServerPlayer, to a MecchaNetwork handler. A clientbound packet is
 * moved onto the client thread and handed to a callback field in ClientHooks, except the version
 * payload, which may disconnect the client.
 */
package com.quavonix.fabric;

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

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers the mod's payload types and server receivers, and wires the client receivers to
 * {@link ClientHooks}. Serverbound payloads are handled by {@link MecchaNetwork}.
 */
public final class MecchaNetworkFabric {

    /**
     * Holds only static registration methods, so instances are never needed.
     */
    private MecchaNetworkFabric() {}

    /**
     * Links one client-to-server payload to its handler. The type and codec go into the
     * serverbound play registry, then a global receiver wraps the handler. The wrapper defers the
     * work to the server thread and passes the player who sent the packet, so a handler receives
     * (payload, sender) and can change game state without its own synchronisation.
     */
    private static <T extends CustomPacketPayload> void c2s(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, ServerPlayer> handler) {
        // The codec is registered before the receiver, so the type is already known to Fabric when
        // the receiver is attached to it.
        PayloadTypeRegistry.serverboundPlay().register(type, codec);
        // Fabric calls this receiver as packets arrive; execute queues the body as a task on the
        // server, so the handler runs later on the main server thread rather than inside the
        // receiver callback.
        ServerPlayNetworking.registerGlobalReceiver(type, (payload, context) ->
                context.server().execute(() -> {
                    var player = context.player();
                    // Handlers run on the server thread, only for server players.
                    if (player instanceof ServerPlayer sp) handler.accept(payload, sp);
                }));
    }

    /**
     * Clientbound types only need their codec registered on the common side; the matching
     * receivers are attached in registerClientReceivers, which must be updated alongside this
     * list.
     */
    private static <T extends CustomPacketPayload> void s2c(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        PayloadTypeRegistry.clientboundPlay().register(type, codec);
    }

    /** Register payload types + server receivers (common). */
    public static void register() {
        // Client → server
        c2s(SetCanvasPayload.TYPE,       SetCanvasPayload.STREAM_CODEC,       MecchaNetwork::handleSetCanvas);
        // Adding a serverbound packet takes one c2s line here: its TYPE, its STREAM_CODEC and a
        // MecchaNetwork method that accepts the payload and a ServerPlayer.
        c2s(SetPropCanvasPayload.TYPE,  SetPropCanvasPayload.STREAM_CODEC,   MecchaNetwork::handleSetPropCanvas);
        c2s(SetPropPayload.TYPE,        SetPropPayload.STREAM_CODEC,         MecchaNetwork::handleSetProp);
        c2s(CanvasDeltaPayload.TYPE,    CanvasDeltaPayload.STREAM_CODEC,     MecchaNetwork::handleCanvasDelta);
        c2s(LockPayload.TYPE,           LockPayload.STREAM_CODEC,            MecchaNetwork::handleLock);
        c2s(PosePayload.TYPE,           PosePayload.STREAM_CODEC,            MecchaNetwork::handlePose);
        c2s(ProvokePayload.TYPE,        ProvokePayload.STREAM_CODEC,         MecchaNetwork::handleProvoke);
        c2s(RequestRoomsPayload.TYPE,   RequestRoomsPayload.STREAM_CODEC,    MecchaNetwork::handleRequestRooms);
        c2s(ShaderStatePayload.TYPE,    ShaderStatePayload.STREAM_CODEC,     MecchaNetwork::handleShaderState);
        c2s(NudgePayload.TYPE,          NudgePayload.STREAM_CODEC,           MecchaNetwork::handleNudge);
        c2s(ArenaCornerPayload.TYPE,    ArenaCornerPayload.STREAM_CODEC,     MecchaNetwork::handleArenaCorner);
        c2s(ArenaEditPayload.TYPE,      ArenaEditPayload.STREAM_CODEC,       MecchaNetwork::handleArenaEdit);
        c2s(ArenaPreviewPayload.TYPE,   ArenaPreviewPayload.STREAM_CODEC,    MecchaNetwork::handleArenaPreview);
        c2s(PreviewRequestPayload.TYPE, PreviewRequestPayload.STREAM_CODEC,  MecchaNetwork::handlePreviewRequest);
        c2s(BrushPaintPayload.TYPE,     BrushPaintPayload.STREAM_CODEC,      MecchaNetwork::handleBrushPaint);
        c2s(CrawlPayload.TYPE,          CrawlPayload.STREAM_CODEC,           MecchaNetwork::handleCrawl);
        c2s(RoomConfigPayload.TYPE,     RoomConfigPayload.STREAM_CODEC,      MecchaNetwork::handleRoomConfig);
        c2s(RoomActionPayload.TYPE,     RoomActionPayload.STREAM_CODEC,      MecchaNetwork::handleRoomAction);
        c2s(SetOrientPayload.TYPE,      SetOrientPayload.STREAM_CODEC,       MecchaNetwork::handleSetOrient);
        c2s(MovePayload.TYPE,           MovePayload.STREAM_CODEC,            MecchaNetwork::handleMove);
        // The serverbound list ends here; each entry registers a codec and a receiver together, so
        // a type cannot end up with one but not the other.
        c2s(SetSizePayload.TYPE,        SetSizePayload.STREAM_CODEC,         MecchaNetwork::handleSetSize);
        // Server → client
        s2c(MecchaVersionPayload.TYPE,  MecchaVersionPayload.STREAM_CODEC);
        // Each type below has a receiver in registerClientReceivers; a type registered here
        // without one would be decoded on the client and then have no handler to go to.
        s2c(RoomsPayload.TYPE,          RoomsPayload.STREAM_CODEC);
        s2c(ArenaPayload.TYPE,          ArenaPayload.STREAM_CODEC);
        s2c(ArenaListPayload.TYPE,      ArenaListPayload.STREAM_CODEC);
        s2c(PreviewDataPayload.TYPE,    PreviewDataPayload.STREAM_CODEC);
        s2c(GlobalSettingsPayload.TYPE, GlobalSettingsPayload.STREAM_CODEC);
        s2c(PaintSplatPayload.TYPE,     PaintSplatPayload.STREAM_CODEC);
        s2c(RoundStatePayload.TYPE,     RoundStatePayload.STREAM_CODEC);
        s2c(WhistlePayload.TYPE,        WhistlePayload.STREAM_CODEC);
        s2c(SeekerDraftPayload.TYPE,    SeekerDraftPayload.STREAM_CODEC);
        s2c(MapRollPayload.TYPE,        MapRollPayload.STREAM_CODEC);
        s2c(ForceExitPayload.TYPE,      ForceExitPayload.STREAM_CODEC);
        s2c(OpenMenuPayload.TYPE,       OpenMenuPayload.STREAM_CODEC);
        s2c(InvitePayload.TYPE,         InvitePayload.STREAM_CODEC);
        s2c(CreatorSkinPayload.TYPE,    CreatorSkinPayload.STREAM_CODEC);
        // The last clientbound play type; the version payload alone is registered again below, for
        // the configuration phase.
        s2c(CreatorRollPayload.TYPE,    CreatorRollPayload.STREAM_CODEC);
        // The version payload is also registered for the configuration phase.
        PayloadTypeRegistry.clientboundConfiguration()
                .register(MecchaVersionPayload.TYPE, MecchaVersionPayload.STREAM_CODEC);
    }

    /** Register the client-side receivers, forwarding each payload to {@link ClientHooks}. */
    public static void registerClientReceivers() {
        // The configuration-phase version payload is accepted and ignored; in play, a protocol
        // version mismatch disconnects with the message returned by MecchaNetwork.versionMismatch.
        ClientConfigurationNetworking
                .registerGlobalReceiver(MecchaVersionPayload.TYPE, (p, c) -> {});
        // versionMismatch yields an Optional message; when it is present the client drops its own
        // connection with that text, and when it is empty nothing happens and play continues. The
        // outer getConnection is the client's packet listener and the inner one is the network
        // connection it wraps.
        ClientPlayNetworking.registerGlobalReceiver(MecchaVersionPayload.TYPE, (payload, context) ->
                context.client().execute(() -> MecchaNetwork.versionMismatch(payload.version()).ifPresent(msg ->
                        context.client().getConnection().getConnection().disconnect(msg))));
        // Every receiver from here on uses the same pattern: hop onto the client thread, then read
        // the ClientHooks field and call it. The field is read only when the task runs, so
        // whatever callback is assigned at that moment receives the payload.
        ClientPlayNetworking.registerGlobalReceiver(RoomsPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onRooms.accept(payload)));
        ClientPlayNetworking.registerGlobalReceiver(ArenaPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onArena.accept(payload)));
        // Preview data from the server is delivered to the onArenaPreview hook, while
        // ArenaPreviewPayload is a serverbound type handled by handleArenaPreview.
        ClientPlayNetworking.registerGlobalReceiver(PreviewDataPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onArenaPreview.accept(payload)));
        ClientPlayNetworking.registerGlobalReceiver(ArenaListPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onArenaList.accept(payload)));
        // Global settings arrive as a whole payload and are passed on unchanged for the client
        // code to apply.
        ClientPlayNetworking.registerGlobalReceiver(GlobalSettingsPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onGlobalSettings.accept(payload)));
        ClientPlayNetworking.registerGlobalReceiver(PaintSplatPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onPaintSplat.accept(payload)));
        ClientPlayNetworking.registerGlobalReceiver(RoundStatePayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onRoundState.accept(payload)));
        ClientPlayNetworking.registerGlobalReceiver(WhistlePayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onWhistle.accept(payload)));
        ClientPlayNetworking.registerGlobalReceiver(SeekerDraftPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onSeekerDraft.accept(payload)));
        ClientPlayNetworking.registerGlobalReceiver(MapRollPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onMapRoll.accept(payload)));
        // Force-exit carries nothing the client uses, so the hook is a Runnable run with no
        // argument; the payload serves only as the signal.
        ClientPlayNetworking.registerGlobalReceiver(ForceExitPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onForceExit.run()));
        // Opening the menu works the same way as force-exit: the arrival of the packet triggers
        // the hook, and no fields are read from it.
        ClientPlayNetworking.registerGlobalReceiver(OpenMenuPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onOpenMenu.run()));
        ClientPlayNetworking.registerGlobalReceiver(InvitePayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onInvite.accept(payload)));
        // Only the payload's id is forwarded, so onCreatorSkin takes that value rather than the
        // payload record.
        ClientPlayNetworking.registerGlobalReceiver(CreatorSkinPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onCreatorSkin.accept(payload.id())));
        // Roll results reach onCreatorRoll as the full payload, like the other data-carrying
        // hooks.
        ClientPlayNetworking.registerGlobalReceiver(CreatorRollPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientHooks.onCreatorRoll.accept(payload)));
    }
}
