// Stand-in for Minecraft's EntityArgument: one or more entities or players, by selector, name or UUID.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;
    private final boolean playersOnly;

    protected EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument player() { return new EntityArgument(true, true); }
    public static EntityArgument players() { return new EntityArgument(false, true); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, EntitySelector.class).findSinglePlayer(ctx.getSource());
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = ctx.getArgument(name, EntitySelector.class).findPlayers(ctx.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found", null, -1);
        return found;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Missing selector type");
            char k = reader.read();
            // Here @n is treated as @p and finds only players, while in Minecraft @n picks the
            // nearest entity of any kind.
            if ("sparen".indexOf(k) < 0) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Unknown selector type '@" + k + "'");
            }
            if (reader.canRead() && reader.peek() == '[') {
                // Selector options are not applied here; they are read past.
                while (reader.canRead() && reader.peek() != ']') reader.skip();
                if (reader.canRead()) reader.skip();
            }
            String kind = String.valueOf(k == 'n' ? 'p' : k);
            if (playersOnly && kind.equals("e")) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Only players may be affected by this command, but the provided selector includes entities");
            }
            if (single && (kind.equals("a") || kind.equals("e"))) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Only one " + (playersOnly ? "player" : "entity") + " is allowed, but the provided selector allows more than one");
            }
            selector = new EntitySelector(kind, null, null, playersOnly);
        } else {
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            String word = reader.getString().substring(start, reader.getCursor());
            if (word.isEmpty()) throw CommandSyntaxException.at(reader, "Invalid name or UUID");
            UUID uuid = null;
            try {
                // Minecraft accepts any text UUID.fromString takes and rejects other words over 16
                // characters; here only 36-character UUIDs are tried and a name of any length is
                // kept.
                if (word.length() == 36) uuid = UUID.fromString(word);
            } catch (IllegalArgumentException ignored) {
                // a name
            }
            selector = new EntitySelector(null, uuid == null ? word : null, uuid, playersOnly);
        }
        return selector;
    }
}
