// The Fabric loader of the stand-in host: reads each fabric.mod.json on the class path, builds and runs the entrypoints, and fires the fabric-api callbacks where the game would.
package standin.fabric;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.ClassScan;
import mezz.jei.api.IModPlugin;

import standin.Hooks;
import standin.Net;
import standin.mixin.MixinLoader;

/**
 * Fabric Loader and the parts of Fabric API that hook into the game, for the stand-in host. Each
 * {@code fabric.mod.json} on the class path is a mod (those for the other side are skipped); its
 * entrypoints are kept by key: {@code main} runs on both sides, then {@code client} on a client or
 * {@code server} on a dedicated server; any other key (such as {@code jei_mod_plugin}) is built
 * when someone asks {@code FabricLoader.getEntrypoints} for it. The mixin configs a mod lists for
 * this side are handed to Mixin first, by the start ({@link Mixins}). On a client the client callbacks
 * fire too: client ticks, joining and leaving the server, tooltips, the HUD elements, and the render
 * layers of the entity renderers as they are built.
 */
public final class FabricLoaderImpl implements Hooks {
    private static final Logger LOGGER = LoggerFactory.getLogger(FabricLoaderImpl.class);
    private static FabricLoaderImpl loaded;

    private final EnvType environment;
    private final List<FabricMod> mods = new ArrayList<>();
    /** Built entrypoint objects by their definition, so one class serving two keys is built once. */
    private final Map<String, Object> instances = new HashMap<>();

    private FabricLoaderImpl(EnvType environment) { this.environment = environment; }

    /** Loads every mod once for this process, on the given side, installs the Fabric hooks and runs the entrypoints. */
    public static synchronized FabricLoaderImpl load(EnvType environment) {
        if (loaded == null) {
            loaded = new FabricLoaderImpl(environment);
            Hooks.install(loaded);
            loaded.loadMods();
            loaded.runEntrypoints();
            if (environment == EnvType.CLIENT) loaded.buildRenderers(Minecraft.getInstance());
        }
        return loaded;
    }

    /** The loader of this process, or null before a Fabric start loaded it. */
    public static FabricLoaderImpl get() { return loaded; }

    public List<ModContainer> mods() { return List.copyOf(mods); }

    /** One mod: what its fabric.mod.json says, and the roots its files are in. */
    public record FabricMod(String id, String version, String name, String description, String type,
                            Map<String, List<String>> entrypoints, List<String> mixins, List<Path> roots)
            implements ModContainer, ModMetadata {
        @Override public ModMetadata getMetadata() { return this; }
        @Override public String getId() { return id; }
        @Override public Version getVersion() { return Version.parse(version); }
    }

