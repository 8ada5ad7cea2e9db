package com.quavonix.items;

import com.quavonix.game.GameManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** The honker: using it honks, within the honk cooldown, when the holder is a hider in play. */
public class HonkerItem extends Item {

    public HonkerItem(Properties properties) {
        super(properties);
    }

    /**
     * The server decides: GameManager checks the role and the cooldown, and tells the player how long
     * is left. The client only swings.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            GameManager.get().tryHonk(sp);
        }
        return InteractionResult.SUCCESS;
    }
}
