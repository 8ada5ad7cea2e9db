// Stand-in for Minecraft's LivingEntity: health, attributes, effects, damage and death.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import standin.Hooks;

public class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private float health;
    private boolean dead;
    /** The jump key is held (a player's from its client's input). */
    protected boolean jumping;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    /** What a non-player wears and holds; a player's equipment lives in its inventory. */
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** The equipment as last seen by detectEquipmentUpdates (the game's name: a Fabric mod's mixin shadows it). */
    private final Map<EquipmentSlot, ItemStack> lastEquipmentItems = new EnumMap<>(EquipmentSlot.class);
    /** The scale the size was last worked out for: a change of scale resizes the entity on its next tick, as in the game. */
    private float sizedScale = 1.0F;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        for (Holder<Attribute> a : Attributes.ALL) attributes.put(a, new AttributeInstance(a));
        this.health = getMaxHealth();
        refreshDimensions();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance i = getAttribute(attribute);
        return i == null ? attribute.value().getDefaultValue() : i.getValue();
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose).scale(getScale()); }

    public EntityDimensions getDefaultDimensions(Pose pose) { return getType().getDimensions(); }

    @Override public float getYHeadRot() { return yHeadRot; }
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    // Equipment.

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    /** Puts the stack in the slot; the change takes effect (attributes, the loader's hook) when the entity next ticks. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    /** Whether the entity is on a ladder or vine (the blocks that are climbed), at its feet; a spectator never is. */
    public boolean onClimbable() {
        if (isSpectator()) return false;
        BlockState at = level.getBlockState(blockPosition());
        return at.is(Blocks.LADDER) || at.is(Blocks.VINE);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public boolean isSleeping() { return false; }
    @Override public boolean isPickable() { return !isRemoved(); }

    /**
     * Compares the equipment with what it was at the last check: for each changed slot the old
     * item's attribute modifiers come off, the new one's go on, and the loader hears of it.
     * Called every tick, as the game does.
     */
    public void detectEquipmentUpdates() {
        Map<EquipmentSlot, ItemStack> changes = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack to = getItemBySlot(slot);
            if (!ItemStack.matches(lastEquipmentItems.getOrDefault(slot, ItemStack.EMPTY), to)) changes.put(slot, to);
        }
        if (!changes.isEmpty()) handleEquipmentChanges(changes);
    }

    /** The changed slots with their new items (a Fabric mod's mixin target); the last-seen items are still the old ones on entry. */
    private void handleEquipmentChanges(Map<EquipmentSlot, ItemStack> changes) {
        changes.forEach((slot, to) -> {
            ItemStack from = lastEquipmentItems.getOrDefault(slot, ItemStack.EMPTY);
            lastEquipmentItems.put(slot, to.copy());
            onEquipmentChanged(slot, from, to);
        });
    }

    protected void onEquipmentChanged(EquipmentSlot slot, ItemStack from, ItemStack to) {
        if (!from.isEmpty()) from.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).forEach(slot, (a, m) -> {
            AttributeInstance i = getAttribute(a);
            if (i != null) i.removeModifier(m.id());
        });
        if (!to.isEmpty()) to.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).forEach(slot, (a, m) -> {
            AttributeInstance i = getAttribute(a);
            if (i != null) i.addOrUpdateTransientModifier(m);
        });
        Hooks.get().equipmentChanged(this, slot, from, to);
    }

    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }
    public java.util.Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public boolean isInvulnerableTo(DamageSource source) { return isInvulnerable() && !source.bypassesInvulnerability(); }

    /** Applies damage unless the loader cancels it; the entity dies when health runs out. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level.isClientSide || isRemoved() || dead || isInvulnerableTo(source)) return false;
        Float applied = Hooks.get().livingIncomingDamage(this, source, amount);
        if (applied == null) return false;
        setHealth(health - applied);
        onHurt(source, applied);
        if (health <= 0.0F) die(source);
        return true;
    }

    protected void onHurt(DamageSource source, float amount) {}

    public void die(DamageSource source) {
        if (dead || Hooks.get().livingDeath(this, source)) {
            if (health <= 0.0F) health = 1.0F;
            return;
        }
        dead = true;
        health = 0.0F;
        onDeath(source);
        List<ItemStack> drops = new ArrayList<>(collectDrops());
        if (!Hooks.get().livingDrops(this, source, drops)) dropItems(drops);
        int xp = getExperienceReward();
        Player attacker = source.getEntity() instanceof Player p ? p : null;
        Integer dropped = Hooks.get().livingExperienceDrop(this, attacker, xp);
        if (dropped != null && dropped > 0) dropExperience(dropped);
        Hooks.get().livingDied(this, source);
    }

    public boolean isDead() { return dead; }

    /** Back to life, as a respawn does. */
    protected void revive() {
        dead = false;
        health = getMaxHealth();
        effects.clear();
    }

    protected void onDeath(DamageSource source) {}
    protected List<ItemStack> collectDrops() { return List.of(); }
    protected void dropItems(List<ItemStack> drops) {}
    protected int getExperienceReward() { return 0; }
    protected void dropExperience(int amount) {}

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (!level.isClientSide) detectEquipmentUpdates();
        if (getScale() != sizedScale) {
            sizedScale = getScale();
            refreshDimensions();
        }
        // Inside a block: suffocation, 1 point at a time, every 10 ticks (the time a hurt entity is spared).
        if (!level.isClientSide && isAlive() && tickCount % 10 == 0 && isInWall()) hurt(damageSources().inWall(), 1.0F);
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) it.remove();
        }
    }
}
