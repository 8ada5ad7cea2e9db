package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * C2S: the pose picked on the pose wheel, as a {@link com.quavonix.pose.PoseDefs} index (the
 * value of the POSE attachment; 8 is block form).
 */
public record PosePayload(int pose) implements CustomPacketPayload {

    public static final Type<PosePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "pose"));

    /**
     * One VarInt: a single byte for every pose index, five for a negative value.
     */
    public static final StreamCodec<ByteBuf, PosePayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, PosePayload::pose, PosePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
