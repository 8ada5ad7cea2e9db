// Stand-in for Minecraft's BlockRenderDispatcher: each block's model, whose particle sprite is the block's texture
// PNG from the class path (assets/<namespace>/textures/block/<path>.png) or else 16x16 of the block's base colour.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final Map<BlockState, BakedModel> models = new HashMap<>();

    public BakedModel getBlockModel(BlockState state) {
        // This stub makes each state's model on first request and caches it, with a particle
        // sprite as its only content; the game looks up the models it baked when resources loaded.
        return models.computeIfAbsent(state, s -> {
            TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(image(s)));
            return () -> sprite;
        });
    }

    private static NativeImage image(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = "assets/" + id.getNamespace() + "/textures/block/" + id.getPath() + ".png";
        try (InputStream in = BlockRenderDispatcher.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) return NativeImage.read(in);
        } catch (IOException ignored) {
            // falls back to the base colour
        }
        int argb = state.getBlock().baseColor();
        int abgr = argb & 0xFF00FF00 | (argb & 0xFF) << 16 | (argb >> 16) & 0xFF;
        NativeImage img = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setPixelRGBA(x, y, abgr);
        return img;
    }
}
