// Stand-in for Minecraft's RecipeManager: the data packs' recipes (data/<ns>/recipe/*.json) whose type is a registered serializer.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.DataPack;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /** Reads the recipes; one of a type no serializer is registered for (e.g. the vanilla shaped ones) is skipped. */
    public void load() {
        recipes.clear();
        for (Map.Entry<ResourceLocation, JsonElement> e : DataPack.json("recipe").entrySet()) {
            JsonObject json = e.getValue().getAsJsonObject();
            if (!json.has("type")) continue;
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
            if (serializer == null) continue;
            Map<String, JsonElement> fields = new LinkedHashMap<>();
            json.entrySet().forEach(f -> fields.put(f.getKey(), f.getValue()));
            var decoded = serializer.codec().decode(JsonOps.INSTANCE, fields);
            if (decoded.result().isPresent()) recipes.add(new RecipeHolder<>(e.getKey(), decoded.result().get()));
            else LOGGER.warn("Could not read recipe {}: {}", e.getKey(), decoded);
        }
    }

    /** The first crafting recipe that matches the grid. */
    @SuppressWarnings("unchecked")
    public Optional<RecipeHolder<CraftingRecipe>> getRecipeFor(CraftingInput input, Level level) {
        for (RecipeHolder<?> h : recipes) {
            if (h.value() instanceof CraftingRecipe r && r.matches(input, level)) return Optional.of((RecipeHolder<CraftingRecipe>) h);
        }
        return Optional.empty();
    }
}
