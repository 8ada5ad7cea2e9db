// Stand-in for Fabric API's ServerPlayNetworking: receivers of players' payloads and sends to players, through the stand-in network.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import standin.Net;

public final class ServerPlayNetworking {
    private static final Set<Identifier> RECEIVERS = new HashSet<>();

    /**
     * Hands each payload of the type a player sends to the handler (on the server thread); the
     * type's codec must be registered first (serverboundPlay). False when the type has a receiver already.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        StreamCodec<?, ?> codec = PayloadTypeRegistry.serverboundPlay().codec(type.id());
        if (codec == null) throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\" for serverbound play");
        if (!RECEIVERS.add(type.id())) return false;
        Net.registerServerbound(type, codec, (payload, player) -> handler.receive((T) payload, context((ServerPlayer) player)));
        return true;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) { Net.toClient(player, payload); }

    /**
     * What a handler gets with the payload: the server, the sending player, and a way to answer it.
     * The player is typed Player here (a ServerPlayer in Fabric API): code written for Java 21 tests
     * it with {@code instanceof ServerPlayer}, which javac at release 17 refuses on a ServerPlayer.
     */
    public interface Context {
        MinecraftServer server();
        Player player();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The stand-in's: a player's connection as a sender. */
    public static PacketSender sender(ServerPlayer player) {
        return new PacketSender() {
        };
    }

    private static Context context(ServerPlayer player) {
        return new Context() {
            @Override public MinecraftServer server() { return player.getServer(); }
            @Override public Player player() { return player; }
        };
    }

    private ServerPlayNetworking() {}
}
