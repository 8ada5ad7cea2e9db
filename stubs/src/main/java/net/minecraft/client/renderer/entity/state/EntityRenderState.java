// Stand-in for Minecraft's EntityRenderState: an entity's frame (position, age, name tag, shadow).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public float eyeHeight;
    public boolean isInvisible;
    public Component nameTag;
    public int lightCoords = 0xF000F0;
    public float shadowRadius;
}
