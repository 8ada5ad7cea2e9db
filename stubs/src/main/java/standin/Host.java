// The stand-in host of every start: one server, players joined from the console, and the console's commands.
package standin;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class Host {
    public static final String HELP = String.join("\n",
            "console commands:",
            "  join <name> [op]               a player joins (as an operator with 'op')",
            "  quit <name>                    the player leaves",
            "  /<command>                     run a command as the console",
            "  <name> /<command>              run a command as that player",
            "  <name> hold <item> [count]     put an item in the player's main hand",
            "  <name> use                     right-click with the held item",
            "  <name> attack <target>         hit another player",
            "  <name> shoot [target]          fire an arrow at a player, or into the ground",
            "  <name> move <x> <y> <z>        move the player",
            "  <name> xp <amount>             an experience orb reaches the player",
            "  <name> die                     the player dies",
            "  <name> send <payload> [values] the player's client sends a payload (its id, then one value a field)",
            "  <name> info                    the player's state",
            "  tick [n]                       advance the game n ticks (default 1)",
            "  players                        who is online",
            "  help                           this text",
            "  stop                           stop the server and exit");

    protected final MinecraftServer server;
    private boolean running = true;

    protected Host(boolean dedicated) {
        server = new MinecraftServer(Path.of(System.getProperty("standin.run", "run")), dedicated);
        Net.setServer(server);
    }

    /** Starts a new server: commands are registered, then the starting and started events run. */
    public static Host start(boolean dedicated) {
        Host host = new Host(dedicated);
        host.boot();
        return host;
    }

    protected void boot() {
        Hooks.get().registerCommands(server.getCommands().getDispatcher());
        Hooks.get().serverStarting(server);
        Hooks.get().serverStarted(server);
        Out.line("[server] Done! For help, type \"help\"");
    }

    public MinecraftServer server() { return server; }

    public ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("No player named " + name);
        return p;
    }

    public ServerPlayer join(String name, boolean op) {
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), profile);
        p.setPos(0.5, 64.0, 0.5);
        if (op) server.getPlayerList().op(profile);
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    public void stop() {
        if (!running) return;
        running = false;
        Hooks.get().serverStopping(server);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) server.getPlayerList().remove(p);
        Hooks.get().serverStopped(server);
        Out.line("[server] Stopped");
    }

    public boolean running() { return running; }

    /** Reads console lines until "stop" or the end of the input. */
    public void console(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while (running && (line = reader.readLine()) != null) run(line);
        stop();
    }

    /** Runs one console line; a mistake is reported, not thrown. */
    public void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        try {
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
                return;
            }
            String[] w = line.split("\\s+");
            if (!command(w)) Out.line("[console] unknown console command: " + line + " (type help)");
        } catch (RuntimeException e) {
            Out.line("[console] error: " + e.getMessage());
        }
    }

    /** One console command split into words; false when it is not known. Client starts add their own. */
    protected boolean command(String[] w) {
        switch (w[0]) {
            case "help" -> Out.line(HELP);
            case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
            case "quit" -> server.getPlayerList().remove(player(w[1]));
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "players" -> {
                for (ServerPlayer p : server.getPlayerList().getPlayers()) Out.line("[console] " + describe(p));
            }
            case "stop" -> stop();
            default -> {
                if (w.length < 2 || server.getPlayerList().getPlayerByName(w[0]) == null) return false;
                return act(player(w[0]), Arrays.copyOfRange(w, 1, w.length));
            }
        }
        return true;
    }

    /** What a player does. */
    protected boolean act(ServerPlayer p, String[] w) {
        switch (w[0].startsWith("/") ? "/" : w[0]) {
            case "/" -> server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), String.join(" ", w));
            case "hold" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(w[1]));
                if (item == Items.AIR && !w[1].endsWith("air")) throw new IllegalArgumentException("Unknown item " + w[1]);
                p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, w.length > 2 ? Integer.parseInt(w[2]) : 1));
            }
            case "use" -> {
                if (!Hooks.get().rightClickItem(p, InteractionHand.MAIN_HAND)) {
                    var result = p.getMainHandItem().getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
                    Out.line("[" + name(p) + "] used " + p.getMainHandItem() + ": " + result);
                }
            }
            case "attack" -> player(w[1]).hurt(p.damageSources().playerAttack(p), (float) p.getAttributeValue(Attributes.ATTACK_DAMAGE));
            case "shoot" -> {
                Arrow arrow = new Arrow(EntityType.ARROW, p.level());
                arrow.setOwner(p);
                arrow.setPos(p.getEyePosition());
                if (!p.serverLevel().addFreshEntity(arrow)) return true;
                if (w.length > 1) {
                    ServerPlayer target = player(w[1]);
                    arrow.hit(new EntityHitResult(target));
                } else {
                    Vec3 ground = new Vec3(p.getX() + 3, 64.0, p.getZ());
                    arrow.hit(new BlockHitResult(ground, net.minecraft.core.Direction.UP, net.minecraft.core.BlockPos.containing(ground.x, 63, ground.z), false));
                }
            }
            case "move" -> p.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "xp" -> {
                ExperienceOrb orb = new ExperienceOrb(p.level(), p.getX(), p.getY(), p.getZ(), Integer.parseInt(w[1]));
                p.serverLevel().addFreshEntity(orb);
                orb.playerTouch(p);
                Out.line("[" + name(p) + "] experience " + p.totalExperience + (orb.isRemoved() ? "" : " (the orb is still there)"));
            }
            case "die" -> p.die(p.damageSources().genericKill());
            case "send" -> Net.sendAs(p, Net.build(w[1], Arrays.copyOfRange(w, 2, w.length)));
            case "info" -> Out.line("[" + name(p) + "] " + describe(p));
            default -> {
                return false;
            }
        }
        return true;
    }

    protected static String name(ServerPlayer p) { return p.getGameProfile().getName(); }

    public static String describe(ServerPlayer p) {
        return String.format(Locale.ROOT, "%s at %.2f %.2f %.2f, health %.1f/%.1f, %s, %s, scale %.4f, speed %.4f, food %d, xp %d, effects %s, hand %s",
                name(p), p.getX(), p.getY(), p.getZ(), p.getHealth(), p.getMaxHealth(), p.gameMode.getGameModeForPlayer().getName(),
                p.getAbilities(), p.getScale(), p.getAttributeValue(Attributes.MOVEMENT_SPEED), p.getFoodData().getFoodLevel(),
                p.totalExperience, p.getActiveEffects(), p.getMainHandItem());
    }
}
