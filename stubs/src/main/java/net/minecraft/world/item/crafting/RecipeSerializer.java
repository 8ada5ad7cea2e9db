// Stand-in for Minecraft's RecipeSerializer: reads and writes one kind of recipe; for now only the type registries hold.
package net.minecraft.world.item.crafting;

public class RecipeSerializer<T> {
}
