// Stand-in for Minecraft's PaintingVariant: a painting's size in blocks and the id of its art on the paintings atlas.
package net.minecraft.world.entity.decoration.painting;

import net.minecraft.resources.Identifier;

public record PaintingVariant(int width, int height, Identifier assetId) {
}
