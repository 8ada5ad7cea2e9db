/*
 * Puts the loader-neutral Services contract into effect on NeoForge: five deferred registers, all
 * under one mod namespace, collect items, creative tabs, recipe serializers, data component types
 * and entity attachment types. The constructor registers one attachment type for each entry of
 * PaintAttachments.ALL and keeps a supplier for it in attachMap. The entity data methods resolve
 * that supplier through type() and hand the result to the entity's attachment API. Callers create
 * the instance and add entries through the register methods. They then call registerAll with the
 * mod event bus, and the returned suppliers give values only once the bus has fired the registry
 * events.
 */
package com.quavonix.neoforge;

import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.MecchaAttachment;
import com.quavonix.platform.Services;

import java.nio.file.Path;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class NeoForgeServices implements Services {

    /**
     * Entries wait in these registers until registerAll binds each one to the mod bus, so every
     * register call must come before that.
     */
    private final DeferredRegister.Items items = DeferredRegister.createItems("meccha_chameleon");
    private final DeferredRegister<CreativeModeTab> tabs =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "meccha_chameleon");
    private final DeferredRegister<RecipeSerializer<?>> recipes =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "meccha_chameleon");
    private final DeferredRegister.DataComponents components =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "meccha_chameleon");
    private final DeferredRegister<AttachmentType<?>> attachments =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "meccha_chameleon");

    /**
     * Built eagerly in the constructor from {@link PaintAttachments#ALL}.
     */
    private final Map<MecchaAttachment<?>, Supplier<AttachmentType<?>>> attachMap = new IdentityHashMap<>();

    public NeoForgeServices() {
        // The map is an IdentityHashMap, so later lookups must pass these exact MecchaAttachment
        // instances. Any other object makes attachMap.get return null, and type() then throws a
        // NullPointerException.
        for (MecchaAttachment<?> att : PaintAttachments.ALL) {
            attachMap.put(att, buildAttachment(att));
        }
    }

    /**
     * The builder lambda is deferred and runs only when the attachment register fires. Each
     * optional setting is applied only when the MecchaAttachment asks for it.
     */
    private <T> Supplier<AttachmentType<?>> buildAttachment(MecchaAttachment<T> att) {
        Supplier<AttachmentType<T>> holder = attachments.register(att.name, () -> {
            AttachmentType.Builder<T> b = AttachmentType.builder(att.defaultValue);
            // fieldOf wraps the persistent codec as a map entry under the key "value", so saved
            // data sits in that one field and not at the top level.
            if (att.persistentCodec != null) b.serialize(att.persistentCodec.fieldOf("value"));
            // A sync codec makes the attachment's value travel to clients. Without one, the value
            // stays server-side.
            if (att.syncCodec != null) b.sync(att.syncCodec);
            if (att.copyOnDeath) b.copyOnDeath();
            return b.build();
        });
        // Wrapping the holder widens AttachmentType<T> to AttachmentType<?> so it fits the map's
        // value type. The lookup still happens lazily on each get.
        return () -> holder.get();
    }

    /**
     * The cast holds because each map entry was built by buildAttachment from the same key, so its
     * type parameter matches T.
     */
    @SuppressWarnings("unchecked")
    private <T> AttachmentType<T> type(MecchaAttachment<T> att) {
        return (AttachmentType<T>) attachMap.get(att).get();
    }

    // --- Environment ---------------------------------------------------------

    @Override
    public Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    // --- Networking ----------------------------------------------------------

    @Override
    public void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    @Override
    public void sendToClientsTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayersTrackingChunk(level, chunk, payload);
    }

    @Override
    public void configureMockConnection(Connection connection) {
        NetworkRegistry.configureMockConnection(connection);
    }

    // --- Entity data ---------------------------------------------------------

    @Override
    public CompoundTag persistentData(Entity entity) {
        return entity.getPersistentData();
    }

    @Override
    public <T> T get(Entity entity, MecchaAttachment<T> att) {
        // getData creates and stores the default value when the entity has none. Use getOrNull to
        // read without creating an entry.
        return entity.getData(type(att));
    }

    @Override
    public <T> T getOrNull(Entity entity, MecchaAttachment<T> att) {
        // Returns null, not the default, when the attachment is absent, and it leaves the entity
        // unchanged.
        return entity.getExistingDataOrNull(type(att));
    }

    @Override
    public <T> void set(Entity entity, MecchaAttachment<T> att, T value) {
        entity.setData(type(att), value);
    }

    @Override
    public <T> boolean has(Entity entity, MecchaAttachment<T> att) {
        return entity.hasData(type(att));
    }

    @Override
    public <T> void remove(Entity entity, MecchaAttachment<T> att) {
        entity.removeData(type(att));
    }

    // --- Registration --------------------------------------------------------

    @Override
    public <T extends Item> Supplier<T> registerItem(String id, Function<Item.Properties, T> factory) {
        return items.registerItem(id, factory);
    }

    @Override
    public Supplier<CreativeModeTab> registerCreativeTab(String id, Supplier<CreativeModeTab> factory) {
        return tabs.register(id, factory);
    }

    @Override
    public <T extends RecipeSerializer<?>> Supplier<T> registerRecipeSerializer(String id, T serializer) {
        // The serializer already exists, so the supplier returns that same instance on every call.
        return recipes.register(id, () -> serializer);
    }

    @Override
    public <T> Supplier<DataComponentType<T>> registerComponent(String id, UnaryOperator<DataComponentType.Builder<T>> op) {
        // The operator receives a fresh builder and returns it configured, for example with a
        // persistent or network codec for the component.
        return components.registerComponentType(id, op);
    }

    @Override
    public void registerAll(Object modBus) {
        // modBus is typed Object to keep the Services interface loader-neutral. Any value that is
        // not an IEventBus throws a ClassCastException here.
        IEventBus bus = (IEventBus) modBus;
        items.register(bus);
        tabs.register(bus);
        recipes.register(bus);
        components.register(bus);
        attachments.register(bus);
    }
}
