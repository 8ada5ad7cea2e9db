// Stand-in for Fabric API's AttachmentType: a kind of data kept on an entity, with its initializer, how it is saved, whether it is synced and kept through death.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentType<A> {
    private final Identifier identifier;
    /** Null when getAttachedOrCreate may not create the value. */
    private final Supplier<A> initializer;
    /** Null when the data is not saved. */
    private final Codec<A> persistenceCodec;
    /** Null when the data is not sent to clients. */
    private final StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
    private final AttachmentSyncPredicate syncPredicate;
    private final boolean copyOnDeath;

    AttachmentType(Identifier identifier, Supplier<A> initializer, Codec<A> persistenceCodec,
                   StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec, AttachmentSyncPredicate syncPredicate, boolean copyOnDeath) {
        this.identifier = identifier;
        this.initializer = initializer;
        this.persistenceCodec = persistenceCodec;
        this.syncCodec = syncCodec;
        this.syncPredicate = syncPredicate;
        this.copyOnDeath = copyOnDeath;
    }

    public Identifier identifier() { return identifier; }

    public Supplier<A> initializer() { return initializer; }

    /** Whether a respawned player keeps the data. */
    public boolean copyOnDeath() { return copyOnDeath; }

    /** Whether the data is saved with its holder. */
    public boolean isPersistent() { return persistenceCodec != null; }

    /** The codec the data is sent to clients with, or null when it is not synced. */
    public StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec() { return syncCodec; }

    /** Which players the data is sent to, or null when it is not synced. */
    public AttachmentSyncPredicate syncPredicate() { return syncPredicate; }

    @Override public String toString() { return "AttachmentType[" + identifier + "]"; }
}
