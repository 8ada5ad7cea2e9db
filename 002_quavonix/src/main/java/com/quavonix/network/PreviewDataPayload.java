/*
 * Carries an arena name and the bytes of its preview image. The codec writes the name, a VarInt
 * length and the raw bytes, and truncates the image to a fixed cap in both directions.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The PNG preview for one arena, in answer to a {@link PreviewRequestPayload}.
 * Bytes are capped at {@code MAX_BYTES}.
 */
public record PreviewDataPayload(String arena, byte[] png) implements CustomPacketPayload {
    public static final Type<PreviewDataPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "preview_data"));
    /**
     * 160 * 1024 = 163840 bytes.
     */
    private static final int MAX_BYTES = 160 * 1024;

    public static final StreamCodec<ByteBuf, PreviewDataPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public PreviewDataPayload decode(ByteBuf buf) {
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            String arena = b.readUtf(64);
            // The length read from the wire is capped before allocating, so no more than 163840
            // bytes are allocated for one image.
            int n = Math.min(b.readVarInt(), MAX_BYTES);
            // The array is sized exactly to the capped length, and readBytes fills it completely.
            byte[] png = new byte[n];
            b.readBytes(png);
            return new PreviewDataPayload(arena, png);
        }

        @Override
        public void encode(ByteBuf buf, PreviewDataPayload v) {
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            b.writeUtf(v.arena, 64);
            // An image larger than the cap is cut off, so a 200000-byte array sends only its first
            // 163840 bytes and the length written matches what follows.
            int n = Math.min(v.png.length, MAX_BYTES);
            b.writeVarInt(n);
            b.writeBytes(v.png, 0, n);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
