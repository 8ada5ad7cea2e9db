package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** C2S: set one field of the current room's config ({@code "hide"}, {@code "powercd<key>"}, ...). */
public record RoomConfigPayload(String field, int value) implements CustomPacketPayload {

    /**
     * Caps the field name on both write and read.
     */
    public static final int MAX_LEN = 64;

    public static final Type<RoomConfigPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "room_config"));

    public static final StreamCodec<ByteBuf, RoomConfigPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public RoomConfigPayload decode(ByteBuf buf) {
                    // Field first, then the value as a VarInt, as encode writes them.
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    return new RoomConfigPayload(b.readUtf(MAX_LEN), b.readVarInt());
                }
                @Override
                public void encode(ByteBuf buf, RoomConfigPayload v) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    b.writeUtf(v.field, MAX_LEN);
                    b.writeVarInt(v.value);
                }
            };

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
