// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer handing every call to another (sharing its bytes and indexes), with Minecraft's read and write helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import standin.ForwardingByteBuf;

public class FriendlyByteBuf extends ForwardingByteBuf {
    /** The longest string readUtf() and writeUtf(String) take, in characters. */
    public static final int MAX_STRING_LENGTH = 32767;

    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public int readVarInt() { return VarInt.read(this); }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public String readUtf() { return readUtf(MAX_STRING_LENGTH); }

    /** A VarInt byte count, then UTF-8; refuses more than maxLength characters (or 3 bytes each). */
    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        if (bytes > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 3 + ")");
        if (bytes < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (bytes > readableBytes()) throw new IllegalStateException("Not enough bytes in buffer, expected " + bytes + ", but got " + readableBytes());
        byte[] data = new byte[bytes];
        readBytes(data);
        String s = new String(data, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING_LENGTH); }

    /** Refuses a string of more than maxLength characters, or of more than 3 bytes a character once encoded. */
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] data = s.getBytes(StandardCharsets.UTF_8);
        if (data.length > maxLength * 3) throw new IllegalArgumentException("String too big (was " + data.length + " bytes encoded, max " + maxLength * 3 + ")");
        writeVarInt(data.length);
        writeBytes(data);
        return this;
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    /** A block position packed into one long: 26 bits x, 26 bits z, 12 bits y. */
    public BlockPos readBlockPos() {
        long packed = readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(((long) pos.getX() & 0x3FFFFFFL) << 38 | ((long) pos.getZ() & 0x3FFFFFFL) << 12 | (long) pos.getY() & 0xFFFL);
        return this;
    }
}
