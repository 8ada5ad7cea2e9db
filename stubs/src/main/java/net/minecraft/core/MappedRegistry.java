// Stand-in for Minecraft's MappedRegistry: an ordered registry, optionally with a default entry.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public synchronized <V extends T> V register(Identifier id, V value) {
        ResourceLocation rl = ResourceLocation.of(id);
        // Minecraft also refuses any registration once the registry is frozen; this stub never
        // freezes.
        if (byKey.containsKey(rl)) throw new IllegalStateException("Duplicate registration of " + rl + " in " + key.location());
        byKey.put(rl, value);
        keys.put(value, rl);
        byId.add(value);
        return value;
    }

    @Override
    public synchronized T get(Identifier id) {
        BuiltInRegistries.bootstrap();
        T value = id == null ? null : byKey.get(ResourceLocation.of(id));
        return value != null || defaultKey == null ? value : byKey.get(defaultKey);
    }

    @Override public synchronized ResourceLocation getKey(T value) {
        BuiltInRegistries.bootstrap();
        ResourceLocation rl = keys.get(value);
        return rl != null || defaultKey == null ? rl : defaultKey;
    }
    /**
     * An unknown value gives -1 even with a default; Minecraft's defaulted registry answers the
     * default entry's id.
     */
    @Override public synchronized int getId(T value) { BuiltInRegistries.bootstrap(); return byId.indexOf(value); }
    @Override public synchronized boolean containsKey(Identifier id) { BuiltInRegistries.bootstrap(); return byKey.containsKey(ResourceLocation.of(id)); }
    @Override public synchronized Set<ResourceLocation> keySet() { BuiltInRegistries.bootstrap(); return Set.copyOf(byKey.keySet()); }
    @Override public synchronized Iterator<T> iterator() { BuiltInRegistries.bootstrap(); return List.copyOf(byId).iterator(); }
}
