// Stand-in for Minecraft's InputWithModifiers: an input event with its GLFW modifier bits (shift, control, alt).
package net.minecraft.client.input;

public interface InputWithModifiers {
    int modifiers();
}
