// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, a registry for each phase and direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<FriendlyByteBuf> CLIENTBOUND_CONFIGURATION = new PayloadTypeRegistry<>("clientbound configuration");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY = new PayloadTypeRegistry<>("serverbound play");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY = new PayloadTypeRegistry<>("clientbound play");

    private final String name;
    private final Map<Identifier, CustomPacketPayload.TypeAndCodec<? super B, ?>> types = new LinkedHashMap<>();

    private PayloadTypeRegistry(String name) { this.name = name; }

    public static PayloadTypeRegistry<FriendlyByteBuf> clientboundConfiguration() { return CLIENTBOUND_CONFIGURATION; }
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() { return SERVERBOUND_PLAY; }
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() { return CLIENTBOUND_PLAY; }

    /** Registers the type's codec; a type registers once in each registry. */
    public synchronized <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super B, T> codec) {
        if (types.containsKey(type.id())) throw new IllegalArgumentException("Packet type " + type + " is already registered in " + name);
        CustomPacketPayload.TypeAndCodec<? super B, T> entry = new CustomPacketPayload.TypeAndCodec<>(type, codec);
        types.put(type.id(), entry);
        return entry;
    }

    /** The stand-in's: the codec registered for the type, or null. */
    public synchronized StreamCodec<? super B, ?> codec(Identifier id) {
        CustomPacketPayload.TypeAndCodec<? super B, ?> entry = types.get(id);
        return entry == null ? null : entry.codec();
    }

    /** The stand-in's: whether the type is registered here. */
    public synchronized boolean has(Identifier id) { return types.containsKey(id); }
}
