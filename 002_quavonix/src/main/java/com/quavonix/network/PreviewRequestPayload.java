/*
 * Asks for the preview of one arena, sending only the arena name as a single string of at most 64
 * characters.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Request for this arena's preview image. */
public record PreviewRequestPayload(String arena) implements CustomPacketPayload {
    /**
     * Routing identity for this request.
     */
    public static final Type<PreviewRequestPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "preview_request"));

    /**
     * The wire format is one length-prefixed UTF-8 string and nothing else.
     */
    public static final StreamCodec<ByteBuf, PreviewRequestPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public PreviewRequestPayload decode(ByteBuf buf) {
            // Uses the same 64-character limit as encode.
            return new PreviewRequestPayload(new FriendlyByteBuf(buf).readUtf(64));
        }

        @Override
        public void encode(ByteBuf buf, PreviewRequestPayload v) {
            // The name must fit the 64-character limit that decode also applies.
            new FriendlyByteBuf(buf).writeUtf(v.arena, 64);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
