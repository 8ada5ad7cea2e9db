// Stand-in for Minecraft's ProtocolInfo: a protocol a connection switches to (the stand-in sends no bytes, so only its name matters).
package net.minecraft.network;

public interface ProtocolInfo<T extends PacketListener> {
}
