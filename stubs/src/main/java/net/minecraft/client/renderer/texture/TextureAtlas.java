// Stand-in for Minecraft's TextureAtlas: sprites by id, read from assets/<ns>/textures/<folder>/<path>.png (a checkerboard when missing).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    private final Identifier location;
    private final String folder;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(Identifier location, String folder) {
        this.location = location;
        this.folder = folder;
    }

    public TextureAtlasSprite getSprite(Identifier id) {
        // Loads each sprite on first request as its own image, unlike the game's atlas, which is
        // stitched when resources load.
        return sprites.computeIfAbsent(id, k -> new TextureAtlasSprite(new SpriteContents(load(k))));
    }

    private NativeImage load(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/textures/" + folder + "/" + id.getPath() + ".png";
        try (InputStream in = TextureAtlas.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) return NativeImage.read(in);
        } catch (IOException ignored) {
            // falls through to the missing sprite
        }
        NativeImage missing = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) missing.setPixel(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
        return missing;
    }
}
