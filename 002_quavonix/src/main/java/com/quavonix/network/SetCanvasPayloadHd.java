package com.quavonix.network;

import com.quavonix.paint.BodyCanvas;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Carries the 128×128 HD canvas, encoded with the HD stream codec, so the size
 *  is implied and no flag byte is needed on the wire. */
public record SetCanvasPayloadHd(BodyCanvas canvas) implements CustomPacketPayload {
    public static final Type<SetCanvasPayloadHd> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "set_canvas_hd"));

    /**
     * Decode always fills HD_COUNT pixels while encode walks the array's own length, so the canvas
     * given here must be HD or the reader runs out of bytes.
     */
    public static final StreamCodec<ByteBuf, SetCanvasPayloadHd> STREAM_CODEC =
            BodyCanvas.HD_STREAM_CODEC.map(SetCanvasPayloadHd::new, SetCanvasPayloadHd::canvas);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
