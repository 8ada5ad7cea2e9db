// Stand-in for Minecraft's TriState: true, false, or left to the default.
package net.minecraft.util;

public enum TriState {
    TRUE, DEFAULT, FALSE;

    public boolean isFalse() { return this == FALSE; }
}
