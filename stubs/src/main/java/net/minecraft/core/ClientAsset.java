// Stand-in for Minecraft's ClientAsset: an asset the client loads by id; a texture names its texture file.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    Identifier id();

    interface Texture extends ClientAsset {
        Identifier texturePath();
    }

    /** A texture under textures/: id minecraft:entity/x is the file minecraft:textures/entity/x.png. */
    record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {
        public ResourceTexture(Identifier id) { this(id, id.withPath("textures/" + id.getPath() + ".png")); }
    }
}
