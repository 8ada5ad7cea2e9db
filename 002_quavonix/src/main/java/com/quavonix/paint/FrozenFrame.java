/*
 * Holds five floats describing a frozen pose and encodes them as a fixed-order sequence for the
 * network.
 */
package com.quavonix.paint;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A frozen pose: the head yaw/pitch and the model's walk animation state. */
public record FrozenFrame(float headYaw, float pitch, float walkPos, float walkSpeed,
                          float age) {
    /**
     * Every field is zero, and because records compare by value, any frame with five zeros equals
     * NONE.
     */
    public static final FrozenFrame NONE = new FrozenFrame(0f, 0f, 0f, 0f, 0f);

    /**
     * The five floats are written in declaration order, 20 bytes in all. Swapping two entries here
     * would silently exchange those values after decoding.
     */
    public static final StreamCodec<ByteBuf, FrozenFrame> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, FrozenFrame::headYaw,
            ByteBufCodecs.FLOAT, FrozenFrame::pitch,
            ByteBufCodecs.FLOAT, FrozenFrame::walkPos,
            ByteBufCodecs.FLOAT, FrozenFrame::walkSpeed,
            ByteBufCodecs.FLOAT, FrozenFrame::age,
            FrozenFrame::new);
}
