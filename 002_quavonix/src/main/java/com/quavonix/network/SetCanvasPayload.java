/*
 * Wraps a body canvas as a custom network payload whose wire form is exactly the encoding produced
 * by BodyCanvas.STREAM_CODEC, with nothing added before or after it.
 */
package com.quavonix.network;

import com.quavonix.paint.BodyCanvas;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Carries a stock-size body canvas. */
public record SetCanvasPayload(BodyCanvas canvas) implements CustomPacketPayload {
    public static final Type<SetCanvasPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "set_canvas"));

    /**
     * map works in both directions: decoding builds the record from the decoded canvas, and
     * encoding reads canvas() back out.
     */
    public static final StreamCodec<ByteBuf, SetCanvasPayload> STREAM_CODEC =
            BodyCanvas.STREAM_CODEC.map(SetCanvasPayload::new, SetCanvasPayload::canvas);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
