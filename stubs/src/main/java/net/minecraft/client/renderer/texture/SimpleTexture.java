// Stand-in for Minecraft's SimpleTexture: a PNG read from the class path (assets/<namespace>/<path>); a magenta and
// black checkerboard when it is missing.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.Identifier;

public class SimpleTexture extends AbstractTexture {
    protected final Identifier location;

    public SimpleTexture(Identifier location) {
        this.location = location;
        try (NativeImage image = load(location)) {
            uploadImage(image);
        }
    }

    private static NativeImage load(Identifier location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        try (InputStream in = SimpleTexture.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) return NativeImage.read(in);
        } catch (IOException ignored) {
            // falls through to the missing texture
        }
        NativeImage missing = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) missing.setPixelRGBA(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
        return missing;
    }
}
