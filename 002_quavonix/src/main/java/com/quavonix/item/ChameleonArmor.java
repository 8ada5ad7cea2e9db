package com.quavonix.item;

import com.quavonix.paint.BodyPart;
import com.quavonix.paint.PaintComponents;
import com.quavonix.paint.SkinRegions;

import java.util.function.Supplier;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Queries on worn chameleon armor: body-part coverage, resolution and signing.
 * Each piece covers its own slot (head / body+arms / legs / lower legs).
 * Pure queries, no registration.
 */
public final class ChameleonArmor {

    /** One bit per body part, set for every part. */
    public static final int ALL_MASK = (1 << BodyPart.VALUES.length) - 1;

    /** Resolution of unstamped chameleon armor. */
    public static final int DEFAULT_RESOLUTION = 64;

    /**
     * Holds only static queries; never instantiated.
     */
    private ChameleonArmor() {}

    /**
     * Returns null for slots other than the four armor slots; callers treat that as no piece.
     */
    private static Supplier<? extends Item> pieceForSlot(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> MecchaItems.CHAMELEON_HELMET;
            case CHEST -> MecchaItems.CHAMELEON_CHESTPLATE;
            case LEGS -> MecchaItems.CHAMELEON_LEGGINGS;
            case FEET -> MecchaItems.CHAMELEON_BOOTS;
            default -> null;
        };
    }

    /** Body-part coverage mask of a piece slot (torso spans body+arms). */
    private static int slotBits(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> bit(BodyPart.HEAD);
            case CHEST -> bit(BodyPart.BODY) | bit(BodyPart.LEFT_ARM) | bit(BodyPart.RIGHT_ARM);
            case LEGS -> bit(BodyPart.LEFT_LEG) | bit(BodyPart.RIGHT_LEG);
            case FEET -> bit(BodyPart.LEFT_LEG_LOWER) | bit(BodyPart.RIGHT_LEG_LOWER);
            default -> 0;
        };
    }

    /**
     * Effective resolution of a stack: 0 = not chameleon, else the stored
     * value ({@link #DEFAULT_RESOLUTION} when unstamped or invalid).
     */
    public static int resolutionOf(ItemStack s) {
        if (!isChameleonPiece(s)) return 0;
        Integer r = s.get(PaintComponents.RESOLUTION.get());
        // Missing or invalid stored values fall back to 64, so callers only ever see 0 or a valid
        // resolution.
        return r == null || !SkinRegions.isResolution(r) ? DEFAULT_RESOLUTION : r;
    }

    /** The worn piece's resolution in its OWN slot, else 0. */
    private static int slotResolution(LivingEntity entity, EquipmentSlot slot) {
        Supplier<? extends Item> piece = pieceForSlot(slot);
        if (piece == null) return 0;
        ItemStack s = entity.getItemBySlot(slot);
        // A piece counts only in its own slot, e.g. a helmet placed in the chest slot gives 0.
        return s.is(piece.get()) ? resolutionOf(s) : 0;
    }

    /**
     * Bits of every {@link BodyPart} covered by a worn chameleon piece in its own slot.
     */
    public static int coverageMask(LivingEntity entity) {
        int mask = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // A resolution above 0 means a chameleon piece is worn there.
            if (slotResolution(entity, slot) > 0) mask |= slotBits(slot);
        }
        return mask;
    }

    /**
     * Does the worn set of {@code entity} cover {@code part}. Derived from the worn
     * items so it is correct even when the armor renders invisible.
     */
    public static boolean isEnabled(LivingEntity entity, BodyPart part) {
        return (coverageMask(entity) & bit(part)) != 0;
    }

    /**
     * Largest resolution among the worn pieces; {@link #DEFAULT_RESOLUTION} when none is worn.
     */
    public static int disguiseSize(LivingEntity entity) {
        int max = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            max = Math.max(max, slotResolution(entity, slot));
        }
        // Returns 64 both for a 64 set and for no pieces at all; use wearsAny to tell these apart.
        return max == 0 ? DEFAULT_RESOLUTION : max;
    }

    /** Any chameleon coverage worn. */
    public static boolean wearsAny(LivingEntity entity) {
        return coverageMask(entity) != 0;
    }

    /** Full 4-piece set worn (any resolution mix across slots). */
    public static boolean isFullChameleon(LivingEntity entity) {
        // This can only be true if the four slot masks together cover every BodyPart value.
        return coverageMask(entity) == ALL_MASK;
    }

    /** Helmet is HD (res > 64). */
    public static boolean wearsHdHelmet(LivingEntity entity) {
        // Strictly above 64, so both 128 and 256 helmets count.
        return slotResolution(entity, EquipmentSlot.HEAD) > DEFAULT_RESOLUTION;
    }

    /** Helmet is chameleon (any res). */
    public static boolean wearsAnyHelmet(LivingEntity entity) {
        return worn(entity, EquipmentSlot.HEAD, MecchaItems.CHAMELEON_HELMET);
    }

    /** Every body part covered by worn chameleon pieces. */
    public static boolean fullCoverage(LivingEntity entity) {
        return coverageMask(entity) == ALL_MASK;
    }

    /** The piece has a resolution above 64. */
    public static boolean isHdPiece(ItemStack s) {
        return resolutionOf(s) > DEFAULT_RESOLUTION;
    }

    public static boolean isChameleonPiece(ItemStack s) {
        return s.is(MecchaItems.CHAMELEON_HELMET.get())
                || s.is(MecchaItems.CHAMELEON_CHESTPLATE.get())
                || s.is(MecchaItems.CHAMELEON_LEGGINGS.get())
                || s.is(MecchaItems.CHAMELEON_BOOTS.get());
    }

    /** Same as {@link #isChameleonPiece}. */
    public static boolean isAnyChameleonPiece(ItemStack s) {
        return isChameleonPiece(s);
    }

    // --- Signed pieces (see SIGNED_BY/GENERATION in PaintComponents) ---

    /** Carries a SIGNED_BY component. */
    public static boolean isSigned(ItemStack s) {
        return s.has(PaintComponents.SIGNED_BY.get());
    }

    /** The signer's name, or null when unsigned. */
    public static String signedBy(ItemStack s) {
        // Returns null when unsigned.
        return s.get(PaintComponents.SIGNED_BY.get());
    }

    /** Stored generation, 0 when absent. */
    public static int generation(ItemStack s) {
        Integer g = s.get(PaintComponents.GENERATION.get());
        return g == null ? 0 : g;
    }

    /** Sets the signer and generation on the stack. */
    public static void sign(ItemStack s, String author, int generation) {
        s.set(PaintComponents.SIGNED_BY.get(), author);
        // Generation is always written, including 0, so a signed piece always carries both
        // components.
        s.set(PaintComponents.GENERATION.get(), generation);
    }

    /**
     * Bits of SIGNED worn pieces (same {@link #bit} encoding as {@link #coverageMask}),
     * any resolution.
     */
    public static int lockedMask(LivingEntity entity) {
        // Uses the same per-slot bits as slotBits, but checks signing instead of resolution. Keep
        // both in sync.
        int mask = 0;
        if (signedWorn(entity, EquipmentSlot.HEAD, MecchaItems.CHAMELEON_HELMET))
            mask |= bit(BodyPart.HEAD);
        if (signedWorn(entity, EquipmentSlot.CHEST, MecchaItems.CHAMELEON_CHESTPLATE))
            mask |= bit(BodyPart.BODY) | bit(BodyPart.LEFT_ARM) | bit(BodyPart.RIGHT_ARM);
        if (signedWorn(entity, EquipmentSlot.LEGS, MecchaItems.CHAMELEON_LEGGINGS))
            mask |= bit(BodyPart.LEFT_LEG) | bit(BodyPart.RIGHT_LEG);
        if (signedWorn(entity, EquipmentSlot.FEET, MecchaItems.CHAMELEON_BOOTS))
            mask |= bit(BodyPart.LEFT_LEG_LOWER) | bit(BodyPart.RIGHT_LEG_LOWER);
        return mask;
    }

    private static boolean signedWorn(LivingEntity entity, EquipmentSlot slot,
                                      Supplier<? extends Item> item) {
        ItemStack s = entity.getItemBySlot(slot);
        return s.is(item.get()) && s.has(PaintComponents.SIGNED_BY.get());
    }

    private static boolean worn(LivingEntity entity, EquipmentSlot slot,
                                Supplier<? extends Item> item) {
        return entity.getItemBySlot(slot).is(item.get());
    }

    /** Bit i ↔ the body part with ordinal i. */
    private static int bit(BodyPart part) {
        // Ordinals must stay below 31 for the masks to fit in an int.
        return 1 << part.ordinal();
    }

}
