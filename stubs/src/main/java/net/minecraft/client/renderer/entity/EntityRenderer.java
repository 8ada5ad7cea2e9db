// Stand-in for Minecraft's EntityRenderer (1.21.1): an entity type's renderer with its shadow radius and texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float shadowRadius;

    public abstract ResourceLocation getTextureLocation(T entity);
}
