// The stand-in network: server and client in one process. A payload to the local player of a client start
// reaches the client handler the loader registered (the answers to what the client sends, at its next tick);
// a payload to anyone else is printed.
package standin;

import java.lang.reflect.Array;
import java.lang.reflect.RecordComponent;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;

public final class Net {
    /** The local client of a client start. */
    public interface LocalClient {
        UUID playerId();
        Player player();
        default void packet(Packet<?> packet) {}
        /** The server moved the player. */
        default void teleport(double x, double y, double z, float yRot, float xRot) {}
        /** The server placed the player in the world: its login reached the client (before what the server sends after it). */
        default void loggedIn() {}
        /** The server let the player go: its connection closed. */
        default void loggedOut() {}
    }

    /** How many chunks around its own a player's client keeps (and so tracks). */
    private static final int VIEW_DISTANCE = 10;

    private static final Map<Identifier, BiConsumer<CustomPacketPayload, Player>> CLIENTBOUND = new HashMap<>();
    private static final Map<Identifier, BiConsumer<CustomPacketPayload, Player>> SERVERBOUND = new HashMap<>();
    private static final Map<Identifier, StreamCodec<?, ?>> CODECS = new HashMap<>();
    private static final Map<String, Class<?>> PAYLOAD_CLASSES = new HashMap<>();
    private static MinecraftServer server;
    private static LocalClient client;
    /** While the local client's own payload is handled: the server's answers reach the client after it, at its next tick. */
    private static int clientSending;
    private static final Deque<Runnable> ANSWERS = new ArrayDeque<>();

    public static void setServer(MinecraftServer s) { server = s; }
    public static MinecraftServer server() { return server; }
    public static void setClient(LocalClient c) {
        client = c;
        ANSWERS.clear();
    }
    public static LocalClient client() { return client; }

    public static void registerClientbound(CustomPacketPayload.Type<?> type, StreamCodec<?, ?> codec, BiConsumer<CustomPacketPayload, Player> handler) {
        CLIENTBOUND.put(type.id(), handler);
        CODECS.put(type.id(), codec);
    }

    public static void registerServerbound(CustomPacketPayload.Type<?> type, StreamCodec<?, ?> codec, BiConsumer<CustomPacketPayload, Player> handler) {
        SERVERBOUND.put(type.id(), handler);
        CODECS.put(type.id(), codec);
    }

    public static void toClient(ServerPlayer target, CustomPacketPayload payload) {
        Out.line("[" + target.getGameProfile().getName() + "] <- " + describe(payload));
        BiConsumer<CustomPacketPayload, Player> handler = CLIENTBOUND.get(payload.type().id());
        if (client == null || handler == null || !client.playerId().equals(target.getUUID())) return;
        // Payloads reach the client in the order they were sent: behind any answer still on its way.
        if (clientSending == 0 && ANSWERS.isEmpty()) handler.accept(payload, client.player());
        else ANSWERS.add(() -> {
            if (client != null && client.playerId().equals(target.getUUID())) handler.accept(payload, client.player());
        });
    }

    /** The client's tick: the answers to what it sent since the last one arrive (as they come over the network, after the send). */
    public static void deliverAnswers() {
        for (int n = ANSWERS.size(); n > 0; n--) ANSWERS.poll().run();
    }

    /** The players of the level whose chunk is within the view distance of the chunk, each way. */
    public static List<ServerPlayer> playersTracking(ServerLevel level, ChunkPos chunk) {
        return level.players().stream().filter(p -> {
            ChunkPos at = new ChunkPos(p.blockPosition());
            return Math.abs(at.x - chunk.x) <= VIEW_DISTANCE && Math.abs(at.z - chunk.z) <= VIEW_DISTANCE;
        }).toList();
    }

    public static void teleported(ServerPlayer target) {
        if (client != null && client.playerId().equals(target.getUUID())) {
            client.teleport(target.getX(), target.getY(), target.getZ(), target.getYRot(), target.getXRot());
        }
    }

    /** The server placed the player (its login packet): the local client logs in. */
    public static void loggedIn(ServerPlayer player) {
        if (client != null && client.playerId().equals(player.getUUID())) client.loggedIn();
    }

    /** The server removed the player: the local client's connection closes. */
    public static void loggedOut(ServerPlayer player) {
        if (client != null && client.playerId().equals(player.getUUID())) client.loggedOut();
    }

