package com.quavonix.network;

import java.util.function.Consumer;

/**
 * Server-&gt;client handler hooks. Common handlers call these hooks instead of
 * client-only classes, so registering the handlers is safe on a dedicated server;
 * the client side points the hooks at its real implementation.
 */
public final class ClientHooks {
    /** Room list update. */
    public static Consumer<RoomsPayload> onRooms = p -> {};
    /** Map-editor state update. */
    public static Consumer<ArenaPayload> onArena = p -> {};
    /** Arena catalogue / editor step update. */
    public static Consumer<ArenaListPayload> onArenaList = p -> {};
    /** Arena preview data arrived. */
    public static Consumer<PreviewDataPayload> onArenaPreview = p -> {};
    /** Round state update. */
    public static Consumer<RoundStatePayload> onRoundState = p -> {};
    /** Global settings update. */
    public static Consumer<GlobalSettingsPayload> onGlobalSettings = p -> {};
    /** A paint splat arrived. */
    public static Consumer<PaintSplatPayload> onPaintSplat = p -> {};
    /** A whistle arrived. */
    public static Consumer<WhistlePayload> onWhistle = p -> {};
    /** Seeker draft update. */
    public static Consumer<SeekerDraftPayload> onSeekerDraft = p -> {};
    /** Map roll update. */
    public static Consumer<MapRollPayload> onMapRoll = p -> {};
    /** The local player's creator skin id arrived. */
    public static Consumer<String> onCreatorSkin = name -> {};
    /** Creator-roll frames arrived. */
    public static Consumer<CreatorRollPayload> onCreatorRoll = p -> {};
    /** The server forces the client out. */
    public static Runnable onForceExit = () -> {};
    /** The server asks the client to open the menu. */
    public static Runnable onOpenMenu = () -> {};
    /** An invite arrived. */
    public static Consumer<InvitePayload> onInvite = p -> {};

    /**
     * No instances. Every hook defaults to a no-op, so on a dedicated server, or before the client
     * assigns a hook, that payload is simply ignored. The client replaces the fields with its own
     * handlers.
     */
    private ClientHooks() {}
}
