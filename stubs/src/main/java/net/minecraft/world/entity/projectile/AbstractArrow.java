// Stand-in for Minecraft's AbstractArrow: deals its base damage to what it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // A full-power bow shot: three times the base damage, as a fully drawn arrow flies.
        result.getEntity().hurt(damageSources().arrow(this, getOwner()), (float) (baseDamage * 3.0));
    }
}
