// Stand-in for NeoForge's TriState.
package net.neoforged.neoforge.common.util;

/**
 * NeoForge's TriState also has isFalse.
 */
public enum TriState {
    TRUE, DEFAULT, FALSE;

    public boolean isTrue() { return this == TRUE; }
    public boolean isDefault() { return this == DEFAULT; }
}
