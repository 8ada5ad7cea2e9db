// Stand-in for Minecraft's RegistryAccess: every registry, found by its key; here the built-in ones.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The built-in registries, as the server and its levels see them. */
    RegistryAccess BUILT_IN = new RegistryAccess() {};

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
        @Override
        public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
            return registry.containsKey(key.location()) ? Optional.of(new Holder.Reference<>(key, registry.get(key.location()))) : Optional.empty();
        }
    }
}
