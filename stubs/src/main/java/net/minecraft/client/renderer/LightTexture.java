// Stand-in for Minecraft's LightTexture: the packed full-bright light value and the light layer switch.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    public void turnOnLightLayer() {}
    public void turnOffLightLayer() {}
}
