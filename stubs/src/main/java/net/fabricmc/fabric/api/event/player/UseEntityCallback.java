// Stand-in for Fabric API's UseEntityCallback: a player right-clicks an entity; any result but PASS cancels the game's handling.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

@FunctionalInterface
public interface UseEntityCallback {
    Event<UseEntityCallback> EVENT = EventFactory.createArrayBacked(UseEntityCallback.class, callbacks -> (player, world, hand, entity, hitResult) -> {
        for (UseEntityCallback c : callbacks) {
            InteractionResult r = c.interact(player, world, hand, entity, hitResult);
            if (r != InteractionResult.PASS) return r;
        }
        return InteractionResult.PASS;
    });

    /** Fired for the click at a point on the entity (with the hit result) and for the click on it (hit result null). */
    InteractionResult interact(Player player, Level world, InteractionHand hand, Entity entity, EntityHitResult hitResult);
}
