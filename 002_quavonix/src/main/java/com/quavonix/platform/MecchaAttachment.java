/*
 * Describes one per-entity attachment as an immutable bundle of name, default supplier, optional
 * save codec, optional network codec and a copy-on-death flag. Instances come only from the three
 * factories, which choose which codecs are present and leave the others null.
 */
package com.quavonix.platform;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** Loader-neutral declaration of a per-entity attachment. */
public final class MecchaAttachment<T> {
    public final String name;
    public final Supplier<T> defaultValue;
    /**
     * Null for attachments built by synced, so code that saves must check it first.
     */
    public final Codec<T> persistentCodec;
    /**
     * Null for attachments built by persistent, so code that syncs must check it first.
     */
    public final StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;
    public final boolean copyOnDeath;

    private MecchaAttachment(String name, Supplier<T> def, Codec<T> persistentCodec,
                             StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec, boolean copyOnDeath) {
        this.name = name;
        this.defaultValue = def;
        this.persistentCodec = persistentCodec;
        this.syncCodec = syncCodec;
        this.copyOnDeath = copyOnDeath;
    }

    public static <T> MecchaAttachment<T> synced(String name, Supplier<T> def,
                                                 StreamCodec<? super RegistryFriendlyByteBuf, T> sync) {
        // Without a persistent codec there is nothing to carry over, so copyOnDeath is fixed
        // false.
        return new MecchaAttachment<>(name, def, null, sync, false);
    }

    public static <T> MecchaAttachment<T> syncedPersistent(String name, Supplier<T> def, Codec<T> persist,
                                                           StreamCodec<? super RegistryFriendlyByteBuf, T> sync, boolean copyOnDeath) {
        return new MecchaAttachment<>(name, def, persist, sync, copyOnDeath);
    }

    public static <T> MecchaAttachment<T> persistent(String name, Supplier<T> def, Codec<T> persist, boolean copyOnDeath) {
        return new MecchaAttachment<>(name, def, persist, null, copyOnDeath);
    }
}
