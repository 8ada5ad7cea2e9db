package com.quavonix.movement;

import com.quavonix.MecchaConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Climbing.
 *
 * <p>The player climbs by holding <b>sneak + jump</b> while a block with a
 * collision shape overlaps the player's grown hitbox. While climbing, gravity
 * is cancelled (via a transient {@code -1.0 ADD_MULTIPLIED_TOTAL} modifier on
 * {@link Attributes#GRAVITY}); releasing either key reverts to normal fall.
 *
 * <h3>"Supporting block" check</h3>
 * Returns true if any block whose collision shape isn't empty overlaps the
 * player's hitbox grown by {@link #SPHERE_R}. Ladders, vines, and walls all
 * qualify because their collision shape isn't empty.
 */
public final class Climb {
    /** How far the hitbox is grown for the block and entity checks. */
    private static final double SPHERE_R = 0.35;

    /**
     * Static helpers only; the climbing state lives in the static CLIMBING set.
     */
    private Climb() {}

    /** True if a block with a collision shape is within reach at or above
     *  the player's feet level. */
    public static boolean nearClimbableBlock(LivingEntity e) {
        return scan(e, false);
    }

    /** Like {@link #nearClimbableBlock} but also counts blocks below the
     *  player's feet level. */
    public static boolean nearSupportingBlock(LivingEntity e) {
        return scan(e, true);
    }

    /** A surface near the player to hold onto: terrain OR another living
     *  or pickable entity. */
    public static boolean nearSupport(LivingEntity e) {
        return nearSupportingBlock(e) || nearSupportingEntity(e);
    }

    private static boolean nearSupportingEntity(LivingEntity e) {
        AABB box = e.getBoundingBox().inflate(SPHERE_R);
        // Entities aren't seen by the block scan, so pick them up separately.
        // The player itself is excluded.
        return !e.level().getEntities(e, box,
                other -> other instanceof LivingEntity || other.isPickable())
                .isEmpty();
    }

    /**
     * Visits every block cell the grown hitbox touches and stops at the first one with a collision
     * shape. For example, a 0.6-wide box at x 10.2..10.8 grows to 9.85..11.15, so columns 9 to 11
     * are checked.
     */
    private static boolean scan(LivingEntity e, boolean includeFloor) {
        Level level = e.level();
        AABB box = e.getBoundingBox().inflate(SPHERE_R);
        int minX = Mth.floor(box.minX), maxX = Mth.floor(box.maxX);
        int maxY = Mth.floor(box.maxY);
        int minZ = Mth.floor(box.minZ), maxZ = Mth.floor(box.maxZ);
        // Without includeFloor, skip the levels below the player's feet.
        int feetLevel = Mth.floor(e.getY());
        int minY = includeFloor ? Mth.floor(box.minY)
                                : Math.max(Mth.floor(box.minY), feetLevel);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int by = minY; by <= maxY; by++) {
            for (int bx = minX; bx <= maxX; bx++) {
                for (int bz = minZ; bz <= maxZ; bz++) {
                    pos.set(bx, by, bz);
                    BlockState st = level.getBlockState(pos);
                    // Air never has a collision shape, so it is skipped before the shape lookup.
                    if (st.isAir()) continue;
                    // Solid OR partial-shape blocks count (slabs, stairs,
                    // trapdoors); blocks without collision don't.
                    if (!st.getCollisionShape(level, pos).isEmpty()) return true;
                }
            }
        }
        return false;
    }

    /** Identifies the transient gravity modifier so it can be found and
     *  removed across ticks. */
    private static final Identifier NO_GRAVITY_ID =
            Identifier.fromNamespaceAndPath("meccha_chameleon", "climb_no_gravity");
    /** Multiplies the entity's gravity by zero, freezing vertical
     *  acceleration. */
    private static final AttributeModifier NO_GRAVITY = new AttributeModifier(
            NO_GRAVITY_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    /** Players the gravity modifier has been applied to, so it isn't
     *  re-added every tick. */
    private static final Set<UUID> CLIMBING = new HashSet<>();

    /** Forget every tracked climbing player. */
    public static void reset() { CLIMBING.clear(); }

    /** Whether climbing is enabled. */
    public static boolean enabled() {
        return MecchaConfig.getOr(MecchaConfig.CLIMB_ENABLED, true);
    }

    /** Whether the player is currently in climb state. */
    public static boolean isClimbing(ServerPlayer p) {
        // The && chain short-circuits, so the block scan runs only while sneak and jump are both
        // held. Using the floorless scan means sneak+jump while standing on flat ground doesn't
        // climb.
        return enabled()
                && !p.isSpectator()
                && p.isShiftKeyDown()
                && p.getLastClientInput().jump()
                && nearClimbableBlock(p);
    }

    /** Sync the player's transient gravity modifier to whether they're
     *  currently in climb state. Idempotent — safe to call every tick. */
    public static void updateGravity(ServerPlayer p) {
        UUID id = p.getUUID();
        boolean has = CLIMBING.contains(id);
        boolean want = isClimbing(p);
        // Attributes are touched only on a state change, which keeps per-tick calls cheap.
        if (want == has) return;

        AttributeInstance gravity = p.getAttribute(Attributes.GRAVITY);
        // Returns before CLIMBING changes, so the same change is tried again next tick.
        if (gravity == null) return;
        if (want) {
            // The modifier can still be on the attribute when CLIMBING lacks the player, for
            // example after reset(). Adding the same id twice isn't allowed.
            if (!gravity.hasModifier(NO_GRAVITY_ID)) {
                // ADD_MULTIPLIED_TOTAL with -1.0 scales the final value by (1 - 1.0). A base
                // gravity of 0.08 becomes 0.
                gravity.addTransientModifier(NO_GRAVITY);
            }
            CLIMBING.add(id);
        } else {
            gravity.removeModifier(NO_GRAVITY_ID);
            CLIMBING.remove(id);
        }
    }
}
