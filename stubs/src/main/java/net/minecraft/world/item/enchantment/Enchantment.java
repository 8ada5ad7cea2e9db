// Stand-in for Minecraft's Enchantment: a maximum level and the enchantments it excludes (none of the game's are defined here).
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public record Enchantment(Identifier id, int maxLevel, Set<Identifier> exclusiveSet) {
    public int getMaxLevel() { return maxLevel; }

    /** Two different enchantments go together unless either excludes the other. */
    public static boolean areCompatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        return !a.equals(b) && !a.value().exclusiveSet.contains(b.value().id) && !b.value().exclusiveSet.contains(a.value().id);
    }

    @Override public String toString() { return id.toString(); }
}
