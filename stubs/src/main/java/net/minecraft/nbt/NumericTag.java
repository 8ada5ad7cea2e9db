// Stand-in for Minecraft's NumericTag: a tag holding one number.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
