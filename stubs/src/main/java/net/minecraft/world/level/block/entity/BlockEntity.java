// Stand-in for Minecraft's BlockEntity: data kept with a block; the stand-in keeps it as a compound tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

public class BlockEntity {
    private final ResourceLocation type;
    private final BlockPos worldPosition;
    private BlockState blockState;
    private CompoundTag data = new CompoundTag();

    public BlockEntity(ResourceLocation type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    /** The saved data with the id and position, as a schematic or a copy wants it. */
    public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = data.copy();
        tag.putString("id", type.toString());
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /** Reads back saved data; the id and position keys are not part of it. */
    public void loadWithComponents(ValueInput input) {
        if (!(input instanceof TagValueInput t)) return;
        CompoundTag tag = new CompoundTag();
        CompoundTag src = t.tag();
        for (String k : src.keySet()) if (!k.equals("id") && !k.equals("x") && !k.equals("y") && !k.equals("z")) tag.put(k, src.get(k).copy());
        this.data = tag;
    }
}
