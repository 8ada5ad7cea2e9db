// Stand-in for Minecraft's RecipeHolder: a recipe with its id.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;

public record RecipeHolder<T extends Recipe<?>>(Identifier id, T value) {
    /** The later shape: a recipe keyed in the recipe registry. */
    public RecipeHolder(ResourceKey<Recipe<?>> key, T value) { this(key.location(), value); }

    @Override public String toString() { return id.toString(); }
}
