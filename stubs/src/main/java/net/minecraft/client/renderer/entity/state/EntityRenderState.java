// Stand-in for Minecraft's EntityRenderState: an entity's frame (position, age, name tag, shadow), with NeoForge's render data by ContextKey.
package net.minecraft.client.renderer.entity.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.util.context.ContextKey;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public float eyeHeight;
    public double distanceToCameraSq;
    public boolean isInvisible;
    public boolean isDiscrete;
    public Component nameTag;
    public int lightCoords = 0xF000F0;
    public float shadowRadius;
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    /** The value a mod attached under the key, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getRenderData(ContextKey<T> key) { return (T) renderData.get(key); }

    /** Attaches (null removes) a value under the key for this frame. */
    public <T> void setRenderData(ContextKey<T> key, T data) {
        if (data == null) renderData.remove(key);
        else renderData.put(key, data);
    }

    /** Forgets what mods attached (each frame starts clean). */
    public void resetRenderData() { renderData.clear(); }
}
