// Stand-in for Minecraft's ItemLore component: extra tooltip lines.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());

    public ItemLore withLineAdded(Component line) {
        java.util.List<Component> l = new java.util.ArrayList<>(lines);
        l.add(line);
        return new ItemLore(List.copyOf(l));
    }
}
