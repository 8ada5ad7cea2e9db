// The NeoForge stand-in loader: reads each META-INF/neoforge.mods.toml on the class path, builds each @Mod class
// with its mod bus and container, registers the @EventBusSubscriber classes, posts the registration events, and
// posts the game events where Minecraft's NeoForge patches do.
package standin.neoforge;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CustomClickActionEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.ClassScan;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;

import standin.Hooks;
import standin.Net;
import standin.mixin.MixinLoader;

public final class NeoForgeLoader implements Hooks {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern VERSION = Pattern.compile("(?m)^\\s*version\\s*=\\s*\"([^\"]+)\"");
    private static final byte[] MOD_DESC = ClassScan.descriptor("net.neoforged.fml.common.Mod");
    private static final byte[] SUBSCRIBER_DESC = ClassScan.descriptor("net.neoforged.fml.common.EventBusSubscriber");
    private static final byte[] JEI_PLUGIN_DESC = ClassScan.descriptor("mezz.jei.api.JeiPlugin");
    private static final Logger LOGGER = LoggerFactory.getLogger(NeoForgeLoader.class);

    private static NeoForgeLoader loaded;

    /** Mod id to its mod bus, in load order. */
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    private final Map<Path, ClassScan.Result> scans = new HashMap<>();
    /** On a client: the HUD layers and item decorators the mods registered (their mod-bus events, kept). */
    private final RegisterGuiLayersEvent guiLayers = new RegisterGuiLayersEvent();
    private final RegisterItemDecorationsEvent itemDecorations = new RegisterItemDecorationsEvent();

    private NeoForgeLoader() {}

    /** Loads every mod once for this process, on the given side, and installs the NeoForge hooks. */
    public static synchronized NeoForgeLoader load(Dist dist) {
        if (loaded == null) {
            FMLEnvironment.dist = dist;
            loaded = new NeoForgeLoader();
            Hooks.install(loaded);
            loaded.loadMods();
        }
        return loaded;
    }

    /** Posts an event on every mod bus, as the loader does for mod-bus events. */
    public void postModBus(Event event) {
        for (IEventBus bus : modBuses.values()) bus.post(event);
    }

