package com.quavonix.game;

import com.mojang.serialization.Dynamic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.SharedConstants;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.util.datafix.fixes.BlockStateData;
import net.minecraft.util.datafix.fixes.References;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * Loader and exporter for Sponge schematic (.schem) files, with a fallback for legacy
 * byte-id schematics. Banned blocks are replaced with air and only decor entity types
 * are kept.
 */
public final class SpongeSchematic {

    public final int width, height, length;

    // flat x + z*width + y*width*length
    private final BlockState[] blocks;
    private final List<BlockEntityData> blockEntities;
    private final List<EntityData> entities;

    // Entity types kept when loading and saving.
    private static final Set<String> DECOR = Set.of(
            "minecraft:armor_stand", "minecraft:item_frame", "minecraft:glow_item_frame", "minecraft:painting",
            "minecraft:cow", "minecraft:pig", "minecraft:sheep", "minecraft:chicken", "minecraft:wolf",
            "minecraft:creeper", "minecraft:enderman");

    /** Registry id for an entity type. */
    private static String idOf(final EntityType<?> t) {
        final Identifier k = BuiltInRegistries.ENTITY_TYPE.getKey(t);
        return k == null ? "" : k.toString();
    }

    private SpongeSchematic(final int w, final int h, final int l, final BlockState[] b,
                            final List<BlockEntityData> be, final List<EntityData> ent) {
        this.width = w;
        this.height = h;
        this.length = l;
        this.blocks = b;
        this.blockEntities = be;
        this.entities = ent;
    }

    public int decorCount() {
        return entities.size();
    }

