// Stand-in for Minecraft's DataComponentPatch: how a stack's components differ from its item's defaults (set or removed).
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /** A present value is set; an empty one removes the item's default. */
    private final Map<DataComponentType<?>, Optional<?>> changes;

    public DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) { this.changes = Collections.unmodifiableMap(new LinkedHashMap<>(changes)); }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return changes.entrySet(); }

    @Override public boolean equals(Object o) { return o instanceof DataComponentPatch p && p.changes.equals(changes); }
    @Override public int hashCode() { return changes.hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        changes.forEach((k, v) -> sb.append(sb.length() == 1 ? "" : ", ").append(v.isPresent() ? "" : "!").append(k).append(v.map(x -> "=" + x).orElse("")));
        return sb.append('}').toString();
    }
}
