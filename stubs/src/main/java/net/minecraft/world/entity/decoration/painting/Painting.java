// Stand-in for Minecraft's Painting: a painting hung on a wall, facing a direction, showing a variant.
package net.minecraft.world.entity.decoration.painting;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Painting extends Entity {
    private Direction direction = Direction.SOUTH;
    private Holder<PaintingVariant> variant;

    public Painting(EntityType<? extends Painting> type, Level level) { super(type, level); }

    public Direction getDirection() { return direction; }
    public Holder<PaintingVariant> getVariant() { return variant; }
}
