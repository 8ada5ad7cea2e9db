package com.quavonix.platform;

import java.nio.file.Path;
import java.util.ServiceLoader;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.component.DataComponentType;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface Services {

    /**
     * Must stay above PLATFORM: interface fields initialize in textual order, and load() logs
     * through LOG during that initialization.
     */
    Logger LOG = LoggerFactory.getLogger("meccha_chameleon/platform");

    /** Resolved once at class-init; class-init fails if ServiceLoader finds no impl. */
    Services PLATFORM = load();

    Path configDir();

    /** Whether the mod with this id is loaded, as the loader reports it. */
    boolean isModLoaded(String modId);

    void sendToClient(ServerPlayer player, CustomPacketPayload payload);

    void sendToClientsTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload);

    void configureMockConnection(Connection connection);

    /** Persistent compound data of the entity. */
    CompoundTag persistentData(Entity entity);

    <T> T get(Entity entity, MecchaAttachment<T> attachment);

    /** The attachment's value if set, else null. */
    <T> T getOrNull(Entity entity, MecchaAttachment<T> attachment);

    <T> void set(Entity entity, MecchaAttachment<T> attachment, T value);

    <T> boolean has(Entity entity, MecchaAttachment<T> attachment);

    <T> void remove(Entity entity, MecchaAttachment<T> attachment);

    <T extends Item> Supplier<T> registerItem(String path, Function<Item.Properties, T> factory);

    Supplier<CreativeModeTab> registerCreativeTab(String path, Supplier<CreativeModeTab> builder);

    /** Register a custom recipe serializer under the given path. */
    <T extends RecipeSerializer<?>> Supplier<T> registerRecipeSerializer(String path, T serializer);

    /** Register a custom DataComponentType under the given name. */
    <T> Supplier<DataComponentType<T>> registerComponent(String name, UnaryOperator<DataComponentType.Builder<T>> builder);

    /** Bind the registrations declared by {@code host}. */
    void registerAll(Object host);

    private static Services load() {
        // Searches with this interface's own class loader, so the implementation must be visible
        // from it.
        ServiceLoader<Services> loaded = ServiceLoader.load(Services.class, Services.class.getClassLoader());
        // With several implementations present, the first ServiceLoader yields wins. If none, the
        // exception fails class initialization, and later uses of Services throw
        // NoClassDefFoundError.
        Services svc = loaded.findFirst().orElseThrow(() ->
                new IllegalStateException("No Services implementation on the classpath"));
        LOG.debug("Loaded platform services: {}", svc.getClass().getName());
        return svc;
    }
}
