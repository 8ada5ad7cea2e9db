// Stand-in for Minecraft's StringTag: one string.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override public byte getId() { return TAG_STRING; }
    @Override public StringTag copy() { return this; }
    @Override public String toString() { return quote(value); }

    /** SNBT quoting: double quotes, with backslash and quote escaped. */
    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
