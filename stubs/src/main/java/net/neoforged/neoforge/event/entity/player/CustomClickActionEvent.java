// Stand-in for NeoForge's CustomClickActionEvent: a player clicked a chat button whose action is a mod's own; cancelling claims the click.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class CustomClickActionEvent extends Event implements ICancellableEvent {
    private final ServerPlayer player;
    private final Identifier identifier;
    private final Tag payload;

    public CustomClickActionEvent(ServerPlayer player, Identifier identifier, Tag payload) {
        this.player = player;
        this.identifier = identifier;
        this.payload = payload;
    }

    public ServerPlayer getPlayer() { return player; }
    public Identifier getIdentifier() { return identifier; }
    /** The button's payload, or null when it has none. */
    public Tag getPayload() { return payload; }
}
