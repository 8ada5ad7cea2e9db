// Stand-in for Minecraft's ByteBufCodecs: codecs of the plain values.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.VarInt;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    /**
     * No length cap here, unlike Minecraft's STRING_UTF8, which rejects strings over 32767
     * characters.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((b, s) -> {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        VarInt.write(b, bytes.length);
        b.writeBytes(bytes);
    }, b -> {
        byte[] bytes = new byte[VarInt.read(b)];
        b.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });
}
