package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * C2S room-menu action: what to do ({@code "join"}, {@code "leave"}, {@code "arena"}, ...) and up
 * to two string arguments. A missing argument is sent as {@code ""}.
 */
public record RoomActionPayload(String what, String first, String second) implements CustomPacketPayload {

    /**
     * Caps each of what, first and second on both write and read.
     */
    public static final int MAX_LEN = 64;

    public static final Type<RoomActionPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "room_action"));

    public static final StreamCodec<ByteBuf, RoomActionPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public RoomActionPayload decode(ByteBuf buf) {
                    // The read order must match the write order in encode: what, first, second.
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    return new RoomActionPayload(
                            b.readUtf(MAX_LEN), b.readUtf(MAX_LEN), b.readUtf(MAX_LEN));
                }
                @Override
                public void encode(ByteBuf buf, RoomActionPayload v) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    b.writeUtf(v.what,   MAX_LEN);
                    b.writeUtf(v.first,  MAX_LEN);
                    b.writeUtf(v.second, MAX_LEN);
                }
            };

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
