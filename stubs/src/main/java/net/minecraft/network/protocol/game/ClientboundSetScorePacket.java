// Stand-in for Minecraft's ClientboundSetScorePacket: one score line of an objective, with an optional display text.
package net.minecraft.network.protocol.game;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetScorePacket(String owner, String objectiveName, int score, Optional<Component> display,
                                        Optional<NumberFormat> numberFormat) implements Packet<ClientGamePacketListener> {
    @Override public String toString() {
        return "ClientboundSetScorePacket[" + objectiveName + " " + display.map(Component::getString).orElse(owner) + " = " + score + "]";
    }
}
