// Stand-in for Minecraft's ServerPlayerGameMode: the player's current and previous game mode, and its clicks on blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import standin.Hooks;
import standin.Out;

public class ServerPlayerGameMode {
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        previousGameModeForPlayer = gameModeForPlayer;
        gameModeForPlayer = type;
        return true;
    }

    /**
     * A right-click on a block with the item in the hand: the loader hears it first (FAIL when it
     * cancels); the stand-in's blocks have no use of their own, so the item's use on the block
     * follows. PASS tells the client to try the item's own use next.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (Hooks.get().rightClickBlock(player, hand, hit)) return InteractionResult.FAIL;
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(level, player, hand, stack, hit));
    }

    /**
     * A left-click on a block (the start of breaking it): the loader hears it first; then a
     * creative player breaks it at once, a survival player starts breaking it. False when
     * nothing happened.
     */
    public boolean handleBlockBreakAction(ServerPlayer player, BlockPos pos, Direction face) {
        if (Hooks.get().leftClickBlock(player, pos, face)) return false;
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        String at = pos.getX() + " " + pos.getY() + " " + pos.getZ();
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE) return false;
        if (gameModeForPlayer == GameType.CREATIVE) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            Out.line("[world] " + player.getGameProfile().getName() + " broke " + state + " at " + at);
        } else {
            Out.line("[" + player.getGameProfile().getName() + "] starts breaking " + state + " at " + at);
        }
        return true;
    }
}
