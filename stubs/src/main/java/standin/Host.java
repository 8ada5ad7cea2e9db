// The stand-in host of every start: one server, players joined from the console, and the console's commands.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class Host {
    public static final String HELP = String.join("\n",
            "console commands:",
            "  join <name> [op] [vanilla]     a player joins (as an operator with 'op'; 'vanilla': a client without the mods)",
            "  quit <name>                    the player leaves",
            "  /<command>                     run a command as the console",
            "  <name> /<command>              run a command as that player",
            "  <name> hold <item> [count]     put an item in the player's main hand (an item: its id, or a player head's owner as",
            "                                 /give writes it: minecraft:player_head[profile=<name>])",
            "  <name> wear <item> [slot]      put an item on (head, chest, legs, feet, offhand; default: the item's own slot)",
            "  <name> use                     right-click with the held item",
            "  <name> use <x> <y> <z> [face]  right-click a block with the held item (then the item's own use, if the block did nothing)",
            "  <name> hit <x> <y> <z> [face]  left-click a block (a creative player breaks it)",
            "  <name> attack <target>         hit another player (the rest of the line is the name: a bot's 'Bot 1')",
            "  <name> interact <target>       right-click another player (then the held item's use, if that did nothing)",
            "  <name> shoot [target]          fire an arrow at a player, or into the ground",
            "  <name> move <x> <y> <z>        move the player",
            "  <name> dim <dimension>         go to another dimension (e.g. the_nether, meccha_chameleon:arena), same x y z",
            "  <name> sneak on|off            hold or release sneak",
            "  <name> jump [on|off]           jump (the key held for the next tick), or hold / release it",
            "  <name> craft <9 items>         craft from a 3x3 grid, row by row (- for an empty slot); the result goes to the inventory",
            "  <name> anvil <left> <right> [name]  combine two stacks in an anvil (- for no right stack) and take the result",
            "                                 (craft and anvil take each item from the inventory when the player has one, else a new one)",
            "  <name> pickup <item> [count]   an item dropped at the player's feet is touched (picked up, unless refused)",
            "  <name> take <slot>             shift-click a slot of the inventory (head, chest, legs, feet, offhand, or 0-40) into the inventory",
            "  <name> buttons                 the chat buttons the player received, numbered",
            "  <name> click <n>               click the n-th of them (-1: the newest)",
            "  <name> xp <amount>             an experience orb reaches the player",
            "  <name> die                     the player dies",
            "  <name> respawn                 a dead player comes back",
            "  <name> send <payload> [values] the player's client sends a payload (its id, then one value a field)",
            "  <name> info                    the player's state",
            "  setblock <x> <y> <z> <block> [dimension]          set a block (e.g. minecraft:stone, or with [property=value])",
            "  fill <x1> <y1> <z1> <x2> <y2> <z2> <block> [dimension]  fill a box with a block (at most 32768)",
            "  tick [n]                       advance the game n ticks (default 1)",
            "  players                        who is online",
            "  help                           this text",
            "  stop                           stop the server and exit");

    protected final MinecraftServer server;
    private boolean running = true;
    /** Players whose jump key is let go after the next tick. */
    private final Set<ServerPlayer> tappedJump = new LinkedHashSet<>();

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

    public ServerPlayer join(String name, boolean op) { return join(name, op, true); }

    /**
     * A player joins from a client with the server's mods, or a vanilla client: first the
     * configuration phase, in which the loader may close the connection (then null), then play.
     */
    public ServerPlayer join(String name, boolean op, boolean moddedClient) {
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
        ServerConfigurationPacketListenerImpl configuration = new ServerConfigurationPacketListenerImpl(server, profile, moddedClient);
        Hooks.get().configureConnection(configuration);
        if (configuration.isDisconnected()) {
            Out.line("[server] " + name + " lost connection: " + configuration.disconnectReason().getString());
            return null;
        }
        ServerPlayer p = new ServerPlayer(server, server.overworld(), profile);
        // A joining player always starts at 0.5, 64, 0.5 in the overworld here, whatever it had
        // before; the game's server instead restores a returning player's saved position or places
        // a new one at the level's spawn.
        p.setPos(0.5, 64.0, 0.5);
        if (op) server.getPlayerList().op(profile);
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            afterServerTick();
        }
    }

    /** After each server tick: a jump key tapped for one tick is let go. */
    protected void afterServerTick() {
        for (ServerPlayer p : tappedJump) setJump(p, false);
        tappedJump.clear();
    }

    public void stop() {
        if (!running) return;
        running = false;
        Hooks.get().serverStopping(server);
        // Stopping only removes the players and runs the two stopping hooks around that; nothing
        // here saves the levels or the players' data, which the game's server does when it stops.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) server.getPlayerList().remove(p);
        Hooks.get().serverStopped(server);
        Out.line("[server] Stopped");
    }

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
            case "join" -> {
                List<String> flags = Arrays.asList(w).subList(2, w.length);
                join(w[1], flags.contains("op"), !flags.contains("vanilla"));
            }
            case "setblock" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                BlockState state = blockState(w[4]);
                ServerLevel level = w.length > 5 ? level(w[5]) : server.overworld();
                if (!level.setBlockAndUpdate(pos, state)) throw new IllegalArgumentException("Cannot set a block outside the build height");
                Out.line("[world] " + state + " set at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
            }
            case "fill" -> {
                int x1 = Integer.parseInt(w[1]), y1 = Integer.parseInt(w[2]), z1 = Integer.parseInt(w[3]);
                int x2 = Integer.parseInt(w[4]), y2 = Integer.parseInt(w[5]), z2 = Integer.parseInt(w[6]);
                BlockState state = blockState(w[7]);
                ServerLevel level = w.length > 8 ? level(w[8]) : server.overworld();
                long volume = (long) (Math.abs(x2 - x1) + 1) * (Math.abs(y2 - y1) + 1) * (Math.abs(z2 - z1) + 1);
                if (volume > 32768) throw new IllegalArgumentException("Too many blocks in the specified area (maximum 32768, specified " + volume + ")");
                int n = 0;
                for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
                    for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                        for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                            if (level.setBlockAndUpdate(new BlockPos(x, y, z), state)) n++;
                Out.line("[world] " + n + " blocks filled with " + state);
            }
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
            case "hold" -> p.setItemInHand(InteractionHand.MAIN_HAND, stack(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1));
            case "wear" -> wear(p, w[1], w.length > 2 ? EquipmentSlot.byName(w[2]) : null);
            case "use" -> {
                if (w.length > 1) useOnBlock(p, blockPos(w, 1), w.length > 4 ? direction(w[4]) : Direction.UP);
                else useItem(p);
            }
            case "hit" -> {
                BlockPos pos = blockPos(w, 1);
                Out.line("[" + name(p) + "] left-clicks " + p.level().getBlockState(pos) + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
                p.gameMode.handleBlockBreakAction(p, pos, w.length > 4 ? direction(w[4]) : Direction.UP);
            }
            case "attack" -> p.connection.handleAttack(player(rest(w)));
            case "interact" -> {
                ServerPlayer target = player(rest(w));
                InteractionResult r = p.connection.handleInteract(target, InteractionHand.MAIN_HAND, new Vec3(0.0, target.getBbHeight() / 2.0, 0.0));
                Out.line("[" + name(p) + "] right-clicked " + name(target) + ": " + r);
                if (r == InteractionResult.PASS && !p.getMainHandItem().isEmpty()) useItem(p);
            }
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
            case "dim" -> {
                ServerLevel target = level(w[1]);
                if (target == p.serverLevel()) throw new IllegalArgumentException(name(p) + " is in " + w[1] + " already");
                p.teleportTo(target, p.getX(), p.getY(), p.getZ(), Set.of(), p.getYRot(), p.getXRot(), true);
            }
            case "sneak" -> {
                boolean on = onOff(w[1]);
                p.setShiftKeyDown(on);
                Input in = p.getLastClientInput();
                p.setLastClientInput(new Input(in.forward(), in.backward(), in.left(), in.right(), in.jump(), on, in.sprint()));
                if (on && p.getPose() == Pose.STANDING) p.setPose(Pose.CROUCHING);
                else if (!on && p.getPose() == Pose.CROUCHING) p.setPose(Pose.STANDING);
                Out.line("[" + name(p) + "] " + (on ? "sneaks" : "stops sneaking"));
            }
            case "jump" -> {
                boolean on = w.length < 2 || onOff(w[1]);
                setJump(p, on);
                if (w.length < 2) tappedJump.add(p);
                Out.line("[" + name(p) + "] " + (w.length < 2 ? "jumps" : on ? "holds jump" : "lets go of jump"));
            }
            case "craft" -> craft(p, Arrays.copyOfRange(w, 1, w.length));
            case "anvil" -> anvil(p, w[1], w[2], w.length > 3 ? String.join(" ", Arrays.copyOfRange(w, 3, w.length)) : null);
            case "pickup" -> pickup(p, stack(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1));
            case "take" -> takeOut(p, w[1]);
            case "buttons" -> {
                List<Map.Entry<String, ClickEvent>> buttons = p.connection.recentClickables();
                if (buttons.isEmpty()) Out.line("[" + name(p) + "] no chat buttons");
                for (int i = 0; i < buttons.size(); i++) {
                    Out.line("[" + name(p) + "] button " + (i + 1) + ": \"" + buttons.get(i).getKey() + "\" " + buttons.get(i).getValue());
                }
            }
            case "click" -> click(p, Integer.parseInt(w[1]));
            case "xp" -> {
                ExperienceOrb orb = new ExperienceOrb(p.level(), p.getX(), p.getY(), p.getZ(), Integer.parseInt(w[1]));
                p.serverLevel().addFreshEntity(orb);
                orb.playerTouch(p);
                Out.line("[" + name(p) + "] experience " + p.totalExperience + (orb.isRemoved() ? "" : " (the orb is still there)"));
            }
            case "die" -> p.die(p.damageSources().genericKill());
            case "respawn" -> {
                if (!p.isDead()) throw new IllegalArgumentException(name(p) + " is not dead");
                server.getPlayerList().respawn(p, false);
            }
            case "send" -> Net.sendAs(p, Net.build(w[1], Arrays.copyOfRange(w, 2, w.length)));
            case "info" -> Out.line("[" + name(p) + "] " + describe(p));
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Right-click with the held item (the use-item packet): the loader hears it first. */
    protected void useItem(ServerPlayer p) {
        if (!Hooks.get().rightClickItem(p, InteractionHand.MAIN_HAND)) {
            var result = p.getMainHandItem().getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
            Out.line("[" + name(p) + "] used " + p.getMainHandItem() + ": " + result);
        }
    }

    /** Right-click on a block's face with the held item; when neither the block nor the item on it did anything, the item's own use follows, as the client sends it. */
    protected void useOnBlock(ServerPlayer p, BlockPos pos, Direction face) {
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        BlockState state = p.level().getBlockState(pos);
        InteractionResult r = p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(at, face, pos, false));
        Out.line("[" + name(p) + "] right-clicked " + state + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + ": " + r);
        if (r == InteractionResult.PASS && !p.getMainHandItem().isEmpty()) useItem(p);
    }

    /** Puts the stack on (the old one goes to the inventory); the change is seen at once, as equipping in a tick is. */
    private void wear(ServerPlayer p, String itemId, EquipmentSlot slot) {
        ItemStack stack = take(p, itemId);
        if (slot == null) {
            Equippable e = stack.get(DataComponents.EQUIPPABLE);
            if (e == null) throw new IllegalArgumentException(itemId + " has no slot of its own: name one (head, chest, legs, feet, offhand)");
            slot = e.slot();
        }
        ItemStack old = p.getItemBySlot(slot);
        p.setItemSlot(slot, stack);
        if (!old.isEmpty()) give(p, old);
        Out.line("[" + name(p) + "] wears " + stack + " (" + slot.getName() + ")");
        p.detectEquipmentUpdates();
    }

    /**
     * The 3x3 grid filled row by row, matched against the game's recipes; taking the result uses up
     * one of each ingredient, and what remains (and the result) goes back to the inventory.
     */
    private void craft(ServerPlayer p, String[] grid) {
        if (grid.length != 9) throw new IllegalArgumentException("craft takes 9 items, row by row (- for an empty slot)");
        SimpleContainer slots = new SimpleContainer(9);
        for (int i = 0; i < 9; i++) slots.setItem(i, grid[i].equals("-") ? ItemStack.EMPTY : take(p, grid[i]));
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < 9; i++) items.add(slots.getItem(i));
        CraftingInput input = CraftingInput.ofPositioned(3, 3, items);
        Optional<RecipeHolder<CraftingRecipe>> recipe = server.getRecipeManager().getRecipeFor(input, p.level());
        ItemStack result = recipe.map(r -> r.value().assemble(input)).orElse(ItemStack.EMPTY);
        if (result.isEmpty()) {
            Out.line("[" + name(p) + "] nothing can be crafted from " + items);
        } else {
            ResultContainer out = new ResultContainer();
            out.setItem(0, result);
            ResultSlot slot = new ResultSlot(p, slots, out, 0, 124, 35);
            out.setItem(0, ItemStack.EMPTY);
            // What stays in the grid is read before taking the result uses the ingredients up, as the game does.
            List<ItemStack> rests = recipe.get().value().getRemainingItems(input);
            slot.onTake(p, result);
            for (ItemStack rest : rests) if (!rest.isEmpty()) give(p, rest);
            Out.line("[" + name(p) + "] crafted " + result + " (" + recipe.get().id() + ")");
            give(p, result);
        }
        for (int i = 0; i < 9; i++) if (!slots.getItem(i).isEmpty()) give(p, slots.getItem(i));
    }

    /** An anvil menu opened, the name typed, the two stacks put in, the result taken if the player can pay; what is left goes back. */
    private void anvil(ServerPlayer p, String leftId, String rightId, String itemName) {
        AnvilMenu menu = new AnvilMenu(1, p.getInventory());
        p.containerMenu = menu;
        try {
            if (itemName != null) menu.setItemName(itemName);
            ItemStack left = take(p, leftId);
            menu.inputSlots.setItem(0, left);
            ItemStack right = rightId.equals("-") ? ItemStack.EMPTY : take(p, rightId);
            if (!right.isEmpty()) menu.inputSlots.setItem(1, right);
            ItemStack offered = menu.getSlot(2).getItem().copy();
            int cost = menu.getCost();
            String inputs = left + (right.isEmpty() ? "" : " + " + right);
            if (offered.isEmpty()) {
                Out.line("[" + name(p) + "] the anvil offers nothing for " + inputs);
            } else {
                ItemStack got = menu.takeResult(p);
                if (got.isEmpty()) {
                    Out.line("[" + name(p) + "] the anvil offers " + offered + " for " + levels(cost) + ", but " + name(p) + " cannot take it (level " + p.experienceLevel + ")");
                } else {
                    Out.line("[" + name(p) + "] took " + got + " from the anvil (" + inputs + ", " + levels(cost) + ")");
                    give(p, got);
                }
            }
        } finally {
            for (int i = 0; i < 2; i++) {
                ItemStack rest = menu.inputSlots.getItem(i);
                if (!rest.isEmpty()) {
                    give(p, rest);
                    menu.inputSlots.setItem(i, ItemStack.EMPTY);
                }
            }
            p.containerMenu = p.inventoryMenu;
        }
    }

    /** The stack dropped at the player's feet, then touched by the player. */
    private void pickup(ServerPlayer p, ItemStack stack) {
        ItemEntity item = new ItemEntity(p.level(), p.getX(), p.getY(), p.getZ(), stack);
        if (!p.serverLevel().addFreshEntity(item)) {
            Out.line("[world] " + stack + " did not appear");
            return;
        }
        item.playerTouch(p);
        if (!item.isRemoved()) Out.line("[world] " + item.getItem() + " stays on the ground at " + name(p) + "'s feet");
        else if (!item.getItem().isEmpty()) Out.line("[world] " + item.getItem() + " was removed without being picked up");
    }

    /** A shift-click on a slot of the player's inventory menu, as the game does it: the slot is asked first, then the stack moves. */
    private void takeOut(ServerPlayer p, String slotName) {
        int index = slotName.matches("\\d+") ? Integer.parseInt(slotName) : Player.inventorySlot(EquipmentSlot.byName(slotName));
        Slot slot = p.inventoryMenu.slots.stream().filter(s -> s.getContainerSlot() == index).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No slot " + slotName));
        ItemStack stack = slot.getItem().copy();
        if (!slot.mayPickup(p)) Out.line("[" + name(p) + "] cannot take " + stack + " out of slot " + index);
        else if (stack.isEmpty()) Out.line("[" + name(p) + "] slot " + index + " is empty");
        else if (p.inventoryMenu.quickMoveStack(p, slot.index).isEmpty()) Out.line("[" + name(p) + "] has no room for " + stack);
        else Out.line("[" + name(p) + "] took " + stack + " out of slot " + index);
    }

    /** The n-th chat button the player received (counting from 1; from the newest when negative) is clicked. */
    private void click(ServerPlayer p, int n) {
        List<Map.Entry<String, ClickEvent>> buttons = p.connection.recentClickables();
        int i = n > 0 ? n - 1 : buttons.size() + n;
        if (n == 0 || i < 0 || i >= buttons.size()) throw new IllegalArgumentException(name(p) + " has " + buttons.size() + " chat buttons, no button " + n);
        Map.Entry<String, ClickEvent> button = buttons.get(i);
        Out.line("[" + name(p) + "] clicks \"" + button.getKey() + "\"");
        ClickEvent click = button.getValue();
        if (click instanceof ClickEvent.Custom c) {
            p.connection.handleCustomClickAction(new ServerboundCustomClickActionPacket(c.id(), c.payload()));
        } else if (click instanceof ClickEvent.RunCommand r) {
            server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), r.command());
        } else if (click instanceof ClickEvent.SuggestCommand s) {
            Out.line("[" + name(p) + "] chat box: " + s.command());
        } else if (click instanceof ClickEvent.OpenUrl u) {
            Out.line("[" + name(p) + "] asked to open " + u.uri());
        } else if (click instanceof ClickEvent.CopyToClipboard c) {
            Out.line("[" + name(p) + "] copied to the clipboard: " + c.value());
        } else {
            Out.line("[" + name(p) + "] " + click);
        }
    }

    private static String levels(int n) { return n == 1 ? "1 level" : n + " levels"; }

    private void setJump(ServerPlayer p, boolean on) {
        Input in = p.getLastClientInput();
        p.setLastClientInput(new Input(in.forward(), in.backward(), in.left(), in.right(), on, in.shift(), in.sprint()));
        p.setJumping(on);
    }

    /** One of the item from the player's inventory when it has one (with its components; the given ones when named), else a new one. */
    private static ItemStack take(ServerPlayer p, String itemId) {
        ItemStack wanted = stack(itemId, 1);
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && (itemId.contains("[") ? ItemStack.isSameItemSameComponents(s, wanted) : s.is(wanted.getItem()))) {
                ItemStack one = s.split(1);
                if (s.isEmpty()) inv.setItem(i, ItemStack.EMPTY);
                return one;
            }
        }
        return wanted;
    }

    /** Into the inventory, or dropped at the player's feet when it is full. */
    private static void give(ServerPlayer p, ItemStack stack) {
        if (!p.getInventory().add(stack)) p.drop(stack, false);
    }

    /** A new stack of an item argument: an id, or a player head's owner as /give writes it (minecraft:player_head[profile=Zed]). */
    private static ItemStack stack(String text, int count) {
        Matcher m = Pattern.compile("([^\\[]+)(?:\\[profile=(\\w+)])?").matcher(text);
        if (!m.matches()) throw new IllegalArgumentException("Only [profile=<name>] can be given to an item: " + text);
        ItemStack stack = new ItemStack(item(m.group(1)), count);
        if (m.group(2) != null) stack.set(DataComponents.PROFILE, ResolvableProfile.createUnresolved(m.group(2)));
        return stack;
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == Items.AIR && !id.endsWith("air")) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    private static BlockState blockState(String text) {
        try {
            return BlockStateParser.parseForBlock(RegistryAccess.BUILT_IN.lookupOrThrow(Registries.BLOCK), text, false).blockState();
        } catch (CommandSyntaxException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private ServerLevel level(String id) {
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id)));
        if (level == null) {
            List<String> known = new ArrayList<>();
            for (ServerLevel l : server.getAllLevels()) known.add(l.dimension().location().toString());
            throw new IllegalArgumentException("No dimension " + id + " (there are " + known + ")");
        }
        return level;
    }

    private static BlockPos blockPos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    /** The words after the first, as one name (bots' names have a space). */
    private static String rest(String[] w) { return String.join(" ", Arrays.copyOfRange(w, 1, w.length)); }

    private static Direction direction(String name) { return Direction.valueOf(name.toUpperCase(Locale.ROOT)); }

    private static boolean onOff(String word) {
        return switch (word) {
            case "on" -> true;
            case "off" -> false;
            default -> throw new IllegalArgumentException("Expected on or off, not " + word);
        };
    }

    protected static String name(ServerPlayer p) { return p.getGameProfile().getName(); }

    public static String describe(ServerPlayer p) {
        return String.format(Locale.ROOT, "%s at %.2f %.2f %.2f, box %.2fx%.2f, health %.1f/%.1f, %s, %s, scale %.4f, speed %.4f, food %d, xp %d, effects %s, hand %s",
                name(p), p.getX(), p.getY(), p.getZ(), p.getBbWidth(), p.getBbHeight(), p.getHealth(), p.getMaxHealth(), p.gameMode.getGameModeForPlayer().getName(),
                p.getAbilities(), p.getScale(), p.getAttributeValue(Attributes.MOVEMENT_SPEED), p.getFoodData().getFoodLevel(),
                p.totalExperience, p.getActiveEffects(), p.getMainHandItem());
    }
}
