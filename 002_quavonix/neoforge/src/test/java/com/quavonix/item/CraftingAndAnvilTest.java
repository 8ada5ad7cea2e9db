/*
 * Drives the crafting grid and the chameleon anvil through console commands for alice, who starts
 * with 1000 xp so anvil costs can be paid. Craft strings list nine grid slots with '-' for an
 * empty one, and the ingredients come from what alice carries. The helper only first sets her
 * inventory to exactly the given stacks. The tests check pre-painting with a preset, signing,
 * copying and washing, the inputs the recipes refuse, how the anvil raises resolution and copies
 * armor modifiers, the pairs it blocks, and how often a star yields a crate.
 */
package com.quavonix.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.game.FreshStartTest;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.PaintComponents;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The custom recipes in the crafting grid, and the chameleon anvil. */
class CraftingAndAnvilTest extends FreshStartTest {
    /**
     * Grid fragments padded with spaces so they concatenate: one helmet, or four stones.
     */
    private static final String H = " meccha_chameleon:chameleon_helmet ", S4 = " minecraft:stone minecraft:stone minecraft:stone minecraft:stone ";
    /**
     * Feather and ink sac plus six empties, which with a leading helmet fill the nine slots.
     */
    private static final String SIGN = " minecraft:feather minecraft:ink_sac - - - - - -";
    private ServerPlayer alice;

    @BeforeEach
    void join() {
        run("join alice", "alice xp 1000");
        alice = host.player("alice");
    }

    /** Alice carries only these: the console takes the ingredients from them. */
    private void only(ItemStack... stacks) {
        alice.getInventory().clearContent();
        for (ItemStack s : stacks) alice.getInventory().add(s);
    }

    /**
     * The first chameleon helmet alice carries; recipe and anvil results are read from it.
     */
    private ItemStack helmet() { return carried("alice", MecchaItems.CHAMELEON_HELMET.get()).get(0); }

    /**
     * A helmet at the given resolution with one green pixel at 8, 8, so it counts as painted; a
     * null signer leaves it unsigned.
     */
    private static ItemStack piece(int resolution, String signer, int generation) {
        ItemStack s = new ItemStack(MecchaItems.CHAMELEON_HELMET.get());
        s.set(PaintComponents.RESOLUTION.get(), resolution);
        s.set(PaintComponents.CANVAS.get(), BodyCanvas.EMPTY.withPixel(8, 8, 0xFF00FF00));
        if (signer != null) ChameleonArmor.sign(s, signer, generation);
        return s;
    }

    private <T> T onHelmet(net.minecraft.core.component.DataComponentType<T> type) { return helmet().get(type); }

    @Test
    void recipesPrePaintSignCopyAndWashAPiece() {
        // Stones around the helmet paint the stone preset onto its head region.
        run("alice craft" + S4 + H + S4);
        BodyCanvas paint = onHelmet(PaintComponents.CANVAS.get());
        assertEquals(ArmorPresets.canvas(ArmorPresets.presetFor(Items.STONE)).get(8, 8), paint.get(8, 8), "the stone preset on the head");
        assertEquals(0, paint.get(20, 20), "and nowhere else");

        // The recipe signs with an empty name; ResultSlotSignMixin writes the crafter's in as the result is taken.
        run("alice craft" + H + SIGN);
        assertEquals("alice", ChameleonArmor.signedBy(helmet()));
        assertEquals(paint, onHelmet(PaintComponents.CANVAS.get()));

        // Copying a signed piece puts a copy in slot 1 with the same signer at generation 1, while
        // the source returns at generation 0.
        only(piece(64, "bob", 0));
        run("alice craft" + H + H + "- - - - - - -");
        ItemStack copy = alice.getInventory().getItem(1);
        assertEquals(List.of("bob", 1), List.of(ChameleonArmor.signedBy(copy), ChameleonArmor.generation(copy)));
        assertEquals(0, ChameleonArmor.generation(helmet()), "the source comes back");

        only(piece(64, "bob", 0));
        // Washing removes both paint and signature and hands back an empty bucket.
        run("alice craft" + H + "minecraft:water_bucket - - - - - - -");
        assertFalse(helmet().has(PaintComponents.CANVAS.get()) || ChameleonArmor.isSigned(helmet()), "washed clean");
        assertEquals(1, carried("alice", Items.BUCKET).size());
    }

