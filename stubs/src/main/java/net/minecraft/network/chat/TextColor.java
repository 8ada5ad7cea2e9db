// Stand-in for Minecraft's TextColor: an RGB text colour, named when it is one of the chat colours.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record TextColor(int value, String name) {
    public static TextColor fromLegacyFormat(ChatFormatting f) { return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null; }

    public String serialize() { return name != null ? name : String.format("#%06X", value); }

    @Override public String toString() { return serialize(); }
}
