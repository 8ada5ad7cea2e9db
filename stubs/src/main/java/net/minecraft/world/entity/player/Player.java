// Stand-in for Minecraft's Player: profile, inventory, abilities, food and experience.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import standin.Hooks;
import standin.Out;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public int experienceLevel;
    public int totalExperience;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    /** The open menu: the inventory's own, or an anvil or other container. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        this.inventoryMenu = new InventoryMenu(inventory, this);
        this.containerMenu = inventoryMenu;
        // Players carry their locator-bar signal across the world.
        getAttribute(Attributes.WAYPOINT_TRANSMIT_RANGE).setBaseValue(6.0E7);
    }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    /** A player's tick, with the loader's player-tick hooks before and after it. */
    @Override
    public void tick() {
        Hooks.get().playerTick(this, false);
        super.tick();
        cooldowns.tick();
        updatePlayerPose();
        Hooks.get().playerTick(this, true);
    }

    /**
     * Each tick: the pose the player wants (sleeping, swimming, fall flying, crouching while sneaking
     * and not flying, else standing), or crouching or swimming when that does not fit where the player
     * is; nothing changes where not even the swimming pose fits.
     */
    protected void updatePlayerPose() {
        if (!canPlayerFitWithinBlocksAndEntitiesWhen(Pose.SWIMMING)) return;
        Pose desired = getDesiredPose();
        Pose pose = isSpectator() || isPassenger() || canPlayerFitWithinBlocksAndEntitiesWhen(desired) ? desired
                : canPlayerFitWithinBlocksAndEntitiesWhen(Pose.CROUCHING) ? Pose.CROUCHING : Pose.SWIMMING;
        // The game's pose is synced data, which only refreshes the size when it changes.
        if (pose != getPose()) setPose(pose);
    }

    private Pose getDesiredPose() {
        if (isSleeping()) return Pose.SLEEPING;
        if (getSharedFlag(FLAG_SWIMMING)) return Pose.SWIMMING;
        if (getSharedFlag(FLAG_FALL_FLYING)) return Pose.FALL_FLYING;
        return isShiftKeyDown() && !abilities.flying ? Pose.CROUCHING : Pose.STANDING;
    }

    /** Whether the player's box in that pose, where the player is, is clear of blocks and solid entities. */
    protected boolean canPlayerFitWithinBlocksAndEntitiesWhen(Pose pose) {
        return level.noCollision(this, getDimensions(pose).makeBoundingBox(position()).deflate(1.0E-7));
    }

    /** Hits the entity with the attack damage, unless the loader cancels the attack. */
    public void attack(Entity target) {
        if (Hooks.get().attackEntity(this, target)) return;
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Right-clicks the entity with the hand, unless the loader cancels the interaction. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (Hooks.get().entityInteract(this, target, hand)) return InteractionResult.FAIL;
        return target.interact(this, hand);
    }

    /** The inventory slot an equipment slot lives in (armor 36..39 feet to head, offhand 40), or -1. */
    public static int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case OFFHAND -> Inventory.SLOT_OFFHAND;
            default -> -1;
        };
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.getSelected();
        int i = inventorySlot(slot);
        return i < 0 ? ItemStack.EMPTY : inventory.getItem(i);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack);
        else if (inventorySlot(slot) >= 0) inventory.setItem(inventorySlot(slot), stack);
    }

    /** Throws the stack into the world in front of the player; returns the item entity, or null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level, getX(), getEyePosition().y - 0.3, getZ(), stack);
        e.setPickUpDelay(40);
        e.setDeltaMovement(getLookAngle().scale(0.3));
        if (!level.isClientSide()) {
            Out.line("[world] " + getScoreboardName() + " dropped " + stack);
            level.addFreshEntity(e);
        }
        return e;
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public void onUpdateAbilities() {}

    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    @Override public String getScoreboardName() { return gameProfile.getName(); }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        return switch (pose) {
            case SLEEPING -> EntityDimensions.fixed(0.2F, 0.2F);
            case CROUCHING -> EntityDimensions.scalable(0.6F, 1.5F);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.scalable(0.6F, 0.6F);
            default -> EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
        };
    }

    public ItemStack getMainHandItem() { return inventory.getSelected(); }
    public ItemStack getOffhandItem() { return inventory.getItem(Inventory.SLOT_OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND, stack);
    }

    public void giveExperiencePoints(int amount) {
        totalExperience += amount;
        experienceLevel = totalExperience / 7;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.bypassesInvulnerability();
    }

    @Override
    protected List<ItemStack> collectDrops() {
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) if (!inventory.getItem(i).isEmpty()) drops.add(inventory.getItem(i));
        return drops;
    }

    @Override
    protected void dropItems(List<ItemStack> drops) { inventory.clearContent(); }

    @Override
    protected int getExperienceReward() { return Math.min(experienceLevel * 7, 100); }

    @Override
    protected void dropExperience(int amount) {
        totalExperience = 0;
        experienceLevel = 0;
    }
}
