package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C: open the room menu on the client (sent by `/meccha`). */
public record OpenMenuPayload() implements CustomPacketPayload {

    public static final OpenMenuPayload INSTANCE = new OpenMenuPayload();

    public static final Type<OpenMenuPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "open_menu"));

    /**
     * Nothing is written to the buffer; every decode returns the shared INSTANCE, so the type alone
     * carries the message.
     */
    public static final StreamCodec<ByteBuf, OpenMenuPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
