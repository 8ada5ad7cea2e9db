// Stand-in for NeoForge's PayloadRegistrar: registers each payload's codec and handler with the stand-in network.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import standin.Net;

public class PayloadRegistrar {
    /** The channels a client must have to join, as NeoForge negotiates them (those not registered as optional). */
    private static final Set<Identifier> REQUIRED = new LinkedHashSet<>();

    private final String version;
    private final boolean optional;

    public PayloadRegistrar(String version) { this(version, false); }

    private PayloadRegistrar(String version, boolean optional) {
        this.version = version;
        this.optional = optional;
    }

    /** The stand-in's: the channels every client must have, over all registrars. */
    public static Set<Identifier> requiredChannels() { return Set.copyOf(REQUIRED); }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (!optional) REQUIRED.add(type.id());
        Net.registerClientbound(type, codec, (payload, player) -> handler.handle((T) payload, () -> player));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (!optional) REQUIRED.add(type.id());
        Net.registerServerbound(type, codec, (payload, player) -> handler.handle((T) payload, () -> player));
        return this;
    }
}
