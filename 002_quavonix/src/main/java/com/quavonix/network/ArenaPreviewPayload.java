package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** C2S: a preview image for one arena, as PNG bytes. {@code arena} is the
 *  name of the arena the image belongs to. */
public record ArenaPreviewPayload(String arena, byte[] png) implements CustomPacketPayload {
    /** Hard cap on the image size; clamped on encode and decode. */
    public static final int MAX_BYTES = 160 * 1024;
    /**
     * The arena name is capped at 64 characters on both write and read.
     */
    public static final int MAX_NAME = 64;

    public static final Type<ArenaPreviewPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "arena_preview"));

    public static final StreamCodec<ByteBuf, ArenaPreviewPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ArenaPreviewPayload decode(ByteBuf buf) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    String arena = b.readUtf(MAX_NAME);
                    // 160 * 1024 = 163840 bytes at most, so a large announced length can't force a
                    // large allocation.
                    int n = Math.min(b.readVarInt(), MAX_BYTES);
                    byte[] png = new byte[n];
                    // Fills the whole array. If fewer than n bytes remain in the buffer, this
                    // throws.
                    b.readBytes(png);
                    return new ArenaPreviewPayload(arena, png);
                }
                @Override
                public void encode(ByteBuf buf, ArenaPreviewPayload v) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    b.writeUtf(v.arena, MAX_NAME);
                    // Clamped on encode too, so a send never exceeds the cap.
                    int n = Math.min(v.png.length, MAX_BYTES);
                    b.writeVarInt(n);
                    // An image longer than the cap is sent as its first 163840 bytes only.
                    b.writeBytes(v.png, 0, n);
                }
            };

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
