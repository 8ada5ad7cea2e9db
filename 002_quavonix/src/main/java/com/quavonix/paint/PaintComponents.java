package com.quavonix.paint;

import com.quavonix.platform.Services;
import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;

/**
 * Each component is registered through the platform service as a side effect of static
 * initialization, pairing a save codec with a network codec. Nothing here checks that RESOLUTION
 * holds one of SkinRegions.RESOLUTIONS. MATERIAL_TINT syncs as a fixed-width int; the other
 * integer components sync as varints.
 */
public final class PaintComponents {

    /**
     * Only static registration lives here.
     */
    private PaintComponents() {}

    /** The paint canvas: a square pixel buffer (see {@link BodyCanvas} / {@link SkinRegions#RESOLUTIONS}). */
    public static final Supplier<DataComponentType<BodyCanvas>> CANVAS = Services.PLATFORM.registerComponent("canvas", b -> b
            .persistent(BodyCanvas.MAP_CODEC.codec())
            .networkSynchronized(BodyCanvas.STREAM_CODEC));

    /** The canvas resolution (an Integer side, see {@link SkinRegions#RESOLUTIONS}). */
    public static final Supplier<DataComponentType<Integer>> RESOLUTION = Services.PLATFORM.registerComponent("resolution", b -> b
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Marks a stack as room gear. */
    public static final Supplier<DataComponentType<Boolean>> ROOM_GEAR = Services.PLATFORM.registerComponent("room_gear", b -> b
            .persistent(Codec.BOOL)
            .networkSynchronized(ByteBufCodecs.BOOL));

    /** Name of whoever signed this stack. */
    public static final Supplier<DataComponentType<String>> SIGNED_BY = Services.PLATFORM.registerComponent("signed_by", b -> b
            .persistent(Codec.STRING)
            .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /** A generation number stored on the stack. */
    public static final Supplier<DataComponentType<Integer>> GENERATION = Services.PLATFORM.registerComponent("generation", b -> b
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Marks the arena wand. */
    public static final Supplier<DataComponentType<Boolean>> ARENA_WAND = Services.PLATFORM.registerComponent("arena_wand", b -> b
            .persistent(Codec.BOOL)
            .networkSynchronized(ByteBufCodecs.BOOL));

    /** Marks the room marker. */
    public static final Supplier<DataComponentType<Boolean>> ROOM_MARKER = Services.PLATFORM.registerComponent("room_marker", b -> b
            .persistent(Codec.BOOL)
            .networkSynchronized(ByteBufCodecs.BOOL));

    /** An ARGB material tint. */
    public static final Supplier<DataComponentType<Integer>> MATERIAL_TINT = Services.PLATFORM.registerComponent("material_tint", b -> b
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.INT));

    /** Forces class loading so the components above get registered. */
    public static void register() {
    }
}
