// Stand-in for Minecraft's MinecraftServer: levels, players, game rules, commands and the tick.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;

import standin.Hooks;
import standin.Out;

public class MinecraftServer implements CommandSource {
    private final Path serverDirectory;
    private final boolean dedicated;
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    public MinecraftServer(Path serverDirectory, boolean dedicated) {
        this.serverDirectory = serverDirectory;
        this.dedicated = dedicated;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, 63));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, null));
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
    public boolean isDedicatedServer() { return dedicated; }

    /** Operators get level 4, everyone else 0, as on a default server. */
    public int getProfilePermissions(GameProfile profile) { return playerList.isOp(profile) ? 4 : 0; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.ZERO, overworld(), 4, "Server", Component.literal("Server"), this, null);
    }

    @Override public void sendSystemMessage(Component message) { Out.line("[console] " + message.getString()); }

    /** Queues work for the end of the current tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer() {
        tickCount++;
        Hooks.get().serverTick(this, false);
        for (ServerLevel level : levels.values()) level.tick();
        Hooks.get().serverTick(this, true);
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
