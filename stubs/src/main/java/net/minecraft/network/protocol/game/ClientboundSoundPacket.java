// Stand-in for Minecraft's ClientboundSoundPacket: a sound played for one player at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Minecraft's packet truncates positions to eighth-blocks; this stub keeps them exact.
 */
public record ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                     float volume, float pitch, long seed) implements Packet<ClientGamePacketListener> {
    @Override public String toString() {
        return String.format(java.util.Locale.ROOT, "sound %s at %.1f %.1f %.1f volume %.2f pitch %.2f",
                sound.value().location(), x, y, z, volume, pitch);
    }
}
