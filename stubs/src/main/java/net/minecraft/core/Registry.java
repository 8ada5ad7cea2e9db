// Stand-in for Minecraft's Registry: ids to values and back.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The value under the id; a defaulted registry answers its default for an unknown id, others null. */
    T get(Identifier id);

    default T getValue(Identifier id) { return get(id); }

    ResourceLocation getKey(T value);

    int getId(T value);

    boolean containsKey(Identifier id);

    Set<ResourceLocation> keySet();

    <V extends T> V register(Identifier id, V value);

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return registry.register(id, value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return registry.register(key.location(), value);
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return registry.register(ResourceLocation.parse(id), value);
    }
}
