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
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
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
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import standin.Hooks;
import standin.Net;

public final class NeoForgeLoader implements Hooks {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern VERSION = Pattern.compile("(?m)^\\s*version\\s*=\\s*\"([^\"]+)\"");
    private static final byte[] MOD_DESC = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] PAYLOAD_TYPE_DESC = "Lnet/minecraft/network/protocol/common/custom/CustomPacketPayload$Type;".getBytes(StandardCharsets.UTF_8);

    private static NeoForgeLoader loaded;

    /** Mod id to its mod bus, in load order. */
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();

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

    public Map<String, IEventBus> modBuses() { return modBuses; }

    /** Posts an event on every mod bus, as the loader does for mod-bus events. */
    public void postModBus(Event event) {
        for (IEventBus bus : modBuses.values()) bus.post(event);
    }

    private void loadMods() {
        try {
            Enumeration<URL> tomls = getClass().getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                String toml;
                try (InputStream in = url.openStream()) { toml = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                List<String> payloads = new ArrayList<>();
                List<String> classes = annotatedClasses(url, payloads);
                Net.indexPayloads(payloads);
                Matcher m = MOD_ID.matcher(toml);
                Matcher v = VERSION.matcher(toml);
                while (m.find()) {
                    String version = v.find() ? v.group(1) : "0";
                    constructMod(m.group(1), version, classes);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) postModBus(new RegisterEvent(registry));
        postModBus(new RegisterEvent(NeoForgeRegistries.ATTACHMENT_TYPES));
        postModBus(new RegisterPayloadHandlersEvent());
        for (var id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            postModBus(new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id), tab));
        }
        if (FMLEnvironment.dist == Dist.CLIENT) postModBus(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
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

    /**
     * The classes under the toml's class-path root that carry @Mod or @EventBusSubscriber, found in their bytes;
     * those that name a payload type go into {@code payloads}.
     */
    private static List<String> annotatedClasses(URL toml, List<String> payloads) throws IOException {
        List<String> out = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile();
            for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
                if (!e.getName().endsWith(".class")) continue;
                try (InputStream in = jar.getInputStream(e)) {
                    sort(in.readAllBytes(), e.getName(), out, payloads);
                }
            }
            return out;
        }
        Path root;
        try {
            root = Path.of(toml.toURI()).getParent().getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (p.toString().endsWith(".class")) sort(Files.readAllBytes(p), root.relativize(p).toString().replace('\\', '/'), out, payloads);
            }
        }
        return out;
    }

    private static void sort(byte[] bytes, String path, List<String> annotated, List<String> payloads) {
        String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        if (contains(bytes, MOD_DESC) || contains(bytes, SUBSCRIBER_DESC)) annotated.add(name);
        if (contains(bytes, PAYLOAD_TYPE_DESC)) payloads.add(name);
    }

    private static boolean contains(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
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
        if (post) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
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
}
