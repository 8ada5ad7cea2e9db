// Stand-in for Minecraft's BlockState: a block with property values (name to value, not checked); states are interned, one object a block and values.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<String, String> values;

    /** A block's state; use Block.defaultBlockState or withPropertyValues, which intern. */
    public BlockState(Block block, Map<String, String> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public BlockState(Block block) { this(block, Map.of()); }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean isAir() { return block == Blocks.AIR; }

    /** The property values, by property name (the stand-in keeps them as text). */
    public Map<String, String> propertyValues() { return values; }

    public boolean hasBlockEntity() { return block.hasBlockEntity(); }

    /** Every non-air block here is a full cube. */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return isAir() ? Shapes.empty() : Shapes.block(); }
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, net.minecraft.core.Direction face) { return !isAir(); }
    public long getSeed(BlockPos pos) { return ((long) pos.getX() * 3129871L) ^ (long) pos.getZ() * 116129781L ^ (long) pos.getY(); }

    @Override public String toString() {
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
        if (values.isEmpty()) return "Block{" + id + "}";
        return "Block{" + id + "}" + values.entrySet().stream().sorted(Map.Entry.comparingByKey())
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]"));
    }
}
