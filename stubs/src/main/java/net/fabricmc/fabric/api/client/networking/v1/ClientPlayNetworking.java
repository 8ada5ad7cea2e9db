// Stand-in for Fabric API's ClientPlayNetworking: the client's receivers of the server's payloads, and sends to the server, through the stand-in network.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import standin.Net;

public final class ClientPlayNetworking {
    private static final Set<Identifier> RECEIVERS = new HashSet<>();

    /**
     * Hands each payload of the type the server sends to this client's player to the handler; the
     * type's codec must be registered first (clientboundPlay). False when the type has a receiver already.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        StreamCodec<?, ?> codec = PayloadTypeRegistry.clientboundPlay().codec(type.id());
        if (codec == null) throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\" for clientbound play");
        if (!RECEIVERS.add(type.id())) return false;
        Net.registerClientbound(type, codec, (payload, player) -> handler.receive((T) payload, CONTEXT));
        return true;
    }

    /** Sends the payload to the server, which hands it to its receiver for this client's player. */
    public static void send(CustomPacketPayload payload) { Net.toServer(payload); }

    /** What sends this client's payloads to the server (the JOIN callbacks get it). */
    public static PacketSender getSender() { return TO_SERVER; }

    /** What a handler gets with the payload: the client, its player, and a way to answer. */
    public interface Context {
        Minecraft client();
        LocalPlayer player();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    private static final PacketSender TO_SERVER = new PacketSender() {
    };

    private static final Context CONTEXT = new Context() {
        @Override public Minecraft client() { return Minecraft.getInstance(); }
        @Override public LocalPlayer player() { return Minecraft.getInstance().player; }
    };

    private ClientPlayNetworking() {}
}
