// Stand-in for Minecraft's Entity: position, rotation, size, tags, persistent data and the loaders' attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.attachment.AttachmentType;

import standin.Hooks;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    /** The shared flags byte (on fire, crouching, sprinting, swimming, invisible, glowing, fall flying). */
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = new EntityDataAccessor<>(0);
    protected static final int FLAG_SWIMMING = 4;
    protected static final int FLAG_GLOWING = 6;
    protected static final int FLAG_FALL_FLYING = 7;

    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public float fallDistance;
    public int tickCount;
    /** The position at the start of the tick, which rendering interpolates from. */
    public double xo, yo, zo;
    /** Set when the server changed the velocity, so the client must be told. */
    public boolean hurtMarked;
    public boolean hasImpulse;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData = new SynchedEntityData();
    private boolean noGravity, removed, silent, invulnerable, shiftKeyDown;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    /** The box kept from the position and size, made again when either changes. */
    private AABB bb;
    private CompoundTag persistentData;
    private final Set<String> tags = new HashSet<>();
    /** Attachment values by their type, a NeoForge or a Fabric one (types compare by identity). */
    private final Map<Object, Object> attachments = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = makeBoundingBox();
        entityData.define(DATA_SHARED_FLAGS_ID, (byte) 0);
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    /**
     * The entity's level. Generic so that both game shapes compile: the older code reads it as a
     * Level (and tests {@code instanceof ServerLevel}), the later code assigns a server player's
     * straight to a ServerLevel. The caller's target type picks which.
     */
    @SuppressWarnings("unchecked")
    public <L extends Level> L level() { return (L) level; }
    public void setLevel(Level level) { this.level = level; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }

    public boolean getSharedFlag(int flag) { return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0; }

    public void setSharedFlag(int flag, boolean on) {
        byte b = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (on ? b | 1 << flag : b & ~(1 << flag)));
    }

    public boolean isCurrentlyGlowing() { return getSharedFlag(FLAG_GLOWING); }
    public void setGlowingTag(boolean glowing) { setSharedFlag(FLAG_GLOWING, glowing); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // The stand-in moves entities in steps, so the position before the step is the one now.
        this.xo = x;
        this.yo = y;
        this.zo = z;
        setBoundingBox(makeBoundingBox());
    }

    public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    /** Position and rotation at once, as a freshly placed entity has them. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    /**
     * Moves the entity, into another level if the target differs; coordinates and angles named in
     * {@code relative} are added to the current ones. Returns whether it moved.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative, float yRot, float xRot, boolean setCamera) {
        double nx = relative.contains(Relative.X) ? getX() + x : x;
        double ny = relative.contains(Relative.Y) ? getY() + y : y;
        double nz = relative.contains(Relative.Z) ? getZ() + z : z;
        float ny2 = relative.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot;
        float nx2 = relative.contains(Relative.X_ROT) ? getXRot() + xRot : xRot;
        if (level != this.level) {
            this.level.removeEntity(this);
            setLevel(level);
            snapTo(nx, ny, nz, ny2, nx2);
            level.addFreshEntity(this);
        } else {
            snapTo(nx, ny, nz, ny2, nx2);
        }
        return true;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    /** Turns by a mouse move (0.15 degrees a unit), the pitch kept within -90..90. */
    public void turn(double yRotDelta, double xRotDelta) {
        setYRot(yRot + (float) yRotDelta * 0.15F);
        setXRot(Math.max(-90.0F, Math.min(90.0F, xRot + (float) xRotDelta * 0.15F)));
    }
    public float getYHeadRot() { return 0.0F; }

    /** The yaw at a partial tick. */
    public float getViewYRot(float partialTick) { return getYRot(); }

    /** The unit vector the entity looks along, from its pitch and yaw. */
    public Vec3 getLookAngle() {
        double p = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(p), -Math.sin(p), Math.cos(yaw) * Math.cos(p));
    }

    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    /** Adds to the velocity, as a knock does. */
    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
        hasImpulse = true;
    }

    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isSpectator() { return false; }
    public boolean isPassenger() { return false; }
    /** Whether a look or a hit can land on the entity. */
    public boolean isPickable() { return false; }

    /** The scoreboard team of the entity, from its level's scoreboard. */
    public PlayerTeam getTeam() { return level.getScoreboard().getPlayersTeam(getScoreboardName()); }

    public Pose getPose() { return pose; }
    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    /** Works the size out again for the current pose; the loader may change it (NeoForge's size event). */
    public void refreshDimensions() {
        EntityDimensions old = this.dimensions;
        Pose current = getPose();
        this.dimensions = Hooks.get().entitySize(this, current, old, getDimensions(current));
        setBoundingBox(makeBoundingBox());
    }

    public AABB getBoundingBox() { return bb; }
    public final void setBoundingBox(AABB bb) { this.bb = bb; }

    /** The box of the current size at the current position. */
    protected final AABB makeBoundingBox() { return makeBoundingBox(position()); }

    /** The box of the current size standing at the point. */
    protected AABB makeBoundingBox(Vec3 pos) { return dimensions.makeBoundingBox(pos); }

    /**
     * Whether the entity is solid to the other one (as a boat or a shulker is): most entities are
     * not. The level's collision check asks it.
     */
    public boolean canBeCollidedWith(Entity other) { return false; }
    public float getBbHeight() { return dimensions.height(); }
    public float getBbWidth() { return dimensions.width(); }

    public double distanceToSqr(Entity o) { return position().distanceToSqr(o.position()); }
    public double distanceToSqr(double px, double py, double pz) { return position().distanceToSqr(px, py, pz); }

    /** NeoForge's per-entity data that survives saving. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // NeoForge's IAttachmentHolder.

    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    /** The value, after storing the type's default if there was none. */
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) { return (T) attachments.computeIfAbsent(type, t -> type.createDefault()); }

    @SuppressWarnings("unchecked")
    public <T> T getExistingDataOrNull(AttachmentType<T> type) { return (T) attachments.get(type); }

    /** Returns the previous value, or null. */
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        if (data == null) throw new NullPointerException("Attachment data may not be null");
        return (T) attachments.put(type, data);
    }

    /** Returns the removed value, or null. */
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }

    // Fabric API's AttachmentTarget, which Fabric adds to Entity.

    public boolean hasAttached(net.fabricmc.fabric.api.attachment.v1.AttachmentType<?> type) { return attachments.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <A> A getAttached(net.fabricmc.fabric.api.attachment.v1.AttachmentType<A> type) { return (A) attachments.get(type); }

    /** The value, after storing the initializer's if there was none; a type without initializer fails. */
    @SuppressWarnings("unchecked")
    public <A> A getAttachedOrCreate(net.fabricmc.fabric.api.attachment.v1.AttachmentType<A> type) {
        if (type.initializer() == null && !attachments.containsKey(type)) {
            throw new IllegalArgumentException("Attachment type " + type.identifier() + " has no initializer");
        }
        return (A) attachments.computeIfAbsent(type, t -> type.initializer().get());
    }

    /** Setting null removes the value; returns the previous value, or null. */
    @SuppressWarnings("unchecked")
    public <A> A setAttached(net.fabricmc.fabric.api.attachment.v1.AttachmentType<A> type, A value) {
        return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
    }

    /** Returns the removed value, or null. */
    @SuppressWarnings("unchecked")
    public <A> A removeAttached(net.fabricmc.fabric.api.attachment.v1.AttachmentType<A> type) { return (A) attachments.remove(type); }

    /** The stand-in's: the attachment values by their type (NeoForge's or Fabric's), for a client start to sync. */
    public Map<Object, Object> attachmentMap() { return attachments; }

    /** The attachments a save keeps: those whose type is saved. */
    public Map<Object, Object> savedAttachments() {
        Map<Object, Object> saved = new HashMap<>(attachments);
        saved.keySet().removeIf(t -> t instanceof AttachmentType<?> n ? !n.isSerializable()
                : t instanceof net.fabricmc.fabric.api.attachment.v1.AttachmentType<?> f && !f.isPersistent());
        return saved;
    }

    /** On respawn: the attachments whose type does not copy on death are dropped. */
    public void dropAttachmentsOnDeath() {
        attachments.keySet().removeIf(t -> t instanceof AttachmentType<?> n ? !n.copyOnDeath()
                : t instanceof net.fabricmc.fabric.api.attachment.v1.AttachmentType<?> f && !f.copyOnDeath());
    }

    public boolean addTag(String tag) { return tags.add(tag); }
    public Set<String> entityTags() { return tags; }

    public Component getName() { return Component.translatable(type.getDescriptionId()); }
    public Component getDisplayName() { return getName(); }
    public String getScoreboardName() { return uuid.toString(); }

    public DamageSources damageSources() { return level.damageSources(); }
    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isRemoved() { return removed; }
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean isAlive() { return !removed; }

    /** A player right-clicks this entity at a point on it (relative to its position); most entities do nothing. */
    public InteractionResult interactAt(Player player, Vec3 location, InteractionHand hand) { return InteractionResult.PASS; }

    /** A player right-clicks this entity; most entities do nothing. */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /**
     * Whether the entity's eyes are inside a block that suffocates (every full block here but glass,
     * leaves and heads); a spectator never is.
     */
    public boolean isInWall() {
        if (isSpectator()) return false;
        BlockState at = level.getBlockState(BlockPos.containing(getEyePosition()));
        return !at.isAir() && !at.is(Blocks.GLASS) && !at.is(Blocks.OAK_LEAVES) && !at.is(Blocks.PLAYER_HEAD);
    }

    public void tick() { tickCount++; }

    // Saving: position, motion, rotation, flags, tags, persistent data; subclasses add theirs.

    /** Writes the entity, without its type id. */
    public void saveWithoutId(ValueOutput out) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(x));
        pos.add(DoubleTag.valueOf(y));
        pos.add(DoubleTag.valueOf(z));
        ListTag rot = new ListTag();
        rot.add(new FloatTag(yRot));
        rot.add(new FloatTag(xRot));
        ListTag motion = new ListTag();
        motion.add(DoubleTag.valueOf(deltaMovement.x));
        motion.add(DoubleTag.valueOf(deltaMovement.y));
        motion.add(DoubleTag.valueOf(deltaMovement.z));
        if (out instanceof TagValueOutput t) {
            t.buildResult().put("Pos", pos);
            t.buildResult().put("Rotation", rot);
            t.buildResult().put("Motion", motion);
            if (!tags.isEmpty()) {
                ListTag tl = new ListTag();
                for (String tag : tags) tl.add(new StringTag(tag));
                t.buildResult().put("Tags", tl);
            }
            if (persistentData != null && !persistentData.isEmpty()) t.buildResult().put("NeoForgeData", persistentData.copy());
        }
        out.putIntArray("UUID", net.minecraft.core.UUIDUtil.uuidToIntArray(uuid));
        out.putFloat("fall_distance", fallDistance);
        if (noGravity) out.putBoolean("NoGravity", true);
        if (silent) out.putBoolean("Silent", true);
        if (invulnerable) out.putBoolean("Invulnerable", true);
        if (isCurrentlyGlowing()) out.putBoolean("Glowing", true);
        addAdditionalSaveData(out);
    }

    /** Reads what saveWithoutId wrote; missing keys keep the current values. */
    public void load(ValueInput in) {
        if (in instanceof TagValueInput t) {
            CompoundTag c = t.tag();
            ListTag pos = c.getListOrEmpty("Pos");
            if (pos.size() == 3) setPos(pos.getDoubleOr(0, x), pos.getDoubleOr(1, y), pos.getDoubleOr(2, z));
            ListTag motion = c.getListOrEmpty("Motion");
            if (motion.size() == 3) deltaMovement = new Vec3(motion.getDoubleOr(0, 0), motion.getDoubleOr(1, 0), motion.getDoubleOr(2, 0));
            ListTag rot = c.getListOrEmpty("Rotation");
            if (rot.size() == 2) {
                yRot = (float) rot.getDoubleOr(0, yRot);
                xRot = (float) rot.getDoubleOr(1, xRot);
            }
            for (var tag : c.getListOrEmpty("Tags")) if (tag instanceof StringTag st) tags.add(st.value());
            c.getCompound("NeoForgeData").ifPresent(d -> persistentData = d.copy());
        }
        in.getIntArray("UUID").filter(a -> a.length == 4).ifPresent(a -> uuid = net.minecraft.core.UUIDUtil.uuidFromIntArray(a));
        fallDistance = in.getFloatOr("fall_distance", fallDistance);
        noGravity = in.getBooleanOr("NoGravity", false);
        silent = in.getBooleanOr("Silent", false);
        invulnerable = in.getBooleanOr("Invulnerable", false);
        setGlowingTag(in.getBooleanOr("Glowing", false));
        readAdditionalSaveData(in);
        refreshDimensions();
    }

    protected void addAdditionalSaveData(ValueOutput out) {}

    protected void readAdditionalSaveData(ValueInput in) {}

    @Override public String toString() { return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + "]"; }
}
