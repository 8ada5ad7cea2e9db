/*
 * Network payload that bundles a lock flag, a yaw angle, a freeze flag and a FrozenFrame. The
 * composite codec writes them in that order, and the frame is delegated to FrozenFrame's own
 * stream codec.
 */
package com.quavonix.network;

import com.quavonix.paint.FrozenFrame;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record LockPayload(boolean locked, float yaw, boolean freeze, FrozenFrame frame) implements CustomPacketPayload {

    public static final Type<LockPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "lock"));

    /**
     * The frame is encoded every time, whatever freeze holds. Each boolean takes one byte and the
     * yaw four, before the frame's bytes.
     */
    public static final StreamCodec<ByteBuf, LockPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, LockPayload::locked,
            ByteBufCodecs.FLOAT, LockPayload::yaw,
            ByteBufCodecs.BOOL, LockPayload::freeze,
            FrozenFrame.STREAM_CODEC, LockPayload::frame,
            LockPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
