// Stand-in for Minecraft's TextureAtlasSprite: a sprite on the block atlas and its contents.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(SpriteContents contents) { this.contents = contents; }

    public SpriteContents contents() { return contents; }
}
