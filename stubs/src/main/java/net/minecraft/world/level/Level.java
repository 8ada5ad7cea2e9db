// Stand-in for Minecraft's Level: blocks in a sparse map (air where nothing is set, an optional flat floor), block entities, and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    /** Blocks at or below this height that were never set are the floor block; null for no floor. */
    private final Integer floorY;
    /** The lowest block height and the number of block heights (a multiple of 16). */
    private final int minY, height;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** How many set blocks that are not air each 16x16x16 section holds, by section. */
    private final Map<Long, Integer> nonAirBySection = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final RandomSource random = RandomSource.create();
    private final Scoreboard scoreboard = new Scoreboard();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, Integer floorY) { this(dimension, isClientSide, floorY, -64, 384); }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, Integer floorY, int minY, int height) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.floorY = floorY;
        this.minY = minY;
        this.height = height;
    }

    public int getMinY() { return minY; }
    /** The highest block height (inclusive). */
    public int getMaxY() { return minY + height - 1; }
    public int getHeight() { return height; }
    public boolean isOutsideBuildHeight(int y) { return y < minY || y > getMaxY(); }
    public RandomSource getRandom() { return random; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    /** The server running this level; null on the client. */
    public MinecraftServer getServer() { return null; }
    public Scoreboard getScoreboard() { return scoreboard; }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public DamageSources damageSources() { return damageSources; }
    public long getGameTime() { return gameTime; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        if (floorY == null || pos.getY() > floorY || pos.getY() < minY) return Blocks.AIR.defaultBlockState();
        return pos.getY() == floorY ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    /** The light of the layer at the position, 0..15: full sky light, no block light (light is not worked out here). */
    public int getBrightness(LightLayer layer, BlockPos pos) { return layer == LightLayer.SKY ? 15 : 0; }

    /** Sets the block (outside the build height nothing changes); a block entity goes with a block that has none. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockPos at = pos.immutable();
        BlockState old = blocks.put(at, state);
        boolean wasSolid = old != null && !old.isAir(), isSolid = !state.isAir();
        if (wasSolid != isSolid) nonAirBySection.merge(sectionKey(at.getX() >> 4, (at.getY() - minY) >> 4, at.getZ() >> 4), isSolid ? 1 : -1, Integer::sum);
        if (!state.hasBlockEntity()) blockEntities.remove(at);
        return true;
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** The 16x16 column of blocks, read through this level. */
    public LevelChunk getChunk(int chunkX, int chunkZ) { return new LevelChunk(this, new ChunkPos(chunkX, chunkZ)); }

    /** Whether a section (sectionY counted from the bottom of the level) holds only air: nothing set there, and the floor below it. */
    public boolean sectionHasOnlyAir(int chunkX, int sectionY, int chunkZ) {
        if (nonAirBySection.getOrDefault(sectionKey(chunkX, sectionY, chunkZ), 0) > 0) return false;
        return floorY == null || minY + sectionY * 16 > floorY;
    }

    private static long sectionKey(int x, int y, int z) { return ((long) x & 0x3FFFFF) << 42 | ((long) y & 0xFFFFF) << 22 | (long) z & 0x3FFFFF; }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /**
     * True when no non-air block (blocks are full cubes here) and no entity that is solid to the
     * given one ({@link Entity#canBeCollidedWith}) overlaps the box.
     */
    public boolean noCollision(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (!getBlockState(new BlockPos(x, y, z)).isAir()
                            && box.intersects(new AABB(x, y, z, x + 1, y + 1, z + 1))) return false;
        return getEntities(entity, box, e -> e.canBeCollidedWith(entity)).isEmpty();
    }

    /** Walks the ray in small steps and reports the first non-air block and the face it entered. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 step = to.subtract(from);
        int n = Math.max(1, (int) Math.ceil(step.length() / 0.01));
        BlockPos prev = BlockPos.containing(from);
        for (int i = 0; i <= n; i++) {
            Vec3 p = from.add(step.scale(i / (double) n));
            BlockPos pos = BlockPos.containing(p);
            if (!getBlockState(pos).isAir()) {
                Direction face = Direction.UP;
                int dx = prev.getX() - pos.getX(), dy = prev.getY() - pos.getY(), dz = prev.getZ() - pos.getZ();
                for (Direction d : Direction.values()) if (d.getStepX() == Integer.signum(dx) && d.getStepY() == Integer.signum(dy) && d.getStepZ() == Integer.signum(dz)) face = d;
                return new BlockHitResult(p, face, pos, false);
            }
            prev = pos;
        }
        Vec3 d = step.normalize();
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.subtract(d.scale(0.001))));
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public abstract void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);

    public abstract List<? extends Player> players();

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> getAllEntities() { return List.copyOf(entities); }

    /** The entities (other than {@code except}) whose box overlaps {@code box} and that pass the test. */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> test) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && test.test(e)) out.add(e);
        return out;
    }

    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) if (!e.isRemoved()) e.tick();
    }
}