    public static SpongeSchematic load(final Path file, final ServerLevel level) throws IOException {
        final CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        final CompoundTag schem = root.getCompound("Schematic").orElse(root);

        final int w = schem.getShortOr("Width", (short) 0) & 0xFFFF;
        final int h = schem.getShortOr("Height", (short) 0) & 0xFFFF;
        final int l = schem.getShortOr("Length", (short) 0) & 0xFFFF;

        // A legacy schematic keeps 8-bit block ids in a root "Blocks" byte array with a
        // parallel root "Data" metadata array; Sponge schematics use varint palette
        // indices instead.
        final byte[] legacyIds = root.getByteArray("Blocks").orElse(null);
        if (legacyIds != null) {
            checkVolume(w, h, l, legacyIds.length);
            return loadLegacy(root, level, w, h, l, legacyIds);
        }

        // ---- v3: container holds an optional "Blocks" compound ----
        final CompoundTag blocksTag = schem.getCompound("Blocks").orElse(schem);
        final CompoundTag palette = blocksTag.getCompoundOrEmpty("Palette");
        final byte[] data = blocksTag.getByteArray("BlockData")
                .orElseGet(() -> blocksTag.getByteArray("Data").orElse(new byte[0]));

        checkVolume(w, h, l, data.length);

        final var blockLookup = level.registryAccess().lookupOrThrow(Registries.BLOCK);

        // palette id -> parsed block state + banned flag
        final Map<Integer, BlockState> byId = new HashMap<>();
        final Set<Integer> bannedById = new HashSet<>();
        for (final String key : palette.keySet()) {
            final int id = palette.getIntOr(key, 0);
            byId.put(id, parseState(blockLookup, key));
            if (isBanned(key)) {
                bannedById.add(id);
            } else {
                bannedById.remove(id);
            }
        }

        // decode varint palette indices; banned palette entries were already folded to
        // AIR and are counted as stripped.
        final int count = Math.max(0, w * h * l);
        final BlockState[] blocks = new BlockState[count];
        Arrays.fill(blocks, Blocks.AIR.defaultBlockState());
        int i = 0, idx = 0, stripped = 0;
        while (idx < count && i < data.length) {
            int value = 0, shift = 0, b;
            do {
                b = data[i++] & 0xFF;
                value |= (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0 && i < data.length);
            final BlockState state = byId.get(value);
            if (state != null && bannedById.contains(value)) stripped++;
            blocks[idx++] = state != null ? state : Blocks.AIR.defaultBlockState();
        }

        // Block entities: keep their NBT with the relative position.
        final List<BlockEntityData> bes = new ArrayList<>();
        ListTag beList = blocksTag.getList("BlockEntities").orElseGet(() -> schem.getListOrEmpty("BlockEntities"));
        for (int k = 0; k < beList.size(); k++) {
            final CompoundTag be = beList.getCompound(k).orElse(null);
            if (be == null) continue;
            final int[] pos = be.getIntArray("Pos").orElse(null);
            if (pos == null || pos.length < 3) continue;
            bes.add(new BlockEntityData(new BlockPos(pos[0], pos[1], pos[2]), be.getCompound("Data").orElse(be)));
        }

        // Entities: keep only decor types.
        final List<EntityData> ents = new ArrayList<>();
        ListTag entList = schem.getListOrEmpty("Entities");
        for (int k = 0; k < entList.size(); k++) {
            final CompoundTag e = entList.getCompound(k).orElse(null);
            if (e == null) continue;
            final String id = e.getString("Id").orElseGet(() -> e.getString("id").orElse(""));
            if (id.isEmpty()) continue;
            final Identifier key = Identifier.tryParse(id);
            if (key == null || !DECOR.contains(key.toString())) continue; // decor only
            final ListTag pos = e.getListOrEmpty("Pos");
            if (pos.size() < 3) continue;
            final CompoundTag nbt = e.getCompound("Data").orElseGet(() -> e.getCompound("Extra").orElse(new CompoundTag()));
            ents.add(new EntityData(id, pos.getDoubleOr(0, 0), pos.getDoubleOr(1, 0), pos.getDoubleOr(2, 0), nbt));
        }

        final SpongeSchematic out = new SpongeSchematic(w, h, l, blocks, bes, ents);
        out.stripped = stripped;
        return out;
    }

    // Blocks that are never placed from a schematic; they are replaced with air.
    private static final java.util.Set<String> BANNED = java.util.Set.of(
            "minecraft:command_block",
            "minecraft:chain_command_block",
            "minecraft:repeating_command_block",
            "minecraft:structure_block",
            "minecraft:jigsaw",
            "minecraft:spawner",
            "minecraft:trial_spawner",
            "minecraft:creaking_heart");

    private int stripped;

    /** Every voxel takes at least one byte of block data, so the volume cannot exceed it. */
    private static void checkVolume(final int w, final int h, final int l, final int available)
            throws IOException {
        final long volume = (long) w * h * l;
        if (volume > available) {
            throw new IOException("Schematic volume " + volume + " exceeds its block data (" + available + " bytes)");
        }
    }

    /** Number of voxels dropped because their block is banned. */
    public int strippedCount() {
        return stripped;
    }

    private static boolean isBanned(final String blockKey) {
        final int bracket = blockKey.indexOf('[');
        final String id = bracket < 0 ? blockKey : blockKey.substring(0, bracket);
        return BANNED.contains(id.trim());
    }

    /** Parses the block key, folding anything banned to air (keeps the palette layout
     *  intact while making the voxel effectively empty). */
    private static BlockState parseState(
            final HolderLookup<Block> lookup, final String blockKey) {
        if (isBanned(blockKey)) return Blocks.AIR.defaultBlockState();
        try {
            return BlockStateParser.parseForBlock(lookup, blockKey, false).blockState();
        } catch (final Exception e) {
            return Blocks.AIR.defaultBlockState();
        }
    }

    /** DataVersion that legacy block ids are upgraded from. */
    private static final int LEGACY_DATA_VERSION = 1519;

    // ---- Legacy schematic (byte-array ids + metadata, no palette) ----
    // Only blocks are read; block entities and entities are not carried over.
    private static SpongeSchematic loadLegacy(final CompoundTag root, final ServerLevel level,
                                              final int w, final int h, final int l, final byte[] ids) {
        final byte[] meta = root.getByteArray("Data").orElse(new byte[0]);
        final var blockLookup = level.registryAccess().lookupOrThrow(Registries.BLOCK);

        // Memoize the upgraded state per (id<<4|meta).
        final int count = Math.max(0, w * h * l);
        final BlockState[] blocks = new BlockState[count];
        final BlockState air = Blocks.AIR.defaultBlockState();
        Arrays.fill(blocks, air);
        final Map<Integer, BlockState> byPacked = new HashMap<>();
        final java.util.Set<Integer> banned = new HashSet<>();
        int stripped = 0;
        for (int idx = 0; idx < count && idx < ids.length; idx++) {
            final int id = ids[idx] & 0xFF;
            if (id == 0) continue;
            final int packed = (id << 4) | (meta.length > idx ? meta[idx] & 0xF : 0);
            // Banned blocks (command blocks, structure blocks, spawners…) stay air.
            if (banned.contains(packed)) { stripped++; continue; }
            blocks[idx] = byPacked.computeIfAbsent(packed, p -> {
                final CompoundTag tag = upgradeLegacyState(p);
                if (isBanned(tag.getString("Name").orElse(""))) { banned.add(p); return null; }
                return NbtUtils.readBlockState(blockLookup, tag);
            });
            if (blocks[idx] == null) { blocks[idx] = air; stripped++; }
        }

        final SpongeSchematic out = new SpongeSchematic(w, h, l, blocks, new ArrayList<>(), new ArrayList<>());
        out.stripped = stripped;
        return out;
    }

    /** Legacy (id&lt;&lt;4|meta) block key → current-format state tag, upgraded through
     *  the fixer chain. */
    private static CompoundTag upgradeLegacyState(final int packed) {
        final Dynamic<?> old =
                BlockStateData.getTag(packed).convert(NbtOps.INSTANCE);
        final int now = SharedConstants.getCurrentVersion().dataVersion().version();
        final Dynamic<?> fixed = DataFixers.getDataFixer()
                .update(References.BLOCK_STATE, old, LEGACY_DATA_VERSION, now);
        return (CompoundTag) fixed.convert(NbtOps.INSTANCE).getValue();
    }

    /** Tag added to every entity spawned as a statue. */
    public static final String STATUE_TAG = "meccha_statue";

    /** Export ceiling so an oversized region cannot exhaust memory. */
    public static final int MAX_EXPORT_BLOCKS = 8_000_000; // = 200×200×200

    /** A saved schematic plus the dimensions/extras it captured. */
    public record SaveResult(Path file, int width, int height, int length,
                             int blockEntities, int entities) {
        public long volume() {
            return (long) width * height * length;
        }
    }

    /** Exports the region between two corners to a Sponge v3 .schem: palette + varint
     *  block data, block entities and decor entities. Returns a result with a null file
     *  if the region is empty, larger than {@link #MAX_EXPORT_BLOCKS}, or has a side
     *  longer than 65535 blocks. */
    public static SaveResult save(ServerLevel level, BlockPos min, BlockPos max, Path file) throws IOException {
        final int w = max.getX() - min.getX() + 1;
        final int h = max.getY() - min.getY() + 1;
        final int l = max.getZ() - min.getZ() + 1;
        if (w <= 0 || h <= 0 || l <= 0 || (long) w * h * l > MAX_EXPORT_BLOCKS
                || w > 0xFFFF || h > 0xFFFF || l > 0xFFFF) {
            return new SaveResult(null, w, h, l, 0, 0);
        }

        final LinkedHashMap<BlockState, Integer> ids = new LinkedHashMap<>();
        final LinkedHashMap<String, Integer> palette = new LinkedHashMap<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream(w * h * l);
        final ListTag blockEnts = new ListTag();
        final BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // x-fastest ordering matches flat index x + z*w + y*w*l.
        for (int y = 0; y < h; y++) {
            for (int z = 0; z < l; z++) {
                for (int x = 0; x < w; x++) {
                    p.set(min.getX() + x, min.getY() + y, min.getZ() + z);
                    final BlockState state = level.getBlockState(p);
                    Integer id = ids.get(state);
                    if (id == null) {
                        id = palette.size();
                        ids.put(state, id);
                        palette.put(BlockStateParser.serialize(state), id);
                    }
                    writeVarInt(data, id);
                    if (state.hasBlockEntity()) {
                        final BlockEntity be = level.getBlockEntity(p);
                        if (be != null) {
                            final CompoundTag tag = be.saveWithFullMetadata(level.registryAccess());
                            // Drop the absolute coordinates; the id moves to the
                            // entry's "Id" key.
                            tag.remove("x");
                            tag.remove("y");
                            tag.remove("z");
                            final String beId = tag.getString("id").orElse("");
                            tag.remove("id");
                            final CompoundTag entry = new CompoundTag();
                            entry.putIntArray("Pos", new int[]{x, y, z});
                            entry.putString("Id", beId);
                            entry.put("Data", tag);
                            blockEnts.add(entry);
                        }
                    }
                }
            }
        }

        // Decor entities only. AABB max is exclusive.
        final ListTag ents = new ListTag();
        final AABB box = new AABB(
                min.getX(), min.getY(), min.getZ(), max.getX() + 1.0, max.getY() + 1.0, max.getZ() + 1.0);
        for (final Entity e : level.getEntities((Entity) null, box, SpongeSchematic::isDecor)) {
            final TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
                    level.registryAccess());
            e.saveWithoutId(out);
            final CompoundTag tag = out.buildResult();
            tag.remove("UUID");
            tag.remove("Pos");
            final CompoundTag entry = new CompoundTag();
            entry.putString("Id", idOf(e.getType()));
            final ListTag pos = new ListTag();
            pos.add(DoubleTag.valueOf(e.getX() - min.getX()));
            pos.add(DoubleTag.valueOf(e.getY() - min.getY()));
            pos.add(DoubleTag.valueOf(e.getZ() - min.getZ()));
            entry.put("Pos", pos);
            entry.put("Data", tag);
            ents.add(entry);
        }

        final CompoundTag paletteTag = new CompoundTag();
        palette.forEach((id, v) -> paletteTag.putInt(id, v));
        final CompoundTag blocks = new CompoundTag();
        blocks.put("Palette", paletteTag);
        blocks.putByteArray("Data", data.toByteArray());
        blocks.put("BlockEntities", blockEnts);

        final CompoundTag schem = new CompoundTag();
        schem.putInt("Version", 3);
        schem.putInt("DataVersion", 4903);
        schem.putShort("Width", (short) w);
        schem.putShort("Height", (short) h);
        schem.putShort("Length", (short) l);
        schem.putIntArray("Offset", new int[]{0, 0, 0});
        schem.put("Blocks", blocks);
        schem.put("Entities", ents);

        final CompoundTag root = new CompoundTag();
        root.put("Schematic", schem);
        final Path parent = file.getParent();
        if (parent != null) Files.createDirectories(parent);
        NbtIo.writeCompressed(root, file);
        return new SaveResult(file, w, h, l, blockEnts.size(), ents.size());
    }

