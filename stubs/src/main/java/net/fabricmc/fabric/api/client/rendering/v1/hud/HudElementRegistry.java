// Stand-in for Fabric API's HudElementRegistry: the HUD elements mods add, drawn in order after the vanilla HUD.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    /** Adds an element drawn after (over) every element added so far; an id may be added once. */
    public static synchronized void addLast(Identifier id, HudElement element) {
        if (element == null) throw new NullPointerException("element");
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("A HUD element with id " + id + " is already registered");
    }

    /** The stand-in's: the elements added, in drawing order. */
    public static synchronized Map<Identifier, HudElement> elements() { return Collections.unmodifiableMap(new LinkedHashMap<>(ELEMENTS)); }

    private HudElementRegistry() {}
}
