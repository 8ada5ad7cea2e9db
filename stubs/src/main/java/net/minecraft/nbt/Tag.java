// Stand-in for Minecraft's NBT Tag (values are held as plain Java objects in a CompoundTag here).
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
