package com.quavonix.pose;

import net.minecraft.world.entity.EntityDimensions;

/**
 * Narrower hitbox for posed entities: width is scaled by {@link #WIDTH_SCALE},
 * height is kept.
 */
public final class PoseHitbox {

    /** Factor applied to the width of a posed entity. */
    public static final float WIDTH_SCALE = 0.6F;

    private PoseHitbox() {}

    /** The given dimensions with the same height and 0.6× width. */
    public static EntityDimensions scaleForPosing(EntityDimensions stockDimensions) {
        // Width factor first, height second: a 0.6 by 1.8 box becomes 0.36 by 1.8.
        return stockDimensions.scale(WIDTH_SCALE, 1.0F);
    }
}
