// Stand-in for Minecraft's TextureManager: textures by id; an id never registered loads its PNG from the class path.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    /** Registers the texture under the id, closing a different texture that was there. */
    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) old.close();
    }

    public AbstractTexture getTexture(ResourceLocation path) {
        return byPath.computeIfAbsent(path, SimpleTexture::new);
    }

    /** Forgets the id and frees its GPU copy; the texture's own image is left to its owner. */
    public void release(ResourceLocation path) {
        AbstractTexture t = byPath.remove(path);
        if (t != null) t.releaseId();
    }
}
