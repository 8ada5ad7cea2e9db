// Stand-in for Minecraft's ServerAdvancementManager: the advancements of the data packs (data/<ns>/advancement/*.json).
package net.minecraft.server;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;

import standin.DataPack;

/**
 * Loads advancements once in its constructor, unlike Minecraft, which reloads them with the data
 * packs.
 */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        for (Map.Entry<ResourceLocation, JsonElement> e : DataPack.json("advancement").entrySet()) {
            advancements.put(e.getKey(), new AdvancementHolder(e.getKey(), Advancement.fromJson(e.getValue().getAsJsonObject())));
        }
    }

    /** The advancement with the id, or null. */
    public AdvancementHolder get(Identifier id) { return advancements.get(ResourceLocation.of(id)); }
}
