/*
 * Pairs the climb flag with a fixed type id and a codec, so both sides of the connection encode
 * and decode the same single-field record.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Payload carrying whether the player's climb input is active.
 */
public record ClimbInputPayload(boolean climbing) implements class_8710 {
    public static final class_8710.class_9154<ClimbInputPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("meccha_chameleon", "climb_input"));

    /**
     * Writes the climbing component with field_48547 and rebuilds the record by passing the
     * decoded value to its constructor.
     */
    public static final class_9139<ByteBuf, ClimbInputPayload> STREAM_CODEC =
            class_9139.method_56434(class_9135.field_48547, ClimbInputPayload::climbing, ClimbInputPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
