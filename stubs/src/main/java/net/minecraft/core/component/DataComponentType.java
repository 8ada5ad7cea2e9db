// Stand-in for Minecraft's DataComponentType: the key of one item component, with the codecs that save it and send it.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
    private final String name;
    /** Null when the component is not saved. */
    private final Codec<T> codec;
    /** Null when the component is not sent to clients. */
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

    /** A vanilla component, known by its name. */
    public DataComponentType(String name) { this(name, null, null); }

    private DataComponentType(String name, Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        this.name = name;
        this.codec = codec;
        this.streamCodec = streamCodec;
    }

    public static <T> Builder<T> builder() { return new Builder<>(); }

    /** A built component is known by its registry id. */
    @Override public String toString() { return name != null ? name : String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this)); }

    public static class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() { return new DataComponentType<>(null, codec, streamCodec); }
    }
}
