// Stand-in for Minecraft's EntitySelector: a parsed target (@s, @p, @a, @r, @e, a player name or a UUID), resolved against the command's source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String kind;
    private final String name;
    private final UUID uuid;
    private final boolean playersOnly;

    /** {@code kind} is s, p, a, r or e for a selector, null for a name or UUID. */
    public EntitySelector(String kind, String name, UUID uuid, boolean playersOnly) {
        this.kind = kind;
        this.name = name;
        this.uuid = uuid;
        this.playersOnly = playersOnly || "p".equals(kind) || "a".equals(kind) || "r".equals(kind);
    }

    /**
     * Minecraft refuses @ selectors to sources below permission level 2 before finding anyone; no
     * such check is made here.
     */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
        if (kind == null) {
            for (ServerPlayer p : all) {
                if (uuid != null ? p.getUUID().equals(uuid) : p.getGameProfile().name().equalsIgnoreCase(name)) return List.of(p);
            }
            return List.of();
        }
        return switch (kind) {
            case "s" -> source.getEntity() instanceof ServerPlayer p ? List.of(p) : List.of();
            // Dead players count here; Minecraft's @p and @r choose only living players.
            case "p" -> all.stream().filter(p -> p.level() == source.getLevel())
                    .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).map(List::of).orElse(List.of());
            case "r" -> all.isEmpty() ? List.of() : List.of(all.get(source.getLevel().getRandom().nextInt(all.size())));
            default -> all;
        };
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = findPlayers(source);
        if (found.size() != 1) throw new CommandSyntaxException(found.isEmpty() ? "No player was found" : "Only one player is allowed, but the provided selector allows more than one", null, -1);
        return found.get(0);
    }

    @Override public String toString() { return kind != null ? "@" + kind : name != null ? name : String.valueOf(uuid); }
}
