// Stand-in for LWJGL's GL11: there is no OpenGL context here, so a framebuffer read yields transparent black.
package org.lwjgl.opengl;

import java.nio.ByteBuffer;

public class GL11 {
    public static final int GL_UNSIGNED_BYTE = 0x1401;
    public static final int GL_RGBA = 0x1908;

    private static int readBuffer;

    public static void glReadBuffer(int src) { readBuffer = src; }

    /** Writes width * height RGBA pixels of zero (nothing is ever drawn) at the buffer's position. */
    public static void glReadPixels(int x, int y, int width, int height, int format, int type, ByteBuffer pixels) {
        int bytes = width * height * (format == GL_RGBA ? 4 : 1);
        for (int i = 0; i < bytes; i++) pixels.put(pixels.position() + i, (byte) 0);
    }

    protected GL11() {}
}
