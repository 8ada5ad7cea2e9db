/*
 * Carries a room invitation naming the room and the inviter as two UTF-8 strings. The static TYPE
 * and STREAM_CODEC are what a registry needs to route and decode this payload.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Invitation to a room: "[from] invited you to join room [room]". */
public record InvitePayload(String room, String from) implements CustomPacketPayload {
    /**
     * Payload identity; the path part must differ from every other payload's so the receiver can
     * dispatch on it.
     */
    public static final Type<InvitePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "room_invite"));
    /**
     * Wire order is room then from, and decoding passes the two strings to the constructor in that
     * same order.
     */
    public static final StreamCodec<ByteBuf, InvitePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, InvitePayload::room,
            ByteBufCodecs.STRING_UTF8, InvitePayload::from,
            InvitePayload::new);

    /**
     * Returns the shared TYPE so every instance is routed the same way.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
