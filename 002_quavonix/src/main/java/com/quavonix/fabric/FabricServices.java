/*
 * Implements the Services platform interface on Fabric by mapping each common operation to a
 * Fabric API call or a vanilla registry call. The constructor builds and registers one Fabric
 * AttachmentType per entry of PaintAttachments.ALL and keeps them in an identity map. The get,
 * set, has and remove methods consult that map to turn a MecchaAttachment into its Fabric type
 * before touching the entity. A separate static attachment holds a per-entity CompoundTag for
 * persistentData. Content registration writes straight into the built-in registries under the
 * meccha_chameleon namespace and returns suppliers of the objects it already created, so
 * registerAll has nothing left to do.
 */
package com.quavonix.fabric;

import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.MecchaAttachment;
import com.quavonix.platform.Services;

import java.nio.file.Path;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ChunkPos;

/**
 * Fabric implementation of the platform seams: Fabric API networking + attachments,
 * and direct registry access (no registration step). Items / creative tabs / recipe
 * serializers / data components register straight into the vanilla registries.
 */
public final class FabricServices implements Services {

    /** Persistent per-entity compound, kept through death. */
    private static final AttachmentType<CompoundTag> PERSISTENT = AttachmentRegistry.builder()
            .initializer(CompoundTag::new)
            .persistent(CompoundTag.CODEC)
            .copyOnDeath()
            .buildAndRegister(id("persistent"));

    /** Fabric attachment type built for each common attachment definition. */
    private final Map<MecchaAttachment<?>, AttachmentType<?>> attachMap = new IdentityHashMap<>();

    /**
     * Fills attachMap eagerly. Only definitions in PaintAttachments.ALL at construction get a
     * Fabric type, and nothing adds to the map later, so type() finds no entry for any other
     * definition.
     */
    public FabricServices() {
        for (MecchaAttachment<?> a : PaintAttachments.ALL) attachMap.put(a, buildAttachment(a));
    }

    /**
     * Every attachment and registry entry made here shares the meccha_chameleon namespace, so a
     * name must be unique within its registry; e.g. id("persistent") gives
     * meccha_chameleon:persistent.
     */
    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("meccha_chameleon", name);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T> AttachmentType<T> buildAttachment(MecchaAttachment<T> a) {
        // The definition's defaultValue becomes the initializer, which getAttachedOrCreate uses to
        // fill in an absent value.
        var b = AttachmentRegistry.<T>builder().initializer(a.defaultValue);
        // Without a persistent codec the value is not saved with the entity.
        if (a.persistentCodec != null) b.persistent(a.persistentCodec);
        // AttachmentSyncPredicate.all() sends the value to all clients rather than only the player
        // the value is attached to.
        if (a.syncCodec != null) b.syncWith(a.syncCodec, AttachmentSyncPredicate.all());
        // Carries the value over to the new player entity when a dead player respawns.
        if (a.copyOnDeath) b.copyOnDeath();
        return b.buildAndRegister(id(a.name));
    }

    @SuppressWarnings("unchecked")
    private <T> AttachmentType<T> type(MecchaAttachment<T> a) {
        // IdentityHashMap compares keys by reference, so only the exact MecchaAttachment instances
        // used in the constructor match. The unchecked cast holds because buildAttachment(a)
        // produced an AttachmentType<T> for that same a.
        return (AttachmentType<T>) attachMap.get(a);
    }

    @Override public Path configDir() { return FabricLoader.getInstance().getConfigDir(); }

    @Override public boolean isModLoaded(String modId) { return FabricLoader.getInstance().isModLoaded(modId); }

    @Override
    public void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }

    @Override
    public void sendToClientsTrackingChunk(ServerLevel level, ChunkPos pos, CustomPacketPayload payload) {
        // PlayerLookup.tracking yields the players whose clients are tracking that chunk. With no
        // such players, nothing is sent.
        for (ServerPlayer p : PlayerLookup.tracking(level, pos)) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    /**
     * Fabric needs no setup here, so the connection is left untouched.
     */
    @Override
    public void configureMockConnection(Connection connection) {}

    @Override public CompoundTag persistentData(Entity entity) {
        // Creates and stores an empty CompoundTag on first access via the initializer; this type
        // is saved with the entity and copied on death.
        return entity.getAttachedOrCreate(PERSISTENT);
    }

    @Override
    public <T> T get(Entity entity, MecchaAttachment<T> attachment) {
        // Unlike getOrNull, an absent value is first created from the definition's default and
        // stored.
        return entity.getAttachedOrCreate(type(attachment));
    }

    @Override
    public <T> T getOrNull(Entity entity, MecchaAttachment<T> attachment) {
        // Returns null when nothing is attached, without creating anything.
        return entity.getAttached(type(attachment));
    }

    @Override
    public <T> void set(Entity entity, MecchaAttachment<T> attachment, T value) {
        entity.setAttached(type(attachment), value);
    }

    @Override
    public <T> boolean has(Entity entity, MecchaAttachment<T> attachment) {
        // Checks presence only. A prior call to get makes this true, because get creates the
        // value.
        return entity.hasAttached(type(attachment));
    }

    @Override
    public <T> void remove(Entity entity, MecchaAttachment<T> attachment) {
        entity.removeAttached(type(attachment));
    }

    @Override
    public <T extends Item> Supplier<T> registerItem(String name, Function<Item.Properties, T> factory) {
        // The key is built first because Item.Properties needs the item's id before the factory
        // constructs the item, so the factory must build from the properties it is given.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
        T item = factory.apply(new Item.Properties().setId(key));
        Registry.register(BuiltInRegistries.ITEM, key, item);
        // The supplier captures the already-registered instance, so callers get the same object
        // each time with no deferred lookup; the other register methods below follow the same
        // pattern.
        return () -> item;
    }

    @Override
    public Supplier<CreativeModeTab> registerCreativeTab(String name, Supplier<CreativeModeTab> factory) {
        // The factory runs immediately, before registration, rather than lazily.
        CreativeModeTab tab = factory.get();
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id(name), tab);
        return () -> tab;
    }

    @Override
    public <T extends RecipeSerializer<?>> Supplier<T> registerRecipeSerializer(String name, T serializer) {
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id(name), serializer);
        return () -> serializer;
    }

    @Override
    public <T> Supplier<DataComponentType<T>> registerComponent(String name,
                                                               UnaryOperator<DataComponentType.Builder<T>> operator) {
        // The operator configures a fresh builder, and build() produces the type that is then
        // registered under id(name).
        DataComponentType<T> type = operator.apply(DataComponentType.builder()).build();
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id(name), type);
        return () -> type;
    }

    /**
     * Nothing is deferred on Fabric because each register method already wrote into the registry,
     * so the bus argument is ignored and may be null.
     */
    @Override public void registerAll(Object modBus) { /* registered explicitly above */ }
}
