// Stand-in for Minecraft's AtlasManager: the texture atlases by id (blocks, items, paintings, ...).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();

    /**
     * Only three atlases are registered here, unlike the game, which holds more.
     */
    public AtlasManager() {
        add(AtlasIds.BLOCKS, "block");
        add(AtlasIds.ITEMS, "item");
        add(AtlasIds.PAINTINGS, "painting");
    }

    private void add(Identifier id, String folder) { atlases.put(id, new TextureAtlas(id, folder)); }

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        TextureAtlas atlas = atlases.get(id);
        if (atlas == null) throw new IllegalArgumentException("Invalid atlas id: " + id);
        return atlas;
    }
}
