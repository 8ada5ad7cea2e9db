// Stand-in for Minecraft's DyedItemColor component: a dyed item's RGB colour.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb) {}
