// Stand-in for Minecraft's Advancement: its parent, its criteria (all of which must be met) and its display title key.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, Set<String> criteria, Optional<String> titleKey) {
    /** Reads the parts of an advancement file the stand-in keeps. */
    public static Advancement fromJson(JsonObject json) {
        Optional<Identifier> parent = json.has("parent") ? Optional.of(Identifier.parse(json.get("parent").getAsString())) : Optional.empty();
        Set<String> criteria = new LinkedHashSet<>(json.has("criteria") ? json.getAsJsonObject("criteria").keySet() : Set.of());
        Optional<String> title = Optional.empty();
        if (json.has("display") && json.getAsJsonObject("display").get("title") instanceof JsonObject t && t.has("translate")) {
            title = Optional.of(t.get("translate").getAsString());
        }
        return new Advancement(parent, Set.copyOf(criteria), title);
    }
}
