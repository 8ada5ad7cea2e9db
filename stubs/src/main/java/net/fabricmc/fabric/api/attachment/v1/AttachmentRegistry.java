// Stand-in for Fabric API's AttachmentRegistry: builds attachment types and registers them by id.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<Identifier, AttachmentType<?>> TYPES = new ConcurrentHashMap<>();

    public static <A> Builder<A> builder() { return new Builder<>(); }

    public static final class Builder<A> {
        private Supplier<A> initializer;
        private Codec<A> persistenceCodec;
        private StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
        private AttachmentSyncPredicate syncPredicate;
        private boolean copyOnDeath;

        private Builder() {}

        /**
         * The initializer fixes the value type: 002 starts chains with a bare builder() (FabricServices), which
         * Java types as Builder of Object; Fabric's own method keeps the builder's type instead.
         */
        @SuppressWarnings("unchecked")
        public <B> Builder<B> initializer(Supplier<B> initializer) {
            Builder<B> self = (Builder<B>) this;
            self.initializer = initializer;
            return self;
        }

        public Builder<A> persistent(Codec<A> codec) {
            this.persistenceCodec = codec;
            return this;
        }

        public Builder<A> syncWith(StreamCodec<? super RegistryFriendlyByteBuf, A> codec, AttachmentSyncPredicate predicate) {
            this.syncCodec = codec;
            this.syncPredicate = predicate;
            return this;
        }

        public Builder<A> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        /** Fails for an id already registered. */
        public AttachmentType<A> buildAndRegister(Identifier id) {
            AttachmentType<A> type = new AttachmentType<>(id, initializer, persistenceCodec, syncCodec, syncPredicate, copyOnDeath);
            if (TYPES.putIfAbsent(id, type) != null) throw new IllegalArgumentException("Attachment type " + id + " is already registered");
            return type;
        }
    }

    private AttachmentRegistry() {}
}
