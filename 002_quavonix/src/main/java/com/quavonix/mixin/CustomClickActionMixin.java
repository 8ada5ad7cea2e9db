/*
 * Passes each custom click action packet on to ChatActions after vanilla has handled it, but only
 * when the listener belongs to a player in the game phase.
 */
package com.quavonix.mixin;

import com.quavonix.command.ChatActions;

import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forwards {@code custom_click_action} packets from in-game players to
 * {@link ChatActions}, after vanilla's own handling.
 */
@Mixin(ServerCommonPacketListenerImpl.class)
public abstract class CustomClickActionMixin {
    /**
     * TAIL runs this after vanilla's own handling.
     */
    @Inject(method = "handleCustomClickAction", at = @At("TAIL"))
    private void meccha$onCustomClickAction(ServerboundCustomClickActionPacket packet, CallbackInfo ci) {
        // Listeners of other phases share this base class but have no player, so they are skipped.
        if ((Object) this instanceof ServerGamePacketListenerImpl game) {
            // An absent payload is passed as null.
            ChatActions.handle(game.getPlayer(), packet.id(), (Tag) packet.payload().orElse(null));
        }
    }
}
