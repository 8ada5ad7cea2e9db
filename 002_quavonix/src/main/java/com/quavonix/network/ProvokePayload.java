package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * C2S: the provoke key (the hider's deliberate whistle). The server already knows everything the
 * whistle needs (the sender, its position and its WHISTLE_VOICE), so the payload carries nothing.
 */
public record ProvokePayload() implements CustomPacketPayload {

    public static final ProvokePayload INSTANCE = new ProvokePayload();

    public static final Type<ProvokePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "provoke"));

    /**
     * Nothing is written to the buffer; every decode returns the shared INSTANCE, so the type alone
     * carries the message.
     */
    public static final StreamCodec<ByteBuf, ProvokePayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
