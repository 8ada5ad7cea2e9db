// Stand-in for Minecraft's TextureManager: textures by id (ResourceLocation or Identifier, one map); unknown ids load their PNG.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();

    /** Registers the texture under the id, closing a different texture that was there. */
    public void register(ResourceLocation path, AbstractTexture texture) { register((Identifier) path, texture); }

    public void register(Identifier path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(key(path), texture);
        if (old != null && old != texture) old.close();
    }

    public AbstractTexture getTexture(ResourceLocation path) { return getTexture((Identifier) path); }

    public AbstractTexture getTexture(Identifier path) {
        return byPath.computeIfAbsent(key(path), SimpleTexture::new);
    }

    /** Forgets the id and frees its GPU copy; the texture's own image is left to its owner. */
    public void release(ResourceLocation path) { release((Identifier) path); }

    public void release(Identifier path) {
        AbstractTexture t = byPath.remove(key(path));
        if (t != null) t.releaseId();
    }

    /** Ids of either class name the same texture. */
    private static Identifier key(Identifier id) {
        return id.getClass() == Identifier.class ? id : Identifier.fromNamespaceAndPath(id.getNamespace(), id.getPath());
    }
}
