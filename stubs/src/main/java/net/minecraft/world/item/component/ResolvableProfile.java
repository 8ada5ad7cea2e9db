// Stand-in for Minecraft's ResolvableProfile component: a player head's owner, by name and/or id.
package net.minecraft.world.item.component;

import java.util.Optional;
import java.util.UUID;

/**
 * Keeps only a name and id; the game's profile also carries skin properties.
 */
public final class ResolvableProfile {
    private final Optional<String> name;
    private final Optional<UUID> id;

    private ResolvableProfile(Optional<String> name, Optional<UUID> id) {
        this.name = name;
        this.id = id;
    }

    public static ResolvableProfile createUnresolved(String name) { return new ResolvableProfile(Optional.of(name), Optional.empty()); }

    public Optional<String> name() { return name; }

    @Override public boolean equals(Object o) { return o instanceof ResolvableProfile p && p.name.equals(name) && p.id.equals(id); }
    @Override public int hashCode() { return name.hashCode() * 31 + id.hashCode(); }
    @Override public String toString() { return "ResolvableProfile[" + name.orElse("") + id.map(u -> " " + u).orElse("") + "]"; }
}
