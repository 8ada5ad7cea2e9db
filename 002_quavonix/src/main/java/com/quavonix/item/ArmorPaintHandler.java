package com.quavonix.item;

import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.BodyPart;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/** Keeps a player's body size and body canvas in sync with their equipped chameleon armor. */
public final class ArmorPaintHandler {
    private ArmorPaintHandler() {}

    public static final Identifier SHRINK_MODIFIER_ID =
            Identifier.fromNamespaceAndPath("meccha_chameleon", "full_chameleon_shrink");

    /** Scale multiplier add: -0.5 → 0.5x (mini mode, the default when fully armored). */
    private static final double SHRINK = -0.5;

    /**
     * Body-size follows the mini/max toggle, and only applies when fully armored
     * or in block form. Recomputes dims and ejects the player if growing would
     * push them into a block.
     */
    public static void updateShrink(Player player) {
        AttributeInstance s = player.getAttribute(Attributes.SCALE);
        if (s == null) return;
        // The box is captured before the modifier changes, so ejectIfGrown can compare the sizes
        // before and after.
        net.minecraft.world.phys.AABB oldBox = player.getBoundingBox();
        // The old modifier is removed first so that re-adding under the same id never collides and
        // the shrink never stacks.
        s.removeModifier(SHRINK_MODIFIER_ID);
        boolean blockForm = Boolean.TRUE.equals(
                Services.PLATFORM.getOrNull(player, PaintAttachments.BLOCK_FORM));
        // An unset toggle (null) counts as mini. Only an explicit FALSE turns mini off.
        boolean mini = !Boolean.FALSE.equals(
                Services.PLATFORM.getOrNull(player, PaintAttachments.SIZE_MINI));
        boolean armored = ChameleonArmor.fullCoverage(player) || blockForm;
        // Block form always shrinks; human form follows the mini toggle.
        // Seekers are never shrunk.
        boolean shrink = armored && !isSeeker(player) && (mini || blockForm);
        // ADD_MULTIPLIED_TOTAL scales the final value by (1 + SHRINK). A base scale of 1.0 becomes
        // 1.0 × 0.5 = 0.5.
        if (shrink) {
            s.addTransientModifier(new AttributeModifier(
                    SHRINK_MODIFIER_ID, SHRINK, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        // The bounding box is only recomputed here, so this must run before ejectIfGrown reads the
        // new box.
        player.refreshDimensions();
        ejectIfGrown(player, oldBox);
    }

    /** If the dimension change made the player overlap blocks, nudge them up into open space. */
    private static void ejectIfGrown(Player player, net.minecraft.world.phys.AABB oldBox) {
        // Only the server moves the player.
        if (player.level().isClientSide()) return;
        net.minecraft.world.phys.AABB newBox = player.getBoundingBox();
        // Only growth in width or height counts, and the 1.0e-4 margin ignores rounding noise.
        // Shrinking never triggers an eject.
        boolean grew = newBox.getXsize() > oldBox.getXsize() + 1.0e-4
                || newBox.getYsize() > oldBox.getYsize() + 1.0e-4;
        if (!grew) return;
        if (player.level().noCollision(player, newBox)) return;
        net.minecraft.world.entity.EntityDimensions dim = player.getDimensions(player.getPose());
        net.minecraft.world.phys.Vec3 pos = player.position();
        // This tries 16 heights, from 1/8 up to 2 blocks in 1/8 steps. If none is clear, the
        // player stays where they are, still overlapping.
        for (double dy = 0.125; dy <= 2.0; dy += 0.125) {
            // The candidate box uses the current pose's dimensions at the raised position, which
            // matches what teleportTo would produce.
            net.minecraft.world.phys.AABB candidate = dim.makeBoundingBox(pos.x, pos.y + dy, pos.z);
            if (player.level().noCollision(player, candidate)) {
                player.teleportTo(pos.x, pos.y + dy, pos.z);
                return;
            }
        }
    }

    private static boolean isSeeker(Player player) {
        com.quavonix.game.Room room = com.quavonix.game.Rooms.roomOf(player.getUUID());
        // A player in no room is never a seeker.
        return room != null && room.isSeeker(player.getUUID());
    }

    /** Which body part(s) a chameleon armor piece covers (none for other items). */
    public static BodyPart[] partsFor(net.minecraft.world.item.Item item) {
        // Each call returns a new array. Callers treat length 0 as "not a chameleon piece".
        if (item == com.quavonix.item.MecchaItems.CHAMELEON_HELMET.get()) return new BodyPart[] { BodyPart.HEAD };
        if (item == com.quavonix.item.MecchaItems.CHAMELEON_CHESTPLATE.get()) return new BodyPart[] { BodyPart.BODY, BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM };
        if (item == com.quavonix.item.MecchaItems.CHAMELEON_LEGGINGS.get()) return new BodyPart[] { BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG };
        if (item == com.quavonix.item.MecchaItems.CHAMELEON_BOOTS.get()) return new BodyPart[] { BodyPart.LEFT_LEG_LOWER, BodyPart.RIGHT_LEG_LOWER };
        return new BodyPart[0];
    }

    /**
     * Snapshot the player's current body into any UN-signed chameleon pieces'
     * region canvases, and notify the player if any piece is signed (locked).
     */
    public static void storeFromBody(Player player) {
        com.quavonix.paint.BodyCanvas body =
                Services.PLATFORM.get(player, com.quavonix.paint.PaintAttachments.BODY_CANVAS);
        boolean signedWorn = false;
        // The body canvas is the same for every slot. Only the region each piece covers is copied
        // into that piece.
        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            if (!slot.isArmor()) continue;
            net.minecraft.world.item.ItemStack stack = player.getItemBySlot(slot);
            BodyPart[] parts = partsFor(stack.getItem());
            if (parts.length == 0) continue;
            // Signed pieces are locked: their canvas is never overwritten here.
            if (com.quavonix.item.ChameleonArmor.isSigned(stack)) {
                signedWorn = true;
                continue;
            }
            stack.set(com.quavonix.paint.PaintComponents.CANVAS.get(),
                    regionCanvas(body, parts));
        }
        // One notice covers any number of signed pieces worn.
        if (signedWorn) notifySignedLocked(player);
    }

    /**
     * Per-player time of the last locked notice, in game ticks.
     */
    private static final java.util.Map<java.util.UUID, Long> LAST_SIGNED_NOTICE = new java.util.HashMap<>();

    private static void notifySignedLocked(Player p) {
        if (p instanceof net.minecraft.server.level.ServerPlayer sp) {
            long now = sp.level().getGameTime();
            Long last = LAST_SIGNED_NOTICE.get(sp.getUUID());
            if (last != null && now - last < 100) return; // throttle to once / 5s
            // The time is recorded only when a message is actually sent, so repeated calls inside
            // the window do not extend it.
            LAST_SIGNED_NOTICE.put(sp.getUUID(), now);
            // Passing true shows the message in the action bar rather than in chat.
            sp.sendSystemMessage(net.minecraft.network.chat.Component
                    .translatable("meccha.paint.signed_locked")
                    .withStyle(net.minecraft.ChatFormatting.YELLOW), true);
        }
    }

    /** On each armor-slot change: advancements, size, locator/nametag, posing and the body canvas. */
    public static void onEquipmentChange(Player player,
                                         net.minecraft.world.entity.EquipmentSlot slot,
                                         net.minecraft.world.item.ItemStack from,
                                         net.minecraft.world.item.ItemStack to) {
        // Advancements, size and canvas changes are decided on the server only.
        if (player.level().isClientSide()) return;
        // Hand slots never affect size, pose or canvas.
        if (!slot.isArmor()) return;

        // Wearing a chameleon piece → the root advancement.
        if (player instanceof net.minecraft.server.level.ServerPlayer sp
                && com.quavonix.item.ChameleonArmor.isChameleonPiece(to)) {
            com.quavonix.game.MecchaAdvancements.award(sp, "root");
            // A chameleon piece with resolution above 64: the upgrade advancement.
            Integer res = to.get(com.quavonix.paint.PaintComponents.RESOLUTION.get());
            // An absent resolution (null) or exactly 64 does not award the upgrade.
            if (res != null && res > 64) {
                com.quavonix.game.MecchaAdvancements.award(sp, "upgrade");
            }
        }

        // This runs for every armor change, including non-chameleon pieces, before the chameleon
        // check below returns early.
        updateShrink(player);
        com.quavonix.game.GlobalSettings.applyLocator(player);
        com.quavonix.game.GlobalSettings.applyNametagTeam(player);

        // A same-item swap keeps the pose; otherwise dropping short of full
        // coverage (outside block form) ends posing/locking.
        boolean sameItem = from.getItem() == to.getItem();
        if (!sameItem
                && (Boolean.TRUE.equals(Services.PLATFORM.getOrNull(player,
                        com.quavonix.paint.PaintAttachments.POSING))
                    || Boolean.TRUE.equals(Services.PLATFORM.getOrNull(player,
                        com.quavonix.paint.PaintAttachments.LOCKED)))
                && !com.quavonix.item.ChameleonArmor.fullCoverage(player)
                && !Boolean.TRUE.equals(Services.PLATFORM.getOrNull(player,
                    com.quavonix.paint.PaintAttachments.BLOCK_FORM))) {
            com.quavonix.network.MecchaNetwork.resetPose(player);
        }

        // The canvas is rebuilt only when a chameleon piece is put on or taken off.
        if (!(com.quavonix.item.ChameleonArmor.isChameleonPiece(from)
                || com.quavonix.item.ChameleonArmor.isChameleonPiece(to))) return;
        // A different resolution doesn't spoil your painting: rebuild the per-part
        // cache (body canvas) by resampling each worn piece's canvas to the new size.
        rebuildBodyCanvas(player);
    }

    /**
     * Recompose the player's body canvas from their worn armor's region
     * canvases, resampled to the disguise size. Non-chameleon armor
     * contributes nothing; areas no chameleon piece covers are left blank.
     */
    public static void rebuildBodyCanvas(Player player) {
        int size = com.quavonix.item.ChameleonArmor.disguiseSize(player);
        int[] cur = Services.PLATFORM
                .get(player, com.quavonix.paint.PaintAttachments.BODY_CANVAS).pixels();
        // Starts all zero, so regions no worn chameleon piece covers end up blank. Where regions
        // overlap, later slots overwrite earlier ones.
        int[] px = new int[size * size];
        for (net.minecraft.world.entity.EquipmentSlot slot
                : net.minecraft.world.entity.EquipmentSlot.values()) {
            if (!slot.isArmor()) continue;
            net.minecraft.world.item.ItemStack stack = player.getItemBySlot(slot);
            BodyPart[] parts = partsFor(stack.getItem());
            if (parts.length == 0) continue;
            com.quavonix.paint.BodyCanvas stored =
                    stack.get(com.quavonix.paint.PaintComponents.CANVAS.get());
            // A piece without a stored canvas contributes nothing.
            if (stored == null) continue;
            int[] src = stored.pixels();
            // Resampling happens only when the stored canvas size differs from the disguise size.
            if (BodyCanvas.sizeOf(src.length) != size) src = BodyCanvas.resample(src, size);
            copyRegionsN(src, px, parts, size);
        }
        // The attachment is written only when pixels changed. A size change always differs because
        // the array lengths differ.
        if (!java.util.Arrays.equals(px, cur)) {
            Services.PLATFORM.set(player,
                    com.quavonix.paint.PaintAttachments.BODY_CANVAS,
                    new com.quavonix.paint.BodyCanvas(px));
        }
    }

    /** Copy the covered regions from the body canvas into an armor piece's canvas. */
    public static void storeRegion(net.minecraft.world.item.ItemStack stack,
                                   com.quavonix.paint.BodyCanvas body) {
        BodyPart[] parts = partsFor(stack.getItem());
        // Other items are left untouched.
        if (parts.length > 0) {
            stack.set(com.quavonix.paint.PaintComponents.CANVAS.get(),
                    regionCanvas(body, parts));
        }
    }

    /** Build an armor canvas by copying only the pixels in its region from a
     *  body canvas — at the BODY's resolution, so nothing is ever downscaled. */
    private static com.quavonix.paint.BodyCanvas regionCanvas(
            com.quavonix.paint.BodyCanvas body, BodyPart[] parts) {
        int size = body.size();
        // Pixels outside the covered regions stay zero.
        int[] pixels = new int[size * size];
        copyRegionsN(body.pixels(), pixels, parts, size);
        return new com.quavonix.paint.BodyCanvas(pixels);
    }

    /** Copy the given regions (at size×size) from 'from' into 'to'. */
    private static void copyRegionsN(int[] from, int[] to, BodyPart[] parts, int size) {
        for (BodyPart part : parts) {
            // r is {x, y, width, height}. For example, {8, 8, 8, 8} copies the 64 pixels from
            // (8,8) to (15,15).
            int[] r = com.quavonix.paint.SkinRegions.regionScaled(part, size);
            for (int y = r[1]; y < r[1] + r[3]; y++) {
                for (int x = r[0]; x < r[0] + r[2]; x++) {
                    // The same index is used in both arrays, so both must be size × size.
                    int i = com.quavonix.paint.SkinRegions.indexIn(x, y, size);
                    to[i] = from[i];
                }
            }
        }
    }

}
