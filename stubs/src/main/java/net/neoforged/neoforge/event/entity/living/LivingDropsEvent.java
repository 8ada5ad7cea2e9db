// Stand-in for NeoForge's LivingDropsEvent: a dead entity's drops; cancelling drops nothing.
package net.neoforged.neoforge.event.entity.living;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingDropsEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;
    /**
     * Drops are item stacks here; NeoForge's event holds item entities.
     */
    private final List<ItemStack> drops;

    public LivingDropsEvent(LivingEntity entity, DamageSource source, List<ItemStack> drops) {
        super(entity);
        this.source = source;
        this.drops = drops;
    }
}
