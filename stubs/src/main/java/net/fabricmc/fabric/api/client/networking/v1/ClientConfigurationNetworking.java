// Stand-in for Fabric API's ClientConfigurationNetworking: the client's receivers for the configuration phase, which also declare its channels.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientConfigurationNetworking {
    private static final Map<Identifier, ConfigurationPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();

    /** Registers the receiver (the type's codec must be registered: clientboundConfiguration); false when the type has one already. */
    public static synchronized <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, ConfigurationPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.clientboundConfiguration().has(type.id())) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\" for clientbound configuration");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public interface Context {
    }

    @FunctionalInterface
    public interface ConfigurationPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    private ClientConfigurationNetworking() {}
}
