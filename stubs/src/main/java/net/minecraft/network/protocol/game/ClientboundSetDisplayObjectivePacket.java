// Stand-in for Minecraft's ClientboundSetDisplayObjectivePacket: shows an objective in a display slot (none when the name is empty).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;

public record ClientboundSetDisplayObjectivePacket(DisplaySlot slot, String objectiveName) implements Packet<ClientGamePacketListener> {
    public ClientboundSetDisplayObjectivePacket(DisplaySlot slot, Objective objective) { this(slot, objective == null ? "" : objective.getName()); }

    @Override public String toString() { return "ClientboundSetDisplayObjectivePacket[" + slot.getSerializedName() + " " + objectiveName + "]"; }
}