    private static void writeVarInt(final ByteArrayOutputStream out, int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    /**
     * Marks a spawned decor entity as a statue: mobs get no AI and never despawn; every
     * entity is made invulnerable and silent and tagged with {@link #STATUE_TAG}.
     */
    public static void makeStatue(final Entity e) {
        if (e instanceof Mob m) {
            m.setNoAi(true);                 // frozen
            m.setPersistenceRequired();      // never despawn
        }
        e.setInvulnerable(true);             // no damage
        e.setSilent(true);
        e.addTag(STATUE_TAG);
    }

    /** True if the entity was spawned as a decorative paste statue. */
    public static boolean isStatue(final Entity e) {
        return e.entityTags().contains(STATUE_TAG);
    }

    /** True if this entity type is decor the paste may spawn. */
    public static boolean isDecor(final Entity e) {
        return DECOR.contains(idOf(e.getType()));
    }

    /**
     * Copies a decor entity: writes the source's NBT, strips identity + position, sets
     * the type id, and spawns a new statue at the source's position shifted by
     * {@code dx} along X.
     */
    public static void copyDecor(final ServerLevel level, final Entity source, final int dx) {
        final ProblemReporter prob = ProblemReporter.DISCARDING;
        final TagValueOutput out = TagValueOutput.createWithContext(prob, level.registryAccess());
        source.saveWithoutId(out);
        final CompoundTag tag = out.buildResult();
        tag.putString("id", idOf(source.getType()));
        tag.remove("UUID");
        tag.remove("Pos");
        final Entity copy = EntityType.loadEntityRecursive(
                TagValueInput.create(prob, level.registryAccess(), tag),
                level, EntitySpawnReason.LOAD, x -> x);
        if (copy == null) return;
        copy.snapTo(source.getX() + dx, source.getY(), source.getZ(), source.getYRot(), source.getXRot());
        makeStatue(copy);
        level.addFreshEntity(copy);
    }

    /**
     * Paste with the schematic's min-corner at {@code origin} and +Y = world up.
     * Block entity data is loaded after all blocks are placed; decor entities are
     * spawned last.
     */
    public void paste(final ServerLevel level, final BlockPos origin) {
        final BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < length; z++) {
                for (int x = 0; x < width; x++) {
                    p.set(origin.getX() + x, origin.getY() + y, origin.getZ() + z);
                    level.setBlock(p, blocks[x + z * width + y * width * length], 2);
                }
            }
        }
        for (final BlockEntityData be : blockEntities) {
            BlockPos at = origin.offset(be.pos);
            BlockEntity ent = level.getBlockEntity(at);
            if (ent != null) {
                CompoundTag tag = be.tag.copy();
                tag.putInt("x", at.getX());
                tag.putInt("y", at.getY());
                tag.putInt("z", at.getZ());
                ent.loadWithComponents(
                        TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
            }
        }
        for (final EntityData ed : entities) {
            spawn(level, ed, origin);
        }
    }

    private static void spawn(final ServerLevel level, final EntityData ed, final BlockPos origin) {
        final CompoundTag tag = ed.tag.copy();
        tag.putString("id", ed.id);
        tag.remove("UUID"); // fresh identity
        tag.remove("Pos");  // position must come from snapTo, not NBT
        final Entity e = EntityType.loadEntityRecursive(
                TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag),
                level, EntitySpawnReason.LOAD, x -> x);
        if (e == null) {
            return;
        }
        e.snapTo(origin.getX() + ed.x, origin.getY() + ed.y, origin.getZ() + ed.z, e.getYRot(), e.getXRot());
        makeStatue(e); // freeze and tag as décor
        level.addFreshEntity(e);
    }

    private record BlockEntityData(BlockPos pos, CompoundTag tag) {
    }

    private record EntityData(String id, double x, double y, double z, CompoundTag tag) {
    }
}
