package com.quavonix.item;

import com.quavonix.network.CreatorRollPayload;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.SkinBake;
import com.quavonix.platform.Services;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The Creator Crate: the result is determined on the server, then sent to the
 * client to be replayed as a reel that slows onto the winner.
 *
 * Each won piece is one of the four Chameleon armour items carrying that
 * creator's skin. The reel is flavour, not a second randomiser: the winner is
 * chosen first and the reel is built around it (see {@link CreatorSets#reel}).
 *
 * <p>Shift-use opens up to four crates from the stack at once. Each one rolls
 * independently of the others.
 */
public class CreatorCrateItem extends Item {

    /** Number of random cards on the reel before the winner. */
    private static final int REEL_LENGTH = 40;

    public CreatorCrateItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        open(level, player, player.getItemInHand(hand));
        // Reports success on both sides. The actual opening happens only on the server, inside
        // open.
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Right-click ANYTHING with the crate held and it still opens, it is not
        // a tool and should not defer to the block it happens to be pointed at.
        if (context.getPlayer() != null) {
            open(context.getLevel(), context.getPlayer(),
                    context.getPlayer().getItemInHand(context.getHand()));
        }
        // Returns success even with no player, so the targeted block never gets the click.
        return InteractionResult.SUCCESS;
    }

    private static void open(Level level, Player player, ItemStack stack) {
        // Rolls happen only on the server. The client learns the results solely from the payload
        // sent below.
        if (level.isClientSide() || !(player instanceof ServerPlayer sp)) return;
        MinecraftServer server = sp.level().getServer();
        if (server == null) return;

        // Shift opens min(count, 4): a stack of 10 opens 4, a stack of 2 opens 2. Without shift it
        // opens exactly one.
        int count = player.isShiftKeyDown() ? Math.min(stack.getCount(), 4) : 1;
        // Guards an empty stack, whose count is 0.
        if (count <= 0) return;

        // Server rolls everything up front, every reel and every win.
        Random rng = new Random(sp.getRandom().nextLong());
        // These three lists share index i. The grant loop below reads set and piece back by the
        // same index as the payload roll.
        List<CreatorRollPayload.Roll> rolls = new ArrayList<>(count);
        List<CreatorSets.Set> wonSets = new ArrayList<>(count);
        List<CreatorSets.Piece> wonPieces = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Each iteration draws the set, then the piece, then the reel from the same seeded
            // rng. Reordering these calls changes every result.
            CreatorSets.Set won = CreatorSets.roll(rng);
            CreatorSets.Piece piece = CreatorSets.rollPiece(rng);
            wonSets.add(won);
            wonPieces.add(piece);
            rolls.add(new CreatorRollPayload.Roll(won.id(), won.rarity(), piece.key,
                    CreatorSets.reel(rng, won, REEL_LENGTH)));
        }

        // Creative players keep their crates. Survival loses all opened crates now, before any
        // grant or async fetch completes.
        if (!player.getAbilities().instabuild) stack.shrink(count);
        level.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.CHEST_OPEN, SoundSource.PLAYERS, 0.7f, 1.4f);
        // The reel payload goes out before any prize is granted. Async grants can arrive after the
        // client has started animating.
        Services.PLATFORM.sendToClient(sp, new CreatorRollPayload(rolls));

        // Bundled skins are granted right away; others are fetched async. The id
        // is captured rather than the player because the player can log out
        // before the fetch completes.
        UUID owner = sp.getUUID();
        for (int i = 0; i < count; i++) {
            final CreatorSets.Set won = wonSets.get(i);
            final CreatorSets.Piece piece = wonPieces.get(i);
            // Null means no cached or bundled skin, so this roll waits on the off-thread fetch.
            int[] localPx = CreatorSkinSource.local(won.id());
            if (localPx != null) {
                grant(sp, buildPiece(won, piece, localPx));
            } else {
                CreatorSkinSource.pixels(server, won.id(), px -> {
                    // Runs on the server thread. If the owner is no longer online, the callback
                    // does nothing.
                    ServerPlayer target = server.getPlayerList().getPlayer(owner);
                    if (target == null) return;
                    // A null skin returns one crate per failed roll and names the creator in red.
                    if (px == null) refund(target, won.label());
                    else grant(target, buildPiece(won, piece, px));
                });
            }
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.translatable("meccha.crate.tip_open").withStyle(ChatFormatting.DARK_GRAY));
        // The open-all hint only appears when there is more than one crate to open.
        if (stack.getCount() > 1) {
            lines.accept(Component.translatable("meccha.crate.tip_open_all", stack.getCount())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /** One Chameleon armour piece wearing the creator's skin, named and rarity-coloured. */
    public static ItemStack buildPiece(CreatorSets.Set set, CreatorSets.Piece piece, int[] skin) {
        // Builds one armour item for the piece, painted with the baked skin, signed, named, and
        // given a rarity.
        ItemStack out = new ItemStack(itemFor(piece));
        // Painted as a whole-garment canvas baked from the skin, then signed
        // with the creator's label.
        ArmorPaintHandler.storeRegion(out, new BodyCanvas(SkinBake.bake(skin)));
        ChameleonArmor.sign(out, set.label(), 0);
        out.set(DataComponents.CUSTOM_NAME,
                Component.translatable("meccha.crate.piece_name", set.label(), Component.translatable(piece.nameKey()))
                        .withStyle(style -> style.withItalic(false).withColor(rarityColor(set.rarity()))));
        // EPIC and LEGENDARY sets both show as epic. COMMON and RARE sets both show as rare.
        out.set(DataComponents.RARITY, set.rarity() >= CreatorSets.EPIC ? Rarity.EPIC : Rarity.RARE);
        return out;
    }

    private static net.minecraft.world.item.Item itemFor(CreatorSets.Piece piece) {
        return switch (piece) {
            case HELMET -> MecchaItems.CHAMELEON_HELMET.get();
            case CHESTPLATE -> MecchaItems.CHAMELEON_CHESTPLATE.get();
            case LEGGINGS -> MecchaItems.CHAMELEON_LEGGINGS.get();
            case BOOTS -> MecchaItems.CHAMELEON_BOOTS.get();
        };
    }

    /**
     * COMMON and any unknown rarity fall through to white.
     */
    private static ChatFormatting rarityColor(int rarity) {
        return switch (rarity) {
            case CreatorSets.RARE -> ChatFormatting.AQUA;
            case CreatorSets.EPIC -> ChatFormatting.LIGHT_PURPLE;
            case CreatorSets.LEGENDARY -> ChatFormatting.GOLD;
            default -> ChatFormatting.WHITE;
        };
    }

    private static void grant(ServerPlayer sp, ItemStack prize) {
        if (!sp.getInventory().add(prize) && !prize.isEmpty()) sp.drop(prize, false);
    }

    private static void refund(ServerPlayer sp, String label) {
        // Exactly one crate is returned per failed roll, whatever the label.
        grant(sp, new ItemStack(MecchaItems.CREATOR_CRATE.get()));
        sp.sendSystemMessage(Component.translatable("meccha.crate.failed", label).withStyle(ChatFormatting.RED));
    }
}
