// Stand-in for Minecraft's ClientboundEntityPositionSyncPacket: an entity's position and facing, sent to the players who see it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundEntityPositionSyncPacket(int id, Vec3 position, float yRot, float xRot) implements Packet<ClientGamePacketListener> {
    public static ClientboundEntityPositionSyncPacket of(Entity entity) {
        return new ClientboundEntityPositionSyncPacket(entity.getId(), entity.position(), entity.getYRot(), entity.getXRot());
    }
}
