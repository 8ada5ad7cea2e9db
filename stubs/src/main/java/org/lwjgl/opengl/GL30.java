// Stand-in for LWJGL's GL30: the framebuffer attachment constant.
package org.lwjgl.opengl;

public class GL30 {
    public static final int GL_COLOR_ATTACHMENT0 = 0x8CE0;

    protected GL30() {}
}
