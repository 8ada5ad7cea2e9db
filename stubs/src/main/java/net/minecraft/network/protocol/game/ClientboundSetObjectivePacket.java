// Stand-in for Minecraft's ClientboundSetObjectivePacket: adds (0), removes (1) or changes (2) an objective on the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public record ClientboundSetObjectivePacket(String objectiveName, Component displayName, ObjectiveCriteria.RenderType renderType,
                                            int method) implements Packet<ClientGamePacketListener> {
    /**
     * Copies display name and render type even when removing (1), unlike Minecraft, which blanks
     * them.
     */
    public ClientboundSetObjectivePacket(Objective objective, int method) {
        this(objective.getName(), objective.getDisplayName(), objective.getRenderType(), method);
    }

    @Override public String toString() {
        return "ClientboundSetObjectivePacket[" + (method == 0 ? "add " : method == 1 ? "remove " : "change ") + objectiveName
                + (method == 1 ? "" : " \"" + displayName.getString() + "\"") + "]";
    }
}