    private void loadMods() {
        ClassLoader cl = getClass().getClassLoader();
        try {
            Enumeration<URL> files = cl.getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                URL url = files.nextElement();
                JsonObject json;
                try (InputStream in = url.openStream()) {
                    json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
                if (!Mixins.takes(json, environment)) continue;
                String id = json.get("id").getAsString();
                Map<String, List<String>> entrypoints = new LinkedHashMap<>();
                if (json.get("entrypoints") instanceof JsonObject eps) {
                    for (Map.Entry<String, JsonElement> e : eps.entrySet()) {
                        List<String> defs = new ArrayList<>();
                        for (JsonElement d : e.getValue().getAsJsonArray()) {
                            defs.add(d.isJsonObject() ? d.getAsJsonObject().get("value").getAsString() : d.getAsString());
                        }
                        entrypoints.put(e.getKey(), List.copyOf(defs));
                    }
                }
                List<String> mixins = Mixins.of(json, environment);
                Set<Path> roots = new LinkedHashSet<>();
                roots.add(ClassScan.rootOf(url, "fabric.mod.json"));
                // A loader module that holds only resources: the entrypoint classes sit in the common code beside it.
                for (List<String> defs : entrypoints.values()) for (String def : defs) {
                    Path root = classRoot(cl, def.contains("::") ? def.substring(0, def.indexOf("::")) : def);
                    if (root != null) roots.add(root);
                }
                FabricMod mod = new FabricMod(id, json.has("version") ? json.get("version").getAsString() : "0",
                        json.has("name") ? json.get("name").getAsString() : id,
                        json.has("description") ? json.get("description").getAsString() : "", "fabric",
                        Map.copyOf(entrypoints), List.copyOf(mixins), List.copyOf(roots));
                mods.add(mod);
                for (Path root : roots) Net.indexPayloads(ClassScan.scan(root).payloads());
                LOGGER.info("Loaded Fabric mod {} {} (entrypoints {}; mixins {})", id, mod.version(), entrypoints.keySet(), mixins);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The console builds payloads by their id: those of every project root (not a library), the mods' first.
        for (Path root : ClassScan.roots(cl)) if (!ClassScan.isLibrary(root)) Net.indexPayloads(ClassScan.scan(root).payloads());
    }

    /**
     * The mixin configs the mods list for a side, handed to Mixin by the start (or, in tests, before the test
     * classes load) before the loader, whose classes name the game's, or the game loads a class they target.
     */
    public static final class Mixins {
        public static void apply(boolean client) {
            EnvType environment = client ? EnvType.CLIENT : EnvType.SERVER;
            try {
                Enumeration<URL> files = Mixins.class.getClassLoader().getResources("fabric.mod.json");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        if (takes(json, environment)) MixinLoader.apply(client, of(json, environment));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** The configs of a fabric.mod.json's "mixins": a name, or an object with its config and environment. */
        static List<String> of(JsonObject json, EnvType environment) {
            List<String> mixins = new ArrayList<>();
            if (json.get("mixins") instanceof JsonArray list) {
                for (JsonElement m : list) {
                    if (!m.isJsonObject()) mixins.add(m.getAsString());
                    else if (takes(m.getAsJsonObject(), environment)) {
                        mixins.add(m.getAsJsonObject().get("config").getAsString());
                    }
                }
            }
            return mixins;
        }

        /** Whether an entry with an optional "environment" ("*", "client" or "server") takes in this side. */
        static boolean takes(JsonObject entry, EnvType environment) {
            String env = entry.has("environment") ? entry.get("environment").getAsString() : "*";
            return env.equals("*") || env.equalsIgnoreCase(environment.name());
        }

        private Mixins() {}
    }

    /** The folder or jar a class is in, or null when it cannot be found. */
    private static Path classRoot(ClassLoader cl, String className) {
        try {
            var source = Class.forName(className, false, cl).getProtectionDomain().getCodeSource();
            return source == null ? null : Path.of(source.getLocation().toURI());
        } catch (ClassNotFoundException | LinkageError | URISyntaxException e) {
            return null;
        }
    }

    /** Fabric's order: every mod's "main", then every mod's "client" (on a client) or "server" (on a dedicated server). */
    private void runEntrypoints() {
        for (ModInitializer m : entrypointObjects("main", ModInitializer.class)) m.onInitialize();
        if (environment == EnvType.CLIENT) {
            for (ClientModInitializer m : entrypointObjects("client", ClientModInitializer.class)) m.onInitializeClient();
        } else {
            for (DedicatedServerModInitializer m : entrypointObjects("server", DedicatedServerModInitializer.class)) m.onInitializeServer();
        }
    }

    /**
     * The client's entity renderers are built as its resources load, after the entrypoints ran: each living one
     * goes through the render-layer callback, whose helper adds the layers to it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void buildRenderers(Minecraft mc) {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        for (AvatarRenderer<AbstractClientPlayer> renderer : mc.getEntityRenderDispatcher().playerRenderers().values()) {
            LivingEntityRenderLayerRegistrationCallback.EVENT.invoker().registerRenderLayers(EntityType.PLAYER, renderer,
                    layer -> renderer.addLayer((RenderLayer) layer), context);
        }
    }

    private <T> List<T> entrypointObjects(String key, Class<T> type) {
        return entrypoints(key, type).stream().map(EntrypointContainer::getEntrypoint).toList();
    }

    /** The entrypoints of every mod under the key, built (once each) as the type. */
    public synchronized <T> List<EntrypointContainer<T>> entrypoints(String key, Class<T> type) {
        List<EntrypointContainer<T>> out = new ArrayList<>();
        for (FabricMod mod : mods) {
            for (String def : mod.entrypoints().getOrDefault(key, List.of())) {
                String cacheKey = def + " as " + type.getName();
                Object o = instances.get(cacheKey);
                if (o == null) {
                    o = build(mod, key, def, type);
                    instances.put(cacheKey, o);
                }
                T built = type.cast(o);
                out.add(new EntrypointContainer<>() {
                    @Override public T getEntrypoint() { return built; }
                });
            }
        }
        return out;
    }

    /** As Fabric's default language adapter: "Class" (a new instance), "Class::field" (its value) or "Class::method" (as the type). */
    private Object build(FabricMod mod, String key, String def, Class<?> type) {
        ClassLoader cl = getClass().getClassLoader();
        try {
            int sep = def.indexOf("::");
            Class<?> c = Class.forName(sep < 0 ? def : def.substring(0, sep), true, cl);
            if (sep < 0) {
                Object o = instances.get(c.getName());
                if (o == null) {
                    o = c.getDeclaredConstructor().newInstance();
                    instances.put(c.getName(), o);
                }
                return type.cast(o);
            }
            String member = def.substring(sep + 2);
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(member) && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return type.cast(f.get(null));
                }
            }
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(member)) continue;
                m.setAccessible(true);
                Object target = Modifier.isStatic(m.getModifiers()) ? null : c.getDeclaredConstructor().newInstance();
                return Proxy.newProxyInstance(cl, new Class<?>[]{type}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return switch (method.getName()) {
                            case "equals" -> proxy == args[0];
                            case "hashCode" -> System.identityHashCode(proxy);
                            default -> def;
                        };
                    }
                    return m.invoke(target, args);
                });
            }
            throw new NoSuchFieldException(member);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Entrypoint " + def + " of mod " + mod.id() + " (" + key + ") failed", e.getCause());
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            throw new IllegalStateException("Could not build entrypoint " + def + " of mod " + mod.id() + " (" + key + ")", e);
        }
    }

    // Fabric API's hooks into the game.

    @Override public void serverStarting(MinecraftServer server) { ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server); }
    @Override public void serverStarted(MinecraftServer server) { ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server); }
    @Override public void serverStopping(MinecraftServer server) { ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server); }
    @Override public void serverStopped(MinecraftServer server) { ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server); }

    @Override
    public void serverTick(MinecraftServer server, boolean post) {
        if (post) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        else ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(server);
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, CommandBuildContext.simple(RegistryAccess.BUILT_IN),
                environment == EnvType.SERVER ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED);
    }

    /** The configuration phase: the gate of BEFORE_CONFIGURE, then CONFIGURE for a client still connected. */
    @Override
    public void configureConnection(ServerConfigurationPacketListenerImpl connection) {
        ServerConfigurationConnectionEvents.BEFORE_CONFIGURE.invoker().onSendConfiguration(connection, connection.getServer());
        if (!connection.isDisconnected()) ServerConfigurationConnectionEvents.CONFIGURE.invoker().onSendConfiguration(connection, connection.getServer());
    }

    @Override
    public void playerLoggedIn(ServerPlayer player) {
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, ServerPlayNetworking.sender(player), player.getServer());
    }

    @Override
    public void playerLoggedOut(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, player.getServer());
    }

    @Override
    public boolean attackEntity(Player player, Entity target) {
        return AttackEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, target, new EntityHitResult(target))
                != InteractionResult.PASS;
    }

    @Override
    public boolean entityInteractSpecific(Player player, Entity target, Vec3 location, InteractionHand hand) {
        EntityHitResult hit = new EntityHitResult(target, location.add(target.position()));
        return UseEntityCallback.EVENT.invoker().interact(player, player.level(), hand, target, hit) != InteractionResult.PASS;
    }

    @Override
    public boolean entityInteract(Player player, Entity target, InteractionHand hand) {
        return UseEntityCallback.EVENT.invoker().interact(player, player.level(), hand, target, null) != InteractionResult.PASS;
    }

    @Override
    public boolean rightClickBlock(Player player, InteractionHand hand, BlockHitResult hit) {
        return UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit) != InteractionResult.PASS;
    }

    @Override
    public boolean rightClickItem(Player player, InteractionHand hand) {
        return UseItemCallback.EVENT.invoker().interact(player, player.level(), hand) != InteractionResult.PASS;
    }

    @Override
    public boolean leftClickBlock(Player player, BlockPos pos, Direction face) {
        return AttackBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, pos, face) != InteractionResult.PASS;
    }

    // Fabric API's hooks into the client.

    @Override
    public void clientTick(boolean post) {
        if (post) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Minecraft.getInstance());
        else ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(Minecraft.getInstance());
    }

    /** The elements of HudElementRegistry, in their order (after the vanilla HUD). */
    @Override
    public void renderModHud(GuiGraphicsExtractor g, DeltaTracker deltaTracker) {
        HudElementRegistry.elements().forEach((id, element) -> element.render(g, deltaTracker));
    }

    @Override
    public void itemTooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, Player player, List<Component> lines) {
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, context, flag, lines);
    }

    @Override
    public void clientLoggedIn() {
        Minecraft mc = Minecraft.getInstance();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(mc.getConnection(), ClientPlayNetworking.getSender(), mc);
    }

    @Override
    public void clientLoggedOut() {
        Minecraft mc = Minecraft.getInstance();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.getConnection(), mc);
    }

    /** As Fabric's client hook: a result other than PASS stops the click on the client; the server hears it only when the result consumes the action. */
    @Override
    public boolean clientLeftClickBlock(Player player, BlockPos pos, Direction face) {
        InteractionResult r = AttackBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, pos, face);
        return r == InteractionResult.PASS || r.consumesAction();
    }

    @Override
    public Float livingIncomingDamage(LivingEntity entity, DamageSource source, float amount) {
        return ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(entity, source, amount) ? amount : null;
    }

    @Override
    public void livingDied(LivingEntity entity, DamageSource source) { ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(entity, source); }

    /** The stand-in revives the same player object, so it is both the old and the new player. */
    @Override
    public void playerRespawned(ServerPlayer player, boolean keepAllPlayerData) {
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, keepAllPlayerData);
    }

    @Override
    public void playerChangedDimension(ServerPlayer player, ResourceKey<Level> from, ResourceKey<Level> to) {
        MinecraftServer server = player.getServer();
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(player, server.getLevel(from), server.getLevel(to));
    }

    /** JEI finds its plugins on Fabric through the {@code jei_mod_plugin} entrypoint. */
    @Override
    public List<IModPlugin> jeiPlugins() {
        return net.fabricmc.loader.api.FabricLoader.getInstance().getEntrypoints("jei_mod_plugin", IModPlugin.class);
    }
}
