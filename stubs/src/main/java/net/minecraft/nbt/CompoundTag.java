// Stand-in for Minecraft's CompoundTag: named tags, with the 1.21.1 boolean read and the later Optional reads.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag implements Tag {
    /** Any form that converts to a compound tag; encoding and decoding copy the tag. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag input) {
            return DataResult.success(NbtOps.INSTANCE.convertTo(ops, input.copy()));
        }

        @Override
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            Tag tag = ops.convertTo(NbtOps.INSTANCE, input);
            if (tag instanceof CompoundTag c) return DataResult.success(tag == input ? c.copy() : c);
            return DataResult.error(() -> "Not a compound tag: " + tag);
        }
    };

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** Sets {@code key}; returns the tag it replaced, or null. */
    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public void putBoolean(String key, boolean value) { tags.put(key, new ByteTag((byte) (value ? 1 : 0))); }
    public void putShort(String key, short value) { tags.put(key, new ShortTag(value)); }
    public void putInt(String key, int value) { tags.put(key, new IntTag(value)); }
    public void putString(String key, String value) { tags.put(key, new StringTag(value)); }
    public void putFloat(String key, float value) { tags.put(key, new FloatTag(value)); }
    public void putByteArray(String key, byte[] value) { tags.put(key, new ByteArrayTag(value)); }
    public void putIntArray(String key, int[] value) { tags.put(key, new IntArrayTag(value)); }

    /** The tag under {@code key}, or null. */
    public Tag get(String key) { return tags.get(key); }

    /** The 1.21.1 read: a missing or mistyped value reads as false. */
    public boolean getBoolean(String key) { return tags.get(key) instanceof NumericTag n && n.box().byteValue() != 0; }

    // The later reads: a missing or mistyped value is empty, or the fallback.
    public short getShortOr(String key, short fallback) { return tags.get(key) instanceof NumericTag n ? n.box().shortValue() : fallback; }
    public int getIntOr(String key, int fallback) { return tags.get(key) instanceof NumericTag n ? n.box().intValue() : fallback; }
    public float getFloatOr(String key, float fallback) { return tags.get(key) instanceof NumericTag n ? n.box().floatValue() : fallback; }
    public boolean getBooleanOr(String key, boolean fallback) { return tags.get(key) instanceof NumericTag n ? n.box().byteValue() != 0 : fallback; }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }

    public Optional<byte[]> getByteArray(String key) {
        return tags.get(key) instanceof ByteArrayTag a ? Optional.of(a.getAsByteArray()) : Optional.empty();
    }

    public Optional<int[]> getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag a ? Optional.of(a.getAsIntArray()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    /** The compound under {@code key}, or a new empty one (not stored). */
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    public Optional<ListTag> getList(String key) {
        return tags.get(key) instanceof ListTag l ? Optional.of(l) : Optional.empty();
    }

    /** The list under {@code key}, or a new empty one (not stored). */
    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }

    public Set<String> keySet() { return tags.keySet(); }
    public void remove(String key) { tags.remove(key); }
    public boolean isEmpty() { return tags.isEmpty(); }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() == 1 ? "" : ",")
                .append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(v));
        return b.append('}').toString();
    }
}
