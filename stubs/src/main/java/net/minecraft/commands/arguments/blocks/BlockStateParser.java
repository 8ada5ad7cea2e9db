// Stand-in for Minecraft's BlockStateParser: reads and writes "namespace:block[property=value,...]{nbt}" (property names and values are not checked).
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockStateParser {
    private BlockStateParser() {}

    /**
     * properties holds the raw text pairs, where Minecraft's result maps typed properties to
     * parsed values.
     */
    public record BlockResult(BlockState blockState, Map<String, String> properties, CompoundTag nbt) {}

    public static BlockResult parseForBlock(HolderLookup<Block> blocks, String input, boolean allowNbt) throws CommandSyntaxException {
        return parseForBlock(blocks, new StringReader(input), allowNbt);
    }

    public static BlockResult parseForBlock(HolderLookup<Block> blocks, StringReader reader, boolean allowNbt) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != '[' && reader.peek() != '{' && reader.peek() != ' ') reader.skip();
        String idText = reader.getString().substring(start, reader.getCursor()).trim();
        ResourceLocation id = ResourceLocation.tryParse(idText);
        if (id == null) throw CommandSyntaxException.at(reader, "Invalid block id '" + idText + "'");
        Block block = blocks.get(ResourceKey.create(Registries.BLOCK, id)).map(h -> h.value()).orElse(null);
        if (block == null) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Unknown block type '" + id + "'");
        }
        Map<String, String> props = new TreeMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            int from = reader.getCursor();
            while (reader.canRead() && reader.peek() != ']') reader.skip();
            if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Expected closing ] for block state properties");
            String body = reader.getString().substring(from, reader.getCursor());
            reader.skip();
            for (String pair : body.split(",")) {
                if (pair.isBlank()) continue;
                int eq = pair.indexOf('=');
                if (eq < 0) throw CommandSyntaxException.at(reader, "Expected value for property '" + pair.trim() + "' on block " + id);
                // A repeated property keeps its last value here; Minecraft rejects one set more
                // than once.
                props.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        CompoundTag nbt = null;
        if (allowNbt && reader.canRead() && reader.peek() == '{') {
            // Block entity data is read past; the stand-in's blocks keep none.
            int depth = 0;
            do {
                char c = reader.read();
                if (c == '{') depth++;
                else if (c == '}') depth--;
            } while (reader.canRead() && depth > 0);
            // Always an empty tag, whereas Minecraft parses the braces as SNBT and returns what
            // they hold.
            nbt = new CompoundTag();
        }
        return new BlockResult(block.withPropertyValues(props), props, nbt);
    }

    /** The state as text: the block id, then its property values in name order. */
    public static String serialize(BlockState state) {
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        if (state.propertyValues().isEmpty()) return id;
        return id + new TreeMap<>(state.propertyValues()).entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining(",", "[", "]"));
    }
}
