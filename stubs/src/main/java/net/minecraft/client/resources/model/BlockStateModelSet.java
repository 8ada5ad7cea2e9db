// Stand-in for Minecraft's block state model set: each state's model, a full cube showing the block's sprite, and its particle material.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class BlockStateModelSet {
    private final Minecraft minecraft;
    private final Map<BlockState, BlockStateModel> models = new HashMap<>();

    public BlockStateModelSet(Minecraft minecraft) { this.minecraft = minecraft; }

    public BlockStateModel get(BlockState state) {
        return models.computeIfAbsent(state, s -> cube(minecraft.getBlockRenderer().getBlockModel(s).getParticleIcon()));
    }

    /** The sprite particles of the block use. */
    public Material getParticleMaterial(BlockState state) { return new Material(get(state).particleIcon()); }

    /** A sprite as a model refers to it. */
    public record Material(TextureAtlasSprite sprite) {}

    private static BlockStateModel cube(TextureAtlasSprite sprite) {
        Map<Direction, List<BakedQuad>> faces = new HashMap<>();
        for (Direction d : Direction.values()) faces.put(d, List.of(face(d, sprite)));
        BlockStateModelPart part = direction -> direction == null ? List.of() : faces.get(direction);
        return new BlockStateModel() {
            @Override public void collectParts(RandomSource random, List<BlockStateModelPart> parts) { parts.add(part); }
            @Override public TextureAtlasSprite particleIcon() { return sprite; }
        };
    }

    /**
     * The face's corners counter-clockwise seen from outside, from the top left of the texture: u runs along the
     * face's right and v down it, as the game lays block textures out.
     */
    private static BakedQuad face(Direction d, TextureAtlasSprite s) {
        float[][] c = switch (d) {
            case DOWN -> new float[][]{{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}};
            case UP -> new float[][]{{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}};
            case NORTH -> new float[][]{{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}};
            case SOUTH -> new float[][]{{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}};
            case WEST -> new float[][]{{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}};
            case EAST -> new float[][]{{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}};
        };
        long[] uv = {UVPair.pack(s.getU0(), s.getV0()), UVPair.pack(s.getU0(), s.getV1()),
                UVPair.pack(s.getU1(), s.getV1()), UVPair.pack(s.getU1(), s.getV0())};
        return new BakedQuad(new Vector3f(c[0][0], c[0][1], c[0][2]), new Vector3f(c[1][0], c[1][1], c[1][2]),
                new Vector3f(c[2][0], c[2][1], c[2][2]), new Vector3f(c[3][0], c[3][1], c[3][2]),
                uv[0], uv[1], uv[2], uv[3], d, new BakedQuad.MaterialInfo(s, -1));
    }
}