    public static void packetToClient(ServerPlayer target, Packet<?> packet) {
        if (client != null && client.playerId().equals(target.getUUID())) client.packet(packet);
    }

    /** A payload the local client sends reaches the server handler for its player. */
    public static void toServer(CustomPacketPayload payload) {
        ServerPlayer sender = client == null ? null : server.getPlayerList().getPlayer(client.playerId());
        clientSending++;
        try {
            sendAs(sender, payload);
        } finally {
            clientSending--;
        }
    }

    /** Hands a client-to-server payload to its handler as if the player had sent it. */
    public static void sendAs(ServerPlayer sender, CustomPacketPayload payload) {
        BiConsumer<CustomPacketPayload, Player> handler = SERVERBOUND.get(payload.type().id());
        if (handler == null || sender == null) throw new IllegalStateException("No server handler or sender for " + payload.type().id());
        handler.accept(payload, sender);
    }

    /** Records the payload records among the named classes, by their type id, so the console can build them. */
    public static void indexPayloads(Iterable<String> classNames) {
        for (String name : classNames) {
            try {
                Class<?> c = Class.forName(name, false, Net.class.getClassLoader());
                if (!c.isRecord() || !CustomPacketPayload.class.isAssignableFrom(c)) continue;
                for (var f : c.getFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof CustomPacketPayload.Type<?> t) {
                        PAYLOAD_CLASSES.put(t.id().toString(), c);
                        PAYLOAD_CLASSES.putIfAbsent(t.id().getPath(), c);
                    }
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // not a payload this console can build
            }
        }
    }

    /**
     * Builds a payload from console words: its type id (with or without namespace), then one word for each
     * record component (numbers, true/false, text, a player name or UUID, comma-separated int arrays, enum names).
     */
    public static CustomPacketPayload build(String id, String[] args) {
        Class<?> c = PAYLOAD_CLASSES.get(id);
        if (c == null) throw new IllegalArgumentException("Unknown payload " + id);
        RecordComponent[] parts = c.getRecordComponents();
        if (parts.length != args.length) throw new IllegalArgumentException(id + " takes " + parts.length + " values: " + Arrays.toString(parts));
        Object[] values = new Object[parts.length];
        Class<?>[] types = new Class<?>[parts.length];
        for (int i = 0; i < parts.length; i++) {
            types[i] = parts[i].getType();
            values[i] = parse(types[i], args[i]);
        }
        try {
            var ctor = c.getDeclaredConstructor(types);
            ctor.setAccessible(true);
            return (CustomPacketPayload) ctor.newInstance(values);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object parse(Class<?> type, String s) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(s);
        if (type == long.class || type == Long.class) return Long.parseLong(s);
        if (type == float.class || type == Float.class) return Float.parseFloat(s);
        if (type == double.class || type == Double.class) return Double.parseDouble(s);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(s);
        if (type == byte.class || type == Byte.class) return Byte.parseByte(s);
        if (type == short.class || type == Short.class) return Short.parseShort(s);
        if (type == String.class) return s;
        if (type == UUID.class) {
            ServerPlayer p = server.getPlayerList().getPlayerByName(s);
            return p != null ? p.getUUID() : UUID.fromString(s);
        }
        if (type == int[].class) return s.isEmpty() || s.equals("-") ? new int[0] : Arrays.stream(s.split(",")).mapToInt(x -> (int) Long.decode(x).longValue()).toArray();
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, s.toUpperCase(java.util.Locale.ROOT));
        throw new IllegalArgumentException("The console cannot build a " + type.getSimpleName());
    }

    /** A payload as text: its record components, long arrays shortened to their length. */
    public static String describe(Object o) {
        if (o == null) return "null";
        if (o.getClass().isArray()) {
            int n = Array.getLength(o);
            if (n > 8) return o.getClass().getComponentType().getSimpleName() + "[" + n + "]";
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < n; i++) sb.append(i > 0 ? ", " : "").append(describe(Array.get(o, i)));
            return sb.append(']').toString();
        }
        if (!o.getClass().isRecord()) return String.valueOf(o);
        StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('[');
        RecordComponent[] parts = o.getClass().getRecordComponents();
        for (int i = 0; i < parts.length; i++) {
            try {
                var accessor = parts[i].getAccessor();
                accessor.setAccessible(true);
                sb.append(i > 0 ? ", " : "").append(parts[i].getName()).append('=').append(describe(accessor.invoke(o)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.append(']').toString();
    }

    private Net() {}
}
