// Stand-in for Fabric API's AttachmentSyncPredicate: whether a player is sent an attachment of a target (here always an entity).
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.BiPredicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface AttachmentSyncPredicate extends BiPredicate<Entity, ServerPlayer> {
    /** Every player that sees the target. */
    static AttachmentSyncPredicate all() { return (target, player) -> true; }
}
