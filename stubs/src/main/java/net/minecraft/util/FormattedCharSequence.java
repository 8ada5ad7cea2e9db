// Stand-in for Minecraft's FormattedCharSequence: one line of text ready to draw, as Font.split makes them (here the plain characters).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** The characters of the line. */
    String text();

    static FormattedCharSequence forward(String text) { return () -> text; }
}
