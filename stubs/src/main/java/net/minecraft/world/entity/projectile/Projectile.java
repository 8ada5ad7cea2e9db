// Stand-in for Minecraft's Projectile: an entity with an owner that hits something.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import standin.Hooks;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    /** The projectile reaches its target: unless the loader cancels the impact, it lands. */
    public void hit(HitResult result) {
        if (!Hooks.get().projectileImpact(this, result)) {
            if (result instanceof EntityHitResult e) onHitEntity(e);
            else onHitBlock(result);
        }
        if (!isRemoved()) discard();
    }

    protected void onHitEntity(EntityHitResult result) {}
    protected void onHitBlock(HitResult result) {}
}
