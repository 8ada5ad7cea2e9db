// Stand-in for Minecraft's TriState: true, false, or left to the default.
package net.minecraft.util;

public enum TriState {
    TRUE, DEFAULT, FALSE;

    public static TriState from(boolean value) { return value ? TRUE : FALSE; }

    public boolean isTrue() { return this == TRUE; }
    public boolean isFalse() { return this == FALSE; }
    public boolean isDefault() { return this == DEFAULT; }

    /** The value, or {@code fallback} when it is the default. */
    public boolean toBoolean(boolean fallback) { return this == DEFAULT ? fallback : this == TRUE; }
}
