/*
 * Wraps a BodyCanvas to apply to the held prop. The wire format is the canvas's own encoding, with
 * no extra fields.
 */
package com.quavonix.network;

import com.quavonix.paint.BodyCanvas;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Apply this {@link BodyCanvas} to the held prop. */
public record SetPropCanvasPayload(BodyCanvas canvas) implements CustomPacketPayload {
    /**
     * Routing identity for this payload.
     */
    public static final Type<SetPropCanvasPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "set_prop_canvas"));
    /**
     * Reuses the canvas codec, wrapping the canvas on decode and unwrapping it on encode, so the
     * bytes are identical to a bare BodyCanvas.
     */
    public static final StreamCodec<ByteBuf, SetPropCanvasPayload> STREAM_CODEC =
            BodyCanvas.STREAM_CODEC.map(SetPropCanvasPayload::new, SetPropCanvasPayload::canvas);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
