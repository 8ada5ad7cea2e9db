// Stand-in for Minecraft's CharacterEvent: a character typed (its code point) with the modifier bits.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) implements InputWithModifiers {
}
