// Stand-in for Minecraft's NbtOps: the DataFixerUpper DynamicOps of NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() { }

    @Override public Tag empty() { return EndTag.INSTANCE; }

    /** Each boxed Java type makes its own tag type; any other number becomes a double. */
    @Override
    public Tag createNumeric(Number value) {
        // Minecraft's NbtOps turns every number given to createNumeric into a DoubleTag. It builds
        // the narrower tags only in createByte, createShort, createInt and the like.
        if (value instanceof Byte b) return new ByteTag(b);
        if (value instanceof Short s) return new ShortTag(s);
        if (value instanceof Integer i) return new IntTag(i);
        if (value instanceof Long l) return new LongTag(l);
        if (value instanceof Float f) return new FloatTag(f);
        return new DoubleTag(value.doubleValue());
    }

    @Override public Tag createBoolean(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }
    @Override public Tag createString(String value) { return new StringTag(value); }
    @Override public Tag createIntList(IntStream values) { return new IntArrayTag(values.toArray()); }

    @Override
    public Tag createList(Stream<Tag> values) {
        ListTag list = new ListTag();
        values.filter(t -> t != EndTag.INSTANCE).forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> map) {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> { if (v != EndTag.INSTANCE) c.put(k, v); });
        return c;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.box().byteValue() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    /** The elements of a list or array tag. */
    private DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag l) return DataResult.success(l.stream());
        if (input instanceof ByteArrayTag a) {
            byte[] bytes = a.getAsByteArray();
            return DataResult.success(IntStream.range(0, bytes.length).mapToObj(i -> new ByteTag(bytes[i])));
        }
        if (input instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.getAsIntArray()).mapToObj(IntTag::new));
        if (input instanceof LongArrayTag a) return DataResult.success(Arrays.stream(a.getAsLongArray()).mapToObj(LongTag::new));
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        if (input instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.getAsIntArray().clone()));
        return getStream(input).flatMap(s -> {
            Tag[] all = s.toArray(Tag[]::new);
            int[] out = new int[all.length];
            for (int i = 0; i < all.length; i++) {
                if (!(all[i] instanceof NumericTag n)) return DataResult.error(() -> "Not a list of numbers: " + input);
                out[i] = n.box().intValue();
            }
            return DataResult.success(IntStream.of(out));
        });
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.keySet()) m.put(k, c.get(k));
        return DataResult.success(m);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) return (U) input;
        if (input instanceof CompoundTag c) {
            Map<String, U> m = new LinkedHashMap<>();
            for (String k : c.keySet()) m.put(k, convertTo(outOps, c.get(k)));
            return outOps.createMap(m);
        }
        if (input instanceof IntArrayTag a) return outOps.createIntList(IntStream.of(a.getAsIntArray()));
        if (input instanceof NumericTag n) return outOps.createNumeric(n.box());
        if (input instanceof StringTag s) return outOps.createString(s.value());
        // Byte and long arrays come out here as plain lists of converted numbers. Minecraft's
        // NbtOps passes them to the target's createByteList and createLongList instead.
        DataResult<Stream<Tag>> list = getStream(input);
        if (list.result().isPresent()) return outOps.createList(list.getOrThrow().map(t -> convertTo(outOps, t)));
        return outOps.empty();
    }
}