    private void loadMods() {
        ClassLoader cl = getClass().getClassLoader();
        List<Path> tomlRoots = ClassScan.rootsOf(cl, "META-INF/neoforge.mods.toml");
        Set<Path> metadataRoots = new HashSet<>(tomlRoots);
        metadataRoots.addAll(ClassScan.rootsOf(cl, "fabric.mod.json"));
        try {
            Enumeration<URL> tomls = cl.getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                String toml;
                try (InputStream in = url.openStream()) { toml = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                Path root = ClassScan.rootOf(url, "META-INF/neoforge.mods.toml");
                List<ClassScan.Result> parts = new ArrayList<>(List.of(scan(root)));
                Map<String, String> mods = modsOf(toml);
                for (String modId : mods.keySet()) {
                    if (modClassIn(parts, modId)) continue;
                    // A loader module that holds only resources: its mod's classes are in a root of common
                    // code beside it, as a MultiLoader jar bundles them (not a library, no metadata of its own).
                    for (Path other : ClassScan.roots(cl)) {
                        if (metadataRoots.contains(other) || ClassScan.isLibrary(other)) continue;
                        ClassScan.Result r = scan(other);
                        if (modClassIn(List.of(r), modId) && !parts.contains(r)) parts.add(r);
                    }
                    if (!modClassIn(parts, modId)) LOGGER.warn("No @Mod class found for mod {} (its mods.toml is in {})", modId, root);
                }
                List<String> classes = new ArrayList<>();
                for (ClassScan.Result r : parts) {
                    classes.addAll(r.matching());
                    Net.indexPayloads(r.payloads());
                }
                mods.forEach((modId, version) -> constructMod(modId, version, classes));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The console builds payloads by their id: those of every project root (not a library), the mods' first.
        for (Path root : ClassScan.roots(cl)) if (!ClassScan.isLibrary(root)) Net.indexPayloads(scan(root).payloads());
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) postModBus(new RegisterEvent(registry));
        postModBus(new RegisterEvent(NeoForgeRegistries.ATTACHMENT_TYPES));
        postModBus(new RegisterPayloadHandlersEvent());
        for (var id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            postModBus(new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id), tab));
        }
        if (FMLEnvironment.dist == Dist.CLIENT) loadClient(Minecraft.getInstance());
    }

    /**
     * The client's mod-bus events, as the client posts them while it starts: key mappings, HUD layers, item
     * decorators, then (as the resources load and the entity renderers are built) the renderers' layers.
     */
    private void loadClient(Minecraft mc) {
        postModBus(new RegisterKeyMappingsEvent(mc.options));
        postModBus(guiLayers);
        postModBus(itemDecorations);
        EntityRenderDispatcher renderers = mc.getEntityRenderDispatcher();
        postModBus(new EntityRenderersEvent.AddLayers(new LinkedHashMap<>(renderers.renderers()), new LinkedHashMap<>(renderers.playerRenderers())));
    }

    /** The mod id and version of each [[mods]] table of a mods.toml (a dependency's modId is not a mod). */
    private static Map<String, String> modsOf(String toml) {
        Map<String, String> mods = new LinkedHashMap<>();
        for (String table : Mixins.tables(toml, "mods")) {
            Matcher m = MOD_ID.matcher(table);
            Matcher v = VERSION.matcher(table);
            if (m.find()) mods.put(m.group(1), v.find() ? v.group(1) : "0");
        }
        return mods;
    }

    /**
     * The config of each [[mixins]] table of every mods.toml, handed to Mixin for a side by the start (or, in
     * tests, before the test classes load) before the loader, whose classes name the game's, or the game loads
     * a class they target.
     */
    public static final class Mixins {
        private static final Pattern CONFIG = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"");

        public static void apply(boolean client) {
            List<String> configs = new ArrayList<>();
            try {
                Enumeration<URL> tomls = Mixins.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
                while (tomls.hasMoreElements()) {
                    try (InputStream in = tomls.nextElement().openStream()) {
                        for (String table : tables(new String(in.readAllBytes(), StandardCharsets.UTF_8), "mixins")) {
                            Matcher m = CONFIG.matcher(table);
                            if (m.find()) configs.add(m.group(1));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            MixinLoader.apply(client, configs);
        }

        /** The [[name]] tables of a mods.toml (here, apart from the loader, whose classes name the game's). */
        static List<String> tables(String toml, String name) {
            List<String> out = new ArrayList<>();
            for (String table : toml.split("(?m)^\\s*\\[")) if (table.startsWith("[" + name + "]]")) out.add(table);
            return out;
        }

        private Mixins() {}
    }

    /** The classes of a root that carry @Mod or @EventBusSubscriber, and its payload classes; each root is read once. */
    private ClassScan.Result scan(Path root) { return scans.computeIfAbsent(root, r -> ClassScan.scan(r, MOD_DESC, SUBSCRIBER_DESC, JEI_PLUGIN_DESC)); }

    /** JEI finds its plugins on NeoForge by their @JeiPlugin annotation, in the mods' classes. */
    @Override
    public List<IModPlugin> jeiPlugins() {
        List<IModPlugin> out = new ArrayList<>();
        for (ClassScan.Result r : scans.values()) {
            for (String name : r.matching()) {
                try {
                    Class<?> c = Class.forName(name, false, getClass().getClassLoader());
                    if (c.isAnnotationPresent(JeiPlugin.class)) out.add((IModPlugin) c.getConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not build the JEI plugin " + name, e);
                }
            }
        }
        return out;
    }

    /** Whether one of the scanned classes is the @Mod class of the mod. */
    private boolean modClassIn(List<ClassScan.Result> parts, String modId) {
        for (ClassScan.Result r : parts) {
            for (String name : r.matching()) {
                try {
                    Mod mod = Class.forName(name, false, getClass().getClassLoader()).getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) return true;
                } catch (ClassNotFoundException | LinkageError e) {
                    // not loadable here: not the mod's class
                }
            }
        }
        return false;
    }

    private void constructMod(String modId, String version, List<String> classes) {
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, version);
        ModList.get().add(container);
        modBuses.put(modId, modBus);
        try {
            for (String name : classes) {
                Class<?> c = Class.forName(name, false, getClass().getClassLoader());
                Mod mod = c.getAnnotation(Mod.class);
                if (mod == null || !mod.value().equals(modId) || !Arrays.asList(mod.dist()).contains(FMLEnvironment.dist)) continue;
                // NeoForge's mod container requires a mod class with exactly one public
                // constructor and rejects any constructor parameter it cannot supply. This stub
                // takes whichever public constructor comes first and passes null for any parameter
                // that is not IEventBus, ModContainer or Dist.
                Constructor<?> ctor = c.getConstructors()[0];
                Object[] args = new Object[ctor.getParameterCount()];
                Class<?>[] types = ctor.getParameterTypes();
                for (int i = 0; i < args.length; i++) {
                    args[i] = types[i] == IEventBus.class ? modBus : types[i] == ModContainer.class ? container
                            : types[i] == Dist.class ? FMLEnvironment.dist : null;
                }
                ctor.newInstance(args);
            }
            for (String name : classes) {
                Class<?> c = Class.forName(name, false, getClass().getClassLoader());
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))
                        || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load mod " + modId, e);
        }
    }

    private static boolean cancelled(Event e) {
        NeoForge.EVENT_BUS.post(e);
        return e instanceof ICancellableEvent c && c.isCanceled();
    }

    @Override public void serverStarting(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStartingEvent(server)); }
    @Override public void serverStarted(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStartedEvent(server)); }
    @Override public void serverStopping(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server)); }
    @Override public void serverStopped(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server)); }

    @Override
    public void serverTick(MinecraftServer server, boolean post) {
        NeoForge.EVENT_BUS.post(post ? new ServerTickEvent.Post(server) : new ServerTickEvent.Pre(server));
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    @Override public void playerLoggedIn(ServerPlayer player) { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)); }
    @Override public void playerLoggedOut(ServerPlayer player) { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); }
    @Override public boolean entityJoinLevel(Entity entity, Level level) { return cancelled(new EntityJoinLevelEvent(entity, level)); }
    @Override public boolean projectileImpact(Projectile projectile, HitResult hit) { return cancelled(new ProjectileImpactEvent(projectile, hit)); }

    @Override
    public Float livingIncomingDamage(LivingEntity entity, DamageSource source, float amount) {
        LivingIncomingDamageEvent e = new LivingIncomingDamageEvent(entity, source, amount);
        return cancelled(e) ? null : e.getAmount();
    }

    @Override public boolean livingDeath(LivingEntity entity, DamageSource source) { return cancelled(new LivingDeathEvent(entity, source)); }

    @Override
    public boolean livingDrops(LivingEntity entity, DamageSource source, List<ItemStack> drops) {
        return cancelled(new LivingDropsEvent(entity, source, drops));
    }

    @Override
    public Integer livingExperienceDrop(LivingEntity entity, Player attacker, int experience) {
        LivingExperienceDropEvent e = new LivingExperienceDropEvent(entity, attacker, experience);
        return cancelled(e) ? null : e.getDroppedExperience();
    }

    @Override public boolean pickupXp(Player player, ExperienceOrb orb) { return cancelled(new PlayerXpEvent.PickupXp(player, orb)); }
    @Override public boolean rightClickItem(Player player, InteractionHand hand) { return cancelled(new PlayerInteractEvent.RightClickItem(player, hand)); }

    @Override public void clientTick(boolean post) { NeoForge.EVENT_BUS.post(post ? new ClientTickEvent.Post() : new ClientTickEvent.Pre()); }
    @Override public boolean mouseButton(int button, int action, int modifiers) { return cancelled(new InputEvent.MouseButton.Pre(button, action, modifiers)); }
    @Override public boolean renderGuiLayer(ResourceLocation layer, GuiGraphics g) { return cancelled(new RenderGuiLayerEvent.Pre(layer, g)); }

    @Override
    public void renderGui(GuiGraphics g, boolean post) {
        // The pre-render call posts nothing in this stub. NeoForge posts RenderGuiEvent.Pre before
        // the GUI renders, and RenderGuiEvent.Post after it.
        if (post) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
    }

    /** The layers of RegisterGuiLayersEvent, in their order (above every vanilla layer). */
    @Override
    public void renderModHud(GuiGraphicsExtractor g, DeltaTracker deltaTracker) {
        guiLayers.getLayers().forEach((id, layer) -> layer.render(g, deltaTracker));
    }

    /** The decorators registered for the stack's item, in order, as NeoForge's item decorator handler runs them. */
    @Override
    public List<String> renderItemDecorations(GuiGraphicsExtractor g, Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return List.of();
        List<String> out = new ArrayList<>();
        for (IItemDecorator d : itemDecorations.getDecorators(stack.getItem())) {
            out.add(d.getClass().getSimpleName() + (d.render(g, font, stack, x, y) ? " drew" : " drew nothing"));
        }
        return out;
    }

    @Override
    public void itemTooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, Player player, List<Component> lines) {
        // The tooltip context and flag are dropped here. NeoForge's ItemTooltipEvent carries both
        // to its listeners.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines));
    }

    @Override public void clientLoggedIn() { NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn()); }
    @Override public void clientLoggedOut() { NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut()); }

    @Override
    public void registerClientCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    @Override
    public Boolean renderNameTag(Entity entity, Component content) {
        RenderNameTagEvent e = NeoForge.EVENT_BUS.post(new RenderNameTagEvent(entity, content));
        return e.canRender().isDefault() ? null : e.canRender().isTrue();
    }

    @Override
    public boolean renderPlayer(Player player, PlayerRenderer renderer, PoseStack poseStack, boolean post) {
        if (!post) return cancelled(new RenderPlayerEvent.Pre(player, renderer, poseStack));
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, renderer, poseStack));
        return false;
    }

    @Override
    public void equipmentChanged(LivingEntity entity, EquipmentSlot slot, ItemStack from, ItemStack to) {
        NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(entity, slot, from, to));
    }

    /** A cancelled event offers nothing; a result set by a listener replaces the anvil's own. */
    @Override
    public boolean anvilUpdate(AnvilMenu menu, Player player, ItemStack left, ItemStack right, String name) {
        AnvilUpdateEvent e = new AnvilUpdateEvent(left, right, name, menu.getCost(), player);
        if (cancelled(e)) {
            menu.setResult(ItemStack.EMPTY, 0, 0);
            return true;
        }
        if (e.getOutput().isEmpty()) return false;
        menu.setResult(e.getOutput(), (int) e.getXpCost(), e.getMaterialCost());
        return true;
    }

    @Override
    public boolean itemPickup(Player player, ItemEntity item) {
        return NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, item)).canPickup().isFalse();
    }

    @Override
    public void playerRespawned(ServerPlayer player, boolean keepAllPlayerData) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepAllPlayerData));
    }

    @Override
    public void playerChangedDimension(ServerPlayer player, ResourceKey<Level> from, ResourceKey<Level> to) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, to));
    }

    @Override public boolean attackEntity(Player player, Entity target) { return cancelled(new AttackEntityEvent(player, target)); }

    @Override
    public boolean entityInteractSpecific(Player player, Entity target, Vec3 location, InteractionHand hand) {
        return cancelled(new PlayerInteractEvent.EntityInteractSpecific(player, hand, target, location));
    }

    @Override
    public boolean entityInteract(Player player, Entity target, InteractionHand hand) {
        return cancelled(new PlayerInteractEvent.EntityInteract(player, hand, target));
    }

    @Override
    public boolean rightClickBlock(Player player, InteractionHand hand, BlockHitResult hit) {
        return cancelled(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
    }

    @Override
    public boolean leftClickBlock(Player player, BlockPos pos, Direction face) {
        return cancelled(new PlayerInteractEvent.LeftClickBlock(player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.START));
    }

    /** Cancelled on the client, the click does nothing there, but the server is still told (and posts the event again). */
    @Override
    public boolean clientLeftClickBlock(Player player, BlockPos pos, Direction face) {
        leftClickBlock(player, pos, face);
        return true;
    }

    @Override
    public void playerTick(Player player, boolean post) {
        NeoForge.EVENT_BUS.post(post ? new PlayerTickEvent.Post(player) : new PlayerTickEvent.Pre(player));
    }

    @Override
    public EntityDimensions entitySize(Entity entity, Pose pose, EntityDimensions oldSize, EntityDimensions newSize) {
        return NeoForge.EVENT_BUS.post(new EntityEvent.Size(entity, pose, oldSize, newSize)).getNewSize();
    }

    @Override
    public boolean customClickAction(ServerPlayer player, Identifier id, Optional<Tag> payload) {
        return cancelled(new CustomClickActionEvent(player, id, payload.orElse(null)));
    }

    /** NeoForge's channel negotiation: a vanilla client cannot join while a mod registered channels it must have. */
    @Override
    public void configureConnection(ServerConfigurationPacketListenerImpl connection) {
        Set<String> mods = new TreeSet<>();
        for (Identifier channel : PayloadRegistrar.requiredChannels()) mods.add(channel.getNamespace());
        if (!connection.moddedClient() && !mods.isEmpty()) {
            connection.disconnect(Component.literal("Incompatible client: the server's mods " + String.join(", ", mods)
                    + " need network channels this client does not have"));
        }
    }
}
