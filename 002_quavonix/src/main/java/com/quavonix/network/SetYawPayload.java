/*
 * Sends a single float yaw as a custom payload under the set_yaw id.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** A painter's freeze yaw. */
public record SetYawPayload(float yaw) implements CustomPacketPayload {
    public static final Type<SetYawPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "set_yaw"));

    /**
     * The yaw is encoded as one four-byte float with no rounding or range check, so a value such
     * as 90.5 reads back as 90.5.
     */
    public static final StreamCodec<ByteBuf, SetYawPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.FLOAT, SetYawPayload::yaw, SetYawPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
