// Stand-in for Minecraft's NbtUtils: block states read from {Name, Properties} compounds.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {}

    /** The state the compound names; air for a missing or unknown block. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getStringOr("Name", ""));
        if (id == null) return Blocks.AIR.defaultBlockState();
        Block block = blocks.get(ResourceKey.create(Registries.BLOCK, id)).map(h -> h.value()).orElse(null);
        if (block == null) return Blocks.AIR.defaultBlockState();
        Map<String, String> props = new TreeMap<>();
        CompoundTag p = tag.getCompoundOrEmpty("Properties");
        for (String k : p.keySet()) p.getString(k).ifPresent(v -> props.put(k, v));
        return block.withPropertyValues(props);
    }
}
