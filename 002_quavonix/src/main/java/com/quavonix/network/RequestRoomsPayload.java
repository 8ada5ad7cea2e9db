package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** C2S: ask the server for a fresh {@link RoomsPayload} snapshot. */
public record RequestRoomsPayload() implements CustomPacketPayload {

    public static final RequestRoomsPayload INSTANCE = new RequestRoomsPayload();

    public static final Type<RequestRoomsPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "request_rooms"));

    /**
     * Nothing is written to the buffer; every decode returns the shared INSTANCE, so the type alone
     * carries the message.
     */
    public static final StreamCodec<ByteBuf, RequestRoomsPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
