/*
 * A tool item that opens the brush menu whether it is used on a block or in the air, and it never
 * breaks blocks. Both use paths return SUCCESS on client and server alike, and only the client
 * side calls RoomMenu.openBrush.
 */
package com.quavonix.item;

import com.quavonix.client.RoomMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class PaintBrushItem extends Item {
    public PaintBrushItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Open the menu client-side; the server just acknowledges the click.
        if (context.getLevel().isClientSide()) {
            RoomMenu.openBrush();
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Same as useOn: the menu opens only on the client, while the server side simply reports
        // success.
        if (level.isClientSide()) {
            RoomMenu.openBrush();
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean canDestroyBlock(ItemStack itemStack, BlockState state, Level level, BlockPos pos, LivingEntity user) {
        return false; // the brush never breaks blocks
    }
}
