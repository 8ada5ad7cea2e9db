// Stand-in for Mojang's RenderTarget: an offscreen framebuffer's size and clear colour (no pixels are drawn here).
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public final boolean useDepth;
    private final float[] clearChannels = {1.0F, 1.0F, 1.0F, 0.0F};

    protected RenderTarget(boolean useDepth) { this.useDepth = useDepth; }

    public void resize(int width, int height, boolean clearError) {
        this.width = width;
        this.height = height;
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    /**
     * These do nothing here; Mojang's RenderTarget clears and binds its framebuffer on the GPU.
     */
    public void clear(boolean clearError) {}
    public void bindWrite(boolean setViewport) {}
    public void unbindWrite() {}
}
