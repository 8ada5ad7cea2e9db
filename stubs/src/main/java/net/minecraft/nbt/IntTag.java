// Stand-in for Minecraft's IntTag: one int.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    @Override public byte getId() { return TAG_INT; }
    @Override public IntTag copy() { return this; }
    @Override public Number box() { return value; }
    @Override public String toString() { return String.valueOf(value); }
}
