package com.quavonix.client;

import com.quavonix.donor.DonorDev;
import com.quavonix.donor.DonorFeatures;
import com.quavonix.donor.DonorList;
import com.quavonix.fabric.MecchaNetworkFabric;
import com.quavonix.fabric.render.EntityRenderStateExtension;
import com.quavonix.item.ChameleonArmor;
import com.quavonix.item.MecchaItems;
import com.quavonix.network.ClientHooks;
import com.quavonix.network.ShaderStatePayload;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.BodyPart;
import com.quavonix.paint.FrozenFrame;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.ClientNet;
import com.quavonix.platform.Services;
import com.quavonix.pose.PoseDefs;
import com.quavonix.pose.PropShapes;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Team;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Client bootstrap: body-paint render layer, HUD elements, network hooks,
 * key mappings, client ticks, tooltips and connection events.
 */
public final class QuavoNixClient {

    private QuavoNixClient() {
    }

    public static void init() {
        LivingEntityRenderLayerRegistrationCallback.EVENT.register((entityType, entityRenderer, helper, ctx) -> {
            if (entityRenderer instanceof AvatarRenderer<?> avatar) helper.register(paintLayer(avatar));
        });

        huds((id, hud) -> HudElementRegistry.addLast(id, (g, tickCounter) -> hud.accept(g)));

        //Client-to-server payloads go through the Fabric play channel.
        ClientNet.sender = ClientPlayNetworking::send;
        for (KeyMapping k : LockControls.registerKeyMappings()) KeyMappingHelper.registerKeyMapping(k);
        hooks();

        MecchaNetworkFabric.registerClientReceivers();
        ItemTooltipCallback.EVENT.register((stack, tooltipContext, tooltipType,
                lines) -> addSignedLine(stack, lines));

        ClientTickEvents.END_CLIENT_TICK.register(mc -> clientTick());
        ClientTickEvents.END_CLIENT_TICK.register(LockControls::onClientTick);

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> onJoin());

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> onLoggingOut());

        AttackBlockCallback.EVENT.register((player, level, hand,
                pos, dir) -> holdsBrush(player) ? InteractionResult.SUCCESS : InteractionResult.PASS);
    }

    /**
     * NeoForge client setup: registers through NeoForge's events what {@link #init()} registers
     * through Fabric's. The server-to-client payloads already reach {@link ClientHooks} through
     * {@code MecchaNetworkNeo.register}. Client commands and the item decorator have a place only
     * here.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener((EntityRenderersEvent.AddLayers e) -> {
            // Every avatar renderer gets the layer: the player skins and any entity type drawn as an
            // avatar.
            for (PlayerModelType skin : e.getSkins())
                if (e.getSkin(skin) instanceof AvatarRenderer<?> avatar) avatar.addLayer(paintLayer(avatar));
            for (EntityType<?> type : e.getEntityTypes())
                if (e.getRenderer(type) instanceof AvatarRenderer<?> avatar) avatar.addLayer(paintLayer(avatar));
        });

        // Registered above all in this order, so they stack as Fabric's addLast does.
        modBus.addListener((RegisterGuiLayersEvent e) -> huds((id, hud) -> e.registerAboveAll(id, (g, delta) -> hud.accept(g))));

        //Client-to-server payloads go through NeoForge's client packet distributor.
        ClientNet.sender = ClientPacketDistributor::sendToServer;
        modBus.addListener((RegisterKeyMappingsEvent e) -> {
            for (KeyMapping k : LockControls.registerKeyMappings()) e.register(k);
        });
        hooks();

        NeoForge.EVENT_BUS.addListener((ItemTooltipEvent e) -> addSignedLine(e.getItemStack(), e.getToolTip()));

        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> clientTick());
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> LockControls.onClientTick(Minecraft.getInstance()));

        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> onJoin());
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> onLoggingOut());

        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.LeftClickBlock e) -> {
            if (holdsBrush(e.getEntity())) e.setCanceled(true);
        });

        //The client's own /meccha, and the paint swatch and tier badge on the chameleon pieces.
        NeoForge.EVENT_BUS.addListener(MecchaClientCommands::onRegister);
        modBus.addListener((RegisterItemDecorationsEvent e) -> {
            for (Supplier<Item> piece : List.of(MecchaItems.CHAMELEON_HELMET, MecchaItems.CHAMELEON_CHESTPLATE,
                    MecchaItems.CHAMELEON_LEGGINGS, MecchaItems.CHAMELEON_BOOTS))
                e.register(piece.get(), CanvasItemDecorator.INSTANCE);
        });
    }

    /** The body-paint layer for one avatar renderer. */
    private static BodyPaintLayer paintLayer(AvatarRenderer<?> avatar) {
        // The layer reads the slim flag once, when it is registered for each avatar
        // renderer. This assumes the renderer's model is a PlayerModel.
        boolean slim = ((PlayerModel) avatar.getModel()).slim;
        return new BodyPaintLayer(avatar, slim, false);
    }

    /** The four HUD elements, in drawing order, handed to the loader's registry. */
    private static void huds(BiConsumer<Identifier, Consumer<GuiGraphicsExtractor>> add) {
        add.accept(Identifier.fromNamespaceAndPath("meccha_chameleon", "paint_hud"), PaintHud::renderHud);
        add.accept(Identifier.fromNamespaceAndPath("meccha_chameleon", "round_bar"), RoundBar::render);
        add.accept(Identifier.fromNamespaceAndPath("meccha_chameleon", "room_card"), RoomCard::render);
        add.accept(Identifier.fromNamespaceAndPath("meccha_chameleon", "whistle_timer"), WhistleTimer::render);
    }

    private static void hooks() {
        ClientHooks.onRooms = RoomMenu::receive;
        ClientHooks.onArena = ArenaView::receive;
        ClientHooks.onArenaList = ArenaMenu::receive;
        ClientHooks.onArenaPreview = ArenaPreviews::receive;
        ClientHooks.onGlobalSettings = ClientGlobalSettings::receive;
        ClientHooks.onPaintSplat = ClientPaintSplats::receive;
        ClientHooks.onRoundState = RoundBar::receive;
        ClientHooks.onWhistle = WhistleTimer::receive;
        ClientHooks.onSeekerDraft = SeekerRouletteScreen::open;
        ClientHooks.onMapRoll = MapRouletteScreen::open;
        ClientHooks.onForceExit = LockControls::forceExitFromServer;
        ClientHooks.onOpenMenu = RoomMenu::open;
        ClientHooks.onInvite = InviteToast::show;
        ClientHooks.onCreatorSkin = CreatorSkin::command;
        ClientHooks.onCreatorRoll = CreatorCrateScreen::open;
    }

    //Signed chameleon pieces show who designed them and how many copies deep they are.
    private static void addSignedLine(ItemStack stack, List<Component> lines) {
        if (!ChameleonArmor.isChameleonPiece(stack) || !ChameleonArmor.isSigned(stack)) return;
        String author = ChameleonArmor.signedBy(stack);
        int gen = ChameleonArmor.generation(stack);
        // Generation 0 is the signed original and 1 is a direct copy. Anything else, including
        // negative values, falls to the default line.
        String line = switch (gen) {
            case 0 -> "§7Signed by §f" + author;
            case 1 -> "§7Copy of §f" + author + "§7's design";
            default -> "§7Copy of a copy §8(" + author + ")";
        };
        lines.add(Component.literal(line));
    }

    private static void clientTick() {
        ArenaView.tick();
        ArenaShot.tick();
        ClientPaintSplats.tick();
        //Housekeeping runs only every 100 ticks.
        if (++sweepTimer < 100) return;
        sweepTimer = 0;

        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        //Shader state goes to the server only when it changes.
        LocalPlayer self = Minecraft.getInstance().player;
        boolean shaders = ShaderCompat.shadersActive();
        // Without a player nothing is sent and lastSentShader is left unchanged, so the change
        // is sent on a later sweep.
        if (shaders != lastSentShader && self != null) {
            lastSentShader = shaders;
            ClientNet.sendToServer(new ShaderStatePayload(shaders));
        }
        //A room filter is not visible while shaders are on — remind the player.
        if (self != null && RoomView.filters != 0 && shaders)
            ClientShims.overlay(Component.literal(
                    "§eThis room has a visual filter — disable shaders (Iris) to see it."), false);
        // Built fresh on every sweep from the players the current level holds.
        Set<UUID> alive = new HashSet<>();
        for (Player p : level.players()) alive.add(p.getUUID());
        PlayerCanvasTextures.sweep(alive);
        PropCanvasTextures.sweep(alive);
    }

    private static void onJoin() {
        ClientPaintState.setPreset(ClientPalettePresets.load());
        // The config directory is resolved and read again on every join.
        DonorList.init(Minecraft.getInstance().gameDirectory.toPath().resolve("config"));
        DonorDev.bind(Minecraft.getInstance().gameDirectory.toPath().resolve("config"),
                Minecraft.getInstance().getUser().getProfileId());
    }

    //A paint brush in either hand does not start breaking a block on the client: its attack goes on to the server,
    //where an armed brush marks an area corner.
    private static boolean holdsBrush(Player player) {
        return player.getMainHandItem().is(MecchaItems.PAINT_BRUSH.get()) || player.getOffhandItem().is(MecchaItems.PAINT_BRUSH.get());
    }

    //Tick counter for the periodic housekeeping.
    private static int sweepTimer;

    //Last shader state told to the server — sent only on change.
    private static boolean lastSentShader;

    private static void onLoggingOut() {
        PlayerCanvasTextures.releaseAll();
        PropCanvasTextures.releaseAll();
        ItemCanvasTextures.releaseAll();
        FreeCam.disable();
        ArenaView.clear();
        ArenaPreviews.clear();
        ArenaMenu.reset();
        RoomMenu.current = null;
        RoundBar.clear();
        WhistleTimer.clear();
        // Reset to false, so after reconnecting the server is told only if shaders are on.
        lastSentShader = false;
    }

    /**
     * Fills the avatar render state with body paint, block/prop disguises, poses,
     * lock rotation and tilt, and hides vanilla overlays covered by chameleon armor.
     */
    public static void applyRenderState(Player player,
            AvatarRenderState state) {

        //The shotgun is held like a drawn bow.
        if (player.getMainHandItem().is(MecchaItems.SHOTGUN.get()))
            state.rightArmPose = HumanoidModel.ArmPose.BOW_AND_ARROW;

        // Each set bit marks a body part covered by chameleon armor. A zero mask skips everything
        // after the pose and tilt steps, so that player keeps the vanilla shadow, name tag and
        // overlay layers.
        int mask = ChameleonArmor.coverageMask(player);
        // The locally held canvas is used before the synced attachment. The attachment is used
        // only when no local one exists.
        BodyCanvas canvas = BodyPaint.localCanvas(player.getUUID()); //my own, optimistic
        if (canvas == null) canvas = Services.PLATFORM.get(player, PaintAttachments.BODY_CANVAS);
        EntityRenderStateExtension.set(state, BodyPaintRenderData.KEY, new BodyCanvasData(player.getUUID(), canvas, mask));
        //Hidden parts apply only to my own avatar while painting or in free cam.
        if (player == Minecraft.getInstance().player
                && ClientPaintState.hiddenParts() != 0
                && (WorldBrush.paintMode() || FreeCam.active()))
            EntityRenderStateExtension.set(state, BodyPaintRenderData.HIDDEN_KEY, ClientPaintState.hiddenParts());

        //Block disguise: held items are cleared so they don't render out of the cube.
        boolean isLocal = player == Minecraft.getInstance().player;
        boolean posePreview = PoseAvatarPreview.active() && isLocal;
        boolean propPreview = PropAvatarPreview.active() && isLocal;
        boolean blockForm;
        // A prop preview always suppresses block form.
        if (propPreview) blockForm = false;
        else if (posePreview)
            blockForm = PoseAvatarPreview.pose() == 8; //pose previews own their form
        else blockForm = Services.PLATFORM.get(player, PaintAttachments.BLOCK_FORM);
        if (blockForm) {
            EntityRenderStateExtension.set(state, BodyPaintRenderData.BLOCK_KEY, Boolean.TRUE);
            EntityRenderStateExtension.set(state, BodyPaintRenderData.BLOCK_SHAPE_KEY,
                    Services.PLATFORM.get(player, PaintAttachments.BLOCK_SHAPE));
            state.rightHandItemState.clear();
            state.leftHandItemState.clear();
        }
        //Prop disguise: the prop canvas replaces the body canvas.
        int propIdx = propPreview ? PropAvatarPreview.prop()
                : posePreview ? -1 : Services.PLATFORM.get(player, PaintAttachments.PROP).intValue();
        if (propIdx >= 0) {
            BodyCanvas propTex = BodyPaint.localPropCanvas(player.getUUID());
            if (propTex == null) propTex = Services.PLATFORM.get(player, PaintAttachments.PROP_CANVAS);
            // A mask of -1 sets every bit, so the whole prop counts as covered. This replaces the
            // body canvas entry set above.
            EntityRenderStateExtension.set(state, BodyPaintRenderData.KEY,
                    new BodyCanvasData(player.getUUID(), propTex, -1));
            EntityRenderStateExtension.set(state, BodyPaintRenderData.PROP_KEY, propIdx);
            //The preview's variant wins over the synced attachment.
            EntityRenderStateExtension.set(state, BodyPaintRenderData.PROP_VARIANT_KEY,
                    propPreview ? PropAvatarPreview.variant()
                    : Services.PLATFORM.get(player, PaintAttachments.PROP_VARIANT));
            state.rightHandItemState.clear();
            state.leftHandItemState.clear();
            // Crouching is cleared so the prop is not drawn in a crouch.
            state.isCrouching = false;
            if (!PropShapes.followsLook(propIdx)) {
                //Props that don't follow the look keep a fixed orientation.
                state.bodyRot = 0f;
                state.yRot = 0f;
                state.xRot = 0f;
            }
        }
        boolean mine = PoseAvatarPreview.active() && player == Minecraft.getInstance().player;
        boolean poseCam = mine || Services.PLATFORM.get(player, PaintAttachments.POSING);
        if (poseCam) {
            int pose = mine ? PoseAvatarPreview.pose() : Services.PLATFORM.get(player, PaintAttachments.POSE).intValue();
            // Only other players' poses pass the gate. The local preview shows whatever pose is
            // chosen.
            if (!mine) pose = DonorFeatures.gatePose(player.getUUID(), pose);
            // The lock is ignored for the local preview, so its rotation and shadow stay live.
            boolean locked = !mine && Services.PLATFORM.get(player, PaintAttachments.LOCKED);
            EntityRenderStateExtension.set(state, BodyPaintRenderData.POSE_KEY, new PoseRenderData(true, pose));
            if (pose == -1) {
                //Frozen frame: replay the captured animation state.
                FrozenFrame frame = Services.PLATFORM.get(player, PaintAttachments.FROZEN_FRAME);
                state.walkAnimationPos = frame.walkPos();
                state.walkAnimationSpeed = frame.walkSpeed();
                state.ageInTicks = frame.age();
                if (locked) {
                    float lockYaw = RotateGizmo.renderYaw(player, Services.PLATFORM.get(player, PaintAttachments.LOCK_YAW).floatValue());
                    state.bodyRot = lockYaw;
                    // Worked example: headYaw 170 with lockYaw -170 gives 340, which wraps to -20,
                    // so the head turns 20 degrees from the locked body.
                    state.yRot = Mth.wrapDegrees(frame.headYaw() - lockYaw); //head relative to the locked body
                    state.xRot = frame.pitch();
                    // A locked, posed player casts no shadow.
                    state.shadowRadius = 0f;
                }
            } else {
                //still frame
                state.walkAnimationSpeed = 0f;
                state.walkAnimationPos = 0f;
                state.ageInTicks = 0f;
                // Pose index 3 is drawn crouching. Every other still pose is drawn standing.
                state.isCrouching = pose == 3;
                if (locked) {
                    float yaw = RotateGizmo.renderYaw(player, Services.PLATFORM.get(player, PaintAttachments.LOCK_YAW).floatValue());
                    state.bodyRot = yaw;
                    state.yRot = yaw;
                    state.xRot = 0f;
                    state.shadowRadius = 0f;
                }
            }
        }
        //The bodywide tilt of a locked player.
        if (!mine && Services.PLATFORM.get(player, PaintAttachments.LOCKED)) {
            float tiltPitch = RotateGizmo.renderPitch(player, Services.PLATFORM.get(player, PaintAttachments.LOCK_PITCH).floatValue());
            float tiltRoll = RotateGizmo.renderRoll(player, Services.PLATFORM.get(player, PaintAttachments.LOCK_ROLL).floatValue());
            if (tiltPitch != 0f || tiltRoll != 0f)
                EntityRenderStateExtension.set(state, BodyPaintRenderData.TILT_KEY, new TiltRenderData(tiltPitch, tiltRoll));
        }

        if (mask == 0) return;

        //Full coverage hides the shadow when the setting is on.
        if (mask == ChameleonArmor.ALL_MASK && ClientGlobalSettings.shadowHiding)
            state.shadowRadius = 0f;

        //Name hiding for players on the meccha_np team, unless the local player sees all names.
        Team team = player.getTeam();
        // The team name must match exactly, including case.
        boolean onHideTeam = team != null && "meccha_np".equals(team.getName());
        if (ClientGlobalSettings.nametagHiding && onHideTeam
                && !RoomMenu.localSeesAllNames()) {
            // Both the name and the score line are removed.
            state.nameTag = null;
            state.scoreText = null;
        }
        //Covered body parts hide their vanilla overlay layers.
        if (isOn(mask, BodyPart.HEAD)) {
            state.showHat = false;
            state.showExtraEars = false;
        }
        if (isOn(mask, BodyPart.BODY)) {
            state.showJacket = false;
            state.showCape = false;
        }
        if (isOn(mask, BodyPart.LEFT_ARM)) state.showLeftSleeve = false;
        if (isOn(mask, BodyPart.RIGHT_ARM)) state.showRightSleeve = false;
        //Either part of a leg hides that leg's pants layer.
        if (isOn(mask, BodyPart.LEFT_LEG) || isOn(mask, BodyPart.LEFT_LEG_LOWER))
            state.showLeftPants = false;
        if (isOn(mask, BodyPart.RIGHT_LEG) || isOn(mask, BodyPart.RIGHT_LEG_LOWER))
            state.showRightPants = false;
    }

    private static boolean isOn(int mask, BodyPart part) {
        // Bit positions follow BodyPart ordinals: ordinal 3 tests bit 8. Reordering the enum
        // changes what stored masks mean. Java masks the shift to five bits, so an ordinal of 32
        // would test bit 1 again.
        return (mask & (1 << part.ordinal())) != 0;
    }

    /** How far a posed model sinks below its origin, scaled with the model. */
    public static float floorOffset(AvatarRenderState state) {
        PoseRenderData pose = EntityRenderStateExtension.get(state, BodyPaintRenderData.POSE_KEY);
        if (pose == null || !pose.posed()) return 0f;
        // Negative poses have no entry to look up and sink by nothing. Worked example: floorY 0.5
        // at scale 0.9 gives 0.45.
        float base = pose.pose() < 0 ? 0f : PoseDefs.def(pose.pose()).floorY();
        return base * state.scale;
    }
}
