// Stand-in for Minecraft's NbtIo: gzip'd binary NBT files (a named root compound, big-endian, modified UTF-8 strings).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() { }

    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file))))) {
            byte type = in.readByte();
            if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
            in.readUTF(); // the root's name, usually empty
            return (CompoundTag) readPayload(type, in, accounter);
        }
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(file))))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            writePayload(tag, out);
        }
    }

    private static Tag readPayload(byte type, DataInput in, NbtAccounter acc) throws IOException {
        switch (type) {
            case Tag.TAG_END: return EndTag.INSTANCE;
            // Each value is charged its size on the wire, for example 8 bytes for a long.
            // Minecraft's tag types charge their own estimate of the tag's size in memory, so a
            // quota runs out at different points than it does here.
            case Tag.TAG_BYTE: acc.accountBytes(1); return new ByteTag(in.readByte());
            case Tag.TAG_SHORT: acc.accountBytes(2); return new ShortTag(in.readShort());
            case Tag.TAG_INT: acc.accountBytes(4); return new IntTag(in.readInt());
            case Tag.TAG_LONG: acc.accountBytes(8); return new LongTag(in.readLong());
            case Tag.TAG_FLOAT: acc.accountBytes(4); return new FloatTag(in.readFloat());
            case Tag.TAG_DOUBLE: acc.accountBytes(8); return new DoubleTag(in.readDouble());
            case Tag.TAG_STRING: return new StringTag(readString(in, acc));
            case Tag.TAG_BYTE_ARRAY: {
                byte[] a = new byte[readLength(in, acc, 1)];
                in.readFully(a);
                return new ByteArrayTag(a);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[readLength(in, acc, 4)];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] a = new long[readLength(in, acc, 8)];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            case Tag.TAG_LIST: {
                acc.pushDepth();
                byte elementType = in.readByte();
                int n = readLength(in, acc, 4);
                if (elementType == Tag.TAG_END && n > 0) throw new IOException("Missing type on ListTag");
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) {
                    Tag t = readPayload(elementType, in, acc);
                    // A list of mixed types is written as compounds each wrapping its value under "".
                    if (t instanceof CompoundTag c && c.keySet().size() == 1 && c.get("") != null) t = c.get("");
                    list.add(t);
                }
                acc.popDepth();
                return list;
            }
            case Tag.TAG_COMPOUND: {
                acc.pushDepth();
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String name = readString(in, acc);
                    c.put(name, readPayload(t, in, acc));
                }
                acc.popDepth();
                return c;
            }
            default: throw new IOException("Invalid tag id: " + type);
        }
    }

    private static String readString(DataInput in, NbtAccounter acc) throws IOException {
        String s = in.readUTF();
        acc.accountBytes(2L + s.length());
        return s;
    }

    private static int readLength(DataInput in, NbtAccounter acc, int elementSize) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative length: " + n);
        acc.accountBytes(4L + (long) n * elementSize);
        return n;
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof ByteTag t) out.writeByte(t.value());
        else if (tag instanceof ShortTag t) out.writeShort(t.value());
        else if (tag instanceof IntTag t) out.writeInt(t.value());
        else if (tag instanceof LongTag t) out.writeLong(t.value());
        else if (tag instanceof FloatTag t) out.writeFloat(t.value());
        else if (tag instanceof DoubleTag t) out.writeDouble(t.value());
        else if (tag instanceof StringTag t) out.writeUTF(t.value());
        else if (tag instanceof ByteArrayTag t) {
            out.writeInt(t.getAsByteArray().length);
            out.write(t.getAsByteArray());
        } else if (tag instanceof IntArrayTag t) {
            out.writeInt(t.getAsIntArray().length);
            for (int v : t.getAsIntArray()) out.writeInt(v);
        } else if (tag instanceof LongArrayTag t) {
            out.writeInt(t.getAsLongArray().length);
            for (long v : t.getAsLongArray()) out.writeLong(v);
        } else if (tag instanceof ListTag l) {
            byte type = l.isEmpty() ? Tag.TAG_END : l.get(0).getId();
            boolean mixed = l.stream().anyMatch(t -> t.getId() != l.get(0).getId());
            out.writeByte(mixed ? Tag.TAG_COMPOUND : type);
            out.writeInt(l.size());
            for (Tag t : l) {
                if (mixed && !(t instanceof CompoundTag)) {
                    CompoundTag wrap = new CompoundTag();
                    wrap.put("", t);
                    t = wrap;
                }
                writePayload(t, out);
            }
        } else if (tag instanceof CompoundTag c) {
            for (String key : c.keySet()) {
                Tag v = c.get(key);
                out.writeByte(v.getId());
                out.writeUTF(key);
                writePayload(v, out);
            }
            out.writeByte(Tag.TAG_END);
        } else {
            // An EndTag reaches this branch and throws. Minecraft's EndTag writes an empty payload
            // instead.
            throw new IOException("Can't write " + tag + " as NBT");
        }
    }
}
