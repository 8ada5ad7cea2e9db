// Stand-in for LWJGL's GLFW: key and mouse constants and state queries, answered from the stand-in Window's held keys and buttons.
package org.lwjgl.glfw;

import com.mojang.blaze3d.platform.Window;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;
    public static final int GLFW_MOUSE_BUTTON_MIDDLE = 2;
    public static final int GLFW_KEY_1 = 49;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;

    /** GLFW_PRESS while the button is held in the window, else GLFW_RELEASE. */
    public static int glfwGetMouseButton(long window, int button) {
        Window w = Window.byHandle(window);
        return w != null && w.isMouseButtonDown(button) ? GLFW_PRESS : GLFW_RELEASE;
    }

    private GLFW() {}
}
