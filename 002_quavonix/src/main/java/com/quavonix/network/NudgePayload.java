package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * C2S: nudge the locked player up against the nearest wall. The server works the new spot out
 * from the player's own position, lock yaw and pose, so the payload carries nothing.
 */
public record NudgePayload() implements CustomPacketPayload {

    public static final NudgePayload INSTANCE = new NudgePayload();

    public static final Type<NudgePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "nudge"));

    /**
     * Nothing is written to the buffer; every decode returns the shared INSTANCE, so the type alone
     * carries the message.
     */
    public static final StreamCodec<ByteBuf, NudgePayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
