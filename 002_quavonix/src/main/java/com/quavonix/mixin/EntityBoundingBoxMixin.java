package com.quavonix.mixin;

import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;
import com.quavonix.pose.BlockShapes;
import com.quavonix.pose.PoseDefs;
import com.quavonix.pose.PropShapes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives a player in a prop, in block form or in a pose a matching bounding box with
 * {@code y0} at the feet. A player who's LOCKED, in BLOCK_FORM or in a prop, and any
 * entity tagged {@code meccha_statue}, is collidable.
 */
@Mixin(Entity.class)
public abstract class EntityBoundingBoxMixin {

    @Shadow private EntityDimensions dimensions;

    private static final double HALF_SIDE = 0.125;        // 0.25-wide box

    /** Prop, block-form or pose box at the feet, scaled by the player's scale. */
    @Inject(method = "makeBoundingBox(Lnet/minecraft/world/phys/Vec3;)Lnet/minecraft/world/phys/AABB;",
            at = @At("HEAD"), cancellable = true)
    private void meccha$poseBox(Vec3 pos, CallbackInfoReturnable<AABB> cir) {
        // Non-players keep vanilla's box.
        if (!((Object) this instanceof Player p)) return;
        // A prop's modelled size is the player's hitbox; checked before BLOCK_FORM and POSING.
        Integer prop = Services.PLATFORM.getOrNull(p, PaintAttachments.PROP);
        // A missing or negative PROP means no prop.
        if (prop != null && prop >= 0) {
            Integer propVariant = Services.PLATFORM.getOrNull(p, PaintAttachments.PROP_VARIANT);
            // A missing variant falls back to 0.
            int variant = propVariant == null ? 0 : propVariant;
            // boxXZ is a full width, halved for each side. A boxXZ of 1.0 at scale 2 gives a bw of
            // 1.0, so the box is 2 blocks wide.
            double bw = PropShapes.boxXZOf(prop, variant) * p.getScale() / 2.0;
            double bh = PropShapes.boxYOf(prop, variant) * p.getScale();
            // The box starts at pos.y, so its base is at the feet and it reaches up by bh.
            cir.setReturnValue(new AABB(pos.x - bw, pos.y, pos.z - bw,
                    pos.x + bw, pos.y + bh, pos.z + bw));
            return;
        }
        // BLOCK_FORM takes its size from the BLOCK_SHAPE; checked before the pose branch.
        if (Boolean.TRUE.equals(Services.PLATFORM.getOrNull(p, PaintAttachments.BLOCK_FORM))) {
            Integer bs = Services.PLATFORM.getOrNull(p, PaintAttachments.BLOCK_SHAPE);
            // A missing BLOCK_SHAPE uses shape 0.
            BlockShapes.Shape shape = BlockShapes.of(bs == null ? 0 : bs);
            double bw = shape.boxXZ() * p.getScale() / 2.0;
            double bh = shape.boxY() * p.getScale();
            cir.setReturnValue(new AABB(pos.x - bw, pos.y, pos.z - bw, pos.x + bw, pos.y + bh, pos.z + bw));
            return;
        }
        // With no prop, no block form and no posing, vanilla's box stands.
        if (!Boolean.TRUE.equals(Services.PLATFORM.getOrNull(p, PaintAttachments.POSING))) return;
        Integer pose = Services.PLATFORM.getOrNull(p, PaintAttachments.POSE);
        // A missing or negative pose resolves to def 0.
        PoseDefs.Def d = PoseDefs.def(Math.max(0, pose == null ? 0 : pose));
        // halfSide is already a half-width, so it isn't halved the way the prop and block widths
        // are.
        double hs = d.halfSide() * p.getScale();
        float h = d.height() * p.getScale();
        cir.setReturnValue(new AABB(pos.x - hs, pos.y, pos.z - hs,
                pos.x + hs, pos.y + h, pos.z + hs));
    }

    /**
     * An entity tagged {@code meccha_statue}, or a player who's LOCKED, in BLOCK_FORM
     * or in a prop, is solid.
     */
    @Inject(method = "canBeCollidedWith(Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("HEAD"), cancellable = true)
    private void meccha$collideWhenLocked(Entity other, CallbackInfoReturnable<Boolean> cir) {
        // The statue tag applies to any entity, not only players, and is checked before the player
        // checks.
        if (((Entity) (Object) this).entityTags().contains("meccha_statue"))
            { cir.setReturnValue(true); return; }
        // Non-players without the statue tag keep vanilla's answer.
        if (!((Object) this instanceof Player p)) return;
        // Boolean.TRUE.equals treats a missing attachment as false. If none of these holds,
        // vanilla decides.
        if (Boolean.TRUE.equals(Services.PLATFORM.getOrNull(p, PaintAttachments.LOCKED))
                || Boolean.TRUE.equals(Services.PLATFORM.getOrNull(p, PaintAttachments.BLOCK_FORM))
                || meccha$inProp(p)) {
            cir.setReturnValue(true);
        }
    }

    /** Whether the player currently has a prop. */
    @Unique
    private static boolean meccha$inProp(Player p) {
        Integer in = Services.PLATFORM.getOrNull(p, PaintAttachments.PROP);
        return in != null && in >= 0;
    }
}
