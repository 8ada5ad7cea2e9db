// Stand-in for Minecraft's RegistryAccess: every registry, found by its key; here the built-in ones.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The built-in registries, as the server and its levels see them. */
    RegistryAccess BUILT_IN = new RegistryAccess() {};

    static RegistryAccess fromBuiltIns() { return BUILT_IN; }

    @Override
    @SuppressWarnings("unchecked")
    default <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        for (Registry<?> r : BuiltInRegistries.REGISTRIES) {
            if (r.key().location().equals(key.location())) return Optional.of(new Lookup<>((Registry<T>) r));
        }
        return Optional.empty();
    }

    /** A registry seen as a lookup: its entries become references with their keys. */
    record Lookup<T>(Registry<T> registry) implements HolderLookup.RegistryLookup<T> {
        @Override public ResourceKey<? extends Registry<? extends T>> key() { return registry.key(); }

        @Override
        public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
            return registry.containsKey(key.location()) ? Optional.of(new Holder.Reference<>(key, registry.get(key.location()))) : Optional.empty();
        }

        @Override
        @SuppressWarnings("unchecked")
        public Stream<Holder.Reference<T>> listElements() {
            ResourceKey<? extends Registry<T>> rk = (ResourceKey<? extends Registry<T>>) registry.key();
            return registry.keySet().stream().sorted().map(id -> new Holder.Reference<>(ResourceKey.create(rk, id), registry.get(id)));
        }

        public Optional<Holder.Reference<T>> get(ResourceLocation id) {
            @SuppressWarnings("unchecked") ResourceKey<? extends Registry<T>> rk = (ResourceKey<? extends Registry<T>>) registry.key();
            return get(ResourceKey.create(rk, id));
        }
    }
}
