// Stand-in for Minecraft's ContextKey: a typed key, named by an id, for values kept in a context (such as the extra data a loader lets mods put on a render state).
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

public final class ContextKey<T> {
    private final Identifier name;

    public ContextKey(Identifier name) { this.name = name; }

    @Override public String toString() { return "<" + getClass().getSimpleName() + " " + name + ">"; }
}
