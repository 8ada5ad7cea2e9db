package com.quavonix.mixin.client;

import com.quavonix.item.ChameleonArmor;
import com.quavonix.item.MecchaItems;
import com.quavonix.paint.BodyPart;

import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Player renderer tweaks:
 *  - Hides the model parts of painted body parts.
 *  - Shows the cape only while the body is not painted.
 *  - Forces a fixed arm pose when the shotgun is held in the main hand.
 */
@Mixin(class_1007.class)
public abstract class PlayerRendererMixin {
    /**
     * Runs at TAIL, after the method's own visibility settings, so these changes take precedence.
     */
    @Inject(method = "method_4218(Lnet/minecraft/class_742;)V", at = @At("TAIL"))
    private void meccha$hidePaintedLayers(class_742 player, CallbackInfo ci) {
        // Bits are indexed by BodyPart ordinal; a part counts as painted if either mask has its
        // bit set.
        int mask = ChameleonArmor.enabledMask(player) | ChameleonArmor.hdMask(player);
        class_591<class_742> model = ((class_1007) (Object) this).method_4038();
        class_630 cloak = ((PlayerModelAccessor) model).meccha$getCloak();
        // The cape is visible only while the body is not painted.
        if (cloak != null) cloak.field_3665 = !isOn(mask, BodyPart.BODY);
        // Cape visibility is set before this early return, so an unpainted player gets the cape
        // shown again.
        if (mask == 0) return;
        if (isOn(mask, BodyPart.HEAD)) model.field_3394.field_3665 = false;
        if (isOn(mask, BodyPart.BODY)) model.field_3483.field_3665 = false;
        if (isOn(mask, BodyPart.LEFT_ARM)) model.field_3484.field_3665 = false;
        if (isOn(mask, BodyPart.RIGHT_ARM)) model.field_3486.field_3665 = false;
        // Either the upper or the lower leg part hides the whole leg.
        if (isOn(mask, BodyPart.LEFT_LEG) || isOn(mask, BodyPart.LEFT_LEG_LOWER))
            model.field_3482.field_3665 = false;
        if (isOn(mask, BodyPart.RIGHT_LEG) || isOn(mask, BodyPart.RIGHT_LEG_LOWER))
            model.field_3479.field_3665 = false;
    }

    @Inject(method = "method_4210(Lnet/minecraft/class_742;Lnet/minecraft/class_1268;)Lnet/minecraft/class_572$class_573;",
            at = @At("HEAD"), cancellable = true)
    private static void meccha$shotgunArmPose(class_742 player, class_1268 hand,
                                              CallbackInfoReturnable<class_572.class_573> cir) {
        // Only the main hand is forced; an off-hand shotgun keeps its usual pose.
        if (hand == class_1268.field_5808
                && player.method_6047().method_31574(MecchaItems.SHOTGUN.get())) {
            cir.setReturnValue(class_572.class_573.field_3403);
        }
    }

    private static boolean isOn(int mask, BodyPart part) {
        // Reordering BodyPart constants changes every bit. An ordinal of 32 or more would wrap,
        // since an int shift uses only the low five bits.
        return (mask & (1 << part.ordinal())) != 0;
    }
}
