// Stand-in for Minecraft's SynchedEntityData: an entity's synced values by key (they are sent in ClientboundSetEntityDataPacket).
package net.minecraft.network.syncher;

import java.util.Map;
import java.util.TreeMap;

public class SynchedEntityData {
    private final Map<Integer, Object> values = new TreeMap<>();

    public <T> void define(EntityDataAccessor<T> key, T value) { values.put(key.id(), value); }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Data value id not found: " + key.id());
        return (T) values.get(key.id());
    }

    /**
     * Unlike Minecraft's, it neither marks the value dirty for sending nor notifies the entity.
     */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Data value id not found: " + key.id());
        values.put(key.id(), value);
    }

    public record DataValue<T>(int id, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> key, T value) { return new DataValue<>(key.id(), value); }
    }
}
