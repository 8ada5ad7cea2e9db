// Stand-in for Minecraft's ClientboundResetScorePacket: removes a score line (of one objective, or of all when the name is null).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundResetScorePacket(String owner, String objectiveName) implements Packet<ClientGamePacketListener> {}
