package com.quavonix.mixin;

import com.quavonix.client.paint.UvModelPicker;
import com.quavonix.client.skin.ClientSkinManager;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Swaps the player skin texture: the UV picker texture while the picker is active, otherwise
 * the painted skin of the player if there is one.
 */
@Mixin(PlayerRenderer.class)
public class PlayerRendererMixin {

    /**
     * HEAD with cancellation: setting a return value skips the vanilla texture lookup entirely.
     */
    @Inject(method = "getTextureLocation", at = @At("HEAD"), cancellable = true)
    private void quavonix$paintedSkin(AbstractClientPlayer player, CallbackInfoReturnable<ResourceLocation> cir) {
        // The picker texture takes priority over any painted skin. If it is null, the painted skin
        // is tried instead.
        if (UvModelPicker.active && UvModelPicker.UV_TEX != null) {
            cir.setReturnValue(UvModelPicker.UV_TEX);
            return;
        }
        var id = ClientSkinManager.getTexture(player.getUUID());
        // With no painted skin, cir is left alone and the vanilla texture is returned.
        if (id != null) cir.setReturnValue(id);
    }
}
