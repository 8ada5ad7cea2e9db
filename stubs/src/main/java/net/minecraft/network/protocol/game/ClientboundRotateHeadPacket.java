// Stand-in for Minecraft's ClientboundRotateHeadPacket: an entity's head yaw, packed into a byte.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundRotateHeadPacket(int id, byte yHeadRot) implements Packet<ClientGamePacketListener> {
    public ClientboundRotateHeadPacket(Entity entity, byte yHeadRot) { this(entity.getId(), yHeadRot); }
}
