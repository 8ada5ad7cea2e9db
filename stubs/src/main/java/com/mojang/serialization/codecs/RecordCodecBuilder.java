// Stand-in for DataFixerUpper's RecordCodecBuilder: one field of a record (its map codec and getter), grouped into a record codec.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    /** {@code builder} groups the fields and applies the constructor: {@code i -> i.group(...).apply(i, O::new)}. */
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec;
    }

    public static final class Instance<O> {
        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                    RecordCodecBuilder<O, T3> t3) {
            return new P3<>(t1, t2, t3);
        }
    }

    /** Three grouped fields (DataFixerUpper's Products.P3). */
    public static final class P3<O, T1, T2, T3> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;

        P3(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
        }

        /** The record's codec: decodes the three fields and builds the record with {@code function}. */
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function3<T1, T2, T3, R> function) {
            MapCodec<R> record = new MapCodec<>() {
                @Override
                @SuppressWarnings("unchecked")
                public <T> DataResult<Map<String, T>> encode(R input, DynamicOps<T> ops, Map<String, T> prefix) {
                    O o = (O) input; // mapCodec only takes a builder of O itself
                    return t1.codec.encode(t1.getter.apply(o), ops, prefix)
                            .flatMap(m -> t2.codec.encode(t2.getter.apply(o), ops, m))
                            .flatMap(m -> t3.codec.encode(t3.getter.apply(o), ops, m));
                }

                @Override
                public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> input) {
                    return t1.codec.decode(ops, input).flatMap(a ->
                            t2.codec.decode(ops, input).flatMap(b ->
                                    t3.codec.decode(ops, input).map(c -> function.apply(a, b, c))));
                }
            };
            return new RecordCodecBuilder<>(null, record);
        }
    }
}
