// Stand-in for Minecraft's MinecraftServer: levels, players, game rules, commands and the tick.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;

import standin.DataPack;
import standin.Hooks;
import standin.Out;

public class MinecraftServer implements CommandSource {
    private final Path serverDirectory;
    private final boolean dedicated;
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    /** Work handed to the server thread, from any thread. */
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private ServerAdvancementManager advancements;
    private RecipeManager recipes;
    private int tickCount;
    /** The thread the server runs on: the one that made it. */
    private final Thread serverThread = Thread.currentThread();

    public MinecraftServer(Path serverDirectory, boolean dedicated) {
        this.serverDirectory = serverDirectory;
        this.dedicated = dedicated;
        // The game makes the world folder as it loads the level; the mods save into it.
        try {
            java.nio.file.Files.createDirectories(serverDirectory.resolve("world"));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, 63));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, null));
        addDataPackDimensions();
    }

    /**
     * The data packs' dimensions (data/<ns>/dimension/*.json) with the height of their dimension
     * type; a flat generator with layers gets a floor, one without is void.
     */
    private void addDataPackDimensions() {
        Map<ResourceLocation, JsonElement> types = DataPack.json("dimension_type");
        for (Map.Entry<ResourceLocation, JsonElement> e : DataPack.json("dimension").entrySet()) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, e.getKey());
            if (levels.containsKey(key)) continue;
            JsonObject dim = e.getValue().getAsJsonObject();
            int minY = -64, height = 384;
            JsonElement type = dim.has("type") ? types.get(ResourceLocation.parse(dim.get("type").getAsString())) : null;
            if (type != null && type.isJsonObject()) {
                JsonObject t = type.getAsJsonObject();
                if (t.has("min_y")) minY = t.get("min_y").getAsInt();
                if (t.has("height")) height = t.get("height").getAsInt();
            }
            Integer floor = null;
            if (dim.has("generator") && dim.getAsJsonObject("generator").get("settings") instanceof JsonObject settings
                    && settings.get("layers") instanceof com.google.gson.JsonArray layers && !layers.isEmpty()) {
                int total = 0;
                for (JsonElement l : layers) total += l.getAsJsonObject().has("height") ? l.getAsJsonObject().get("height").getAsInt() : 1;
                floor = minY + total - 1;
            }
            levels.put(key, new ServerLevel(this, key, floor, minY, height));
        }
    }

    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public Commands getCommands() { return commands; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public int getTickCount() { return tickCount; }
    public Path getServerDirectory() { return serverDirectory; }
    /** The world's saved settings: the world folder's name. */
    public WorldData getWorldData() { return () -> "world"; }
    /** The world folder is "world" in the server folder. */
    public Path getWorldPath(LevelResource resource) { return serverDirectory.resolve("world").resolve(resource.id()).normalize(); }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }

    /** The data packs' advancements, read when first asked for. */
    public synchronized ServerAdvancementManager getAdvancements() {
        if (advancements == null) advancements = new ServerAdvancementManager();
        return advancements;
    }

    /** The data packs' recipes, read when first asked for (after the mods registered their serializers). */
    public synchronized RecipeManager getRecipeManager() {
        if (recipes == null) {
            recipes = new RecipeManager();
            recipes.load();
        }
        return recipes;
    }
    public boolean isDedicatedServer() { return dedicated; }

    /** Operators get level 4, everyone else 0, as on a default server. */
    public int getProfilePermissions(GameProfile profile) { return playerList.isOp(profile) ? 4 : 0; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.ZERO, overworld(), 4, "Server", Component.literal("Server"), this, null);
    }

    @Override public void sendSystemMessage(Component message) { Out.line("[console] " + message.getString()); }

    /** Runs the work at once on the server's own thread (as the game's event loop does); from another thread, queues it for the end of the current tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }

    public void tickServer() {
        tickCount++;
        Hooks.get().serverTick(this, false);
        for (ServerLevel level : levels.values()) level.tick();
        Hooks.get().serverTick(this, true);
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