    @Test
    void recipesRefuseWhatTheyDoNotTake() {
        // A generation 2 piece cannot be copied again, and a signed piece cannot be signed twice.
        only(piece(64, "bob", 2));
        assertTrue(has(run("alice craft" + H + H + "- - - - - - -"), "nothing can"), "a third generation");
        only(piece(64, "bob", 0));
        assertTrue(has(run("alice craft" + H + SIGN), "nothing can"), "a signed piece");
        only();
        assertTrue(has(run("alice craft" + H + SIGN), "nothing can"), "an unpainted piece");
        // One dirt among the stones breaks the preset recipe.
        assertTrue(has(run("alice craft" + S4 + H + "minecraft:stone minecraft:stone minecraft:stone minecraft:dirt"), "nothing can"));
    }

    @Test
    void theAnvilRaisesTheResolutionAndReinforcesWithArmorOfTheSameSlot() {
        var mods = DataComponents.ATTRIBUTE_MODIFIERS;
        only(piece(64, null, 0));
        // A netherite block lifts 64 to 128 for 5 levels and gives the netherite helmet's
        // modifiers.
        assertTrue(has(run("alice anvil" + H + "minecraft:netherite_block"), "5 levels)"));
        assertEquals(128, onHelmet(PaintComponents.RESOLUTION.get()));
        assertEquals(new ItemStack(Items.NETHERITE_HELMET).get(mods), onHelmet(mods));
        // A nether star then lifts 128 to 256 and adds three modifiers, six in all.
        run("alice anvil" + H + "minecraft:nether_star");
        assertEquals(256, onHelmet(PaintComponents.RESOLUTION.get()));
        assertEquals(6, onHelmet(mods).modifiers().size(), "three bonuses on top");

        only(piece(64, null, 0));
        // Reinforcing with a diamond helmet copies its modifiers and adds a material tint.
        run("alice anvil" + H + "minecraft:diamond_helmet");
        assertEquals(new ItemStack(Items.DIAMOND_HELMET).get(mods), onHelmet(mods));
        assertTrue(helmet().has(PaintComponents.MATERIAL_TINT.get()));
    }

    @Test
    void theAnvilBlocksOtherPairs() {
        only(piece(64, null, 0));
        // A star on a 64 piece, boots on a helmet and plain stone all offer nothing.
        for (String other : new String[] {"nether_star", "diamond_boots", "stone"}) assertTrue(has(run("alice anvil" + H + "minecraft:" + other), "offers nothing"));
        only(piece(64, null, 0), piece(64, null, 0));
        // Two pieces reinforced with different materials cannot be combined.
        run("alice anvil" + H + "minecraft:diamond_helmet", "alice anvil" + H + "minecraft:iron_helmet");
        assertTrue(has(run("alice anvil" + H + H), "offers nothing"), "not mended with another material");
    }

    @Test
    void aStarOnA128PieceDropsACrateOneTimeInFour() {
        // At one in four, 100 tries average 25 crates; the bounds 10 to 45 allow for chance.
        long crates = 0;
        for (int i = 0; i < 100; i++) {
            only(piece(128, null, 0));
            // xp 100 each try keeps alice able to pay the anvil.
            crates += run("alice xp 100", "alice anvil" + H + "minecraft:nether_star").stream().filter(l -> l.contains("You found a Creator Crate!")).count();
        }
        assertTrue(crates > 10 && crates < 45, crates + " crates in 100 takes");
    }
}
