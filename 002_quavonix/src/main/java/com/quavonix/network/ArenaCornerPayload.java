/*
 * Network payload that carries a corner selector and a block position. Its stream codec writes the
 * selector as a VarInt and then the position, and decodes them in the same order.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ArenaCornerPayload(int which, BlockPos pos) implements CustomPacketPayload {

    public static final Type<ArenaCornerPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "arena_corner"));

    public static final StreamCodec<ByteBuf, ArenaCornerPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ArenaCornerPayload decode(ByteBuf buf) {
            // The raw Netty buffer is wrapped to reach the VarInt and BlockPos helpers. Reads and
            // writes still act on the same underlying buffer.
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            // The selector is read into a local first so the read order matches encode: selector
            // first, position second.
            int which = b.readVarInt();
            return new ArenaCornerPayload(which, b.readBlockPos());
        }

        @Override
        public void encode(ByteBuf buf, ArenaCornerPayload value) {
            FriendlyByteBuf b = new FriendlyByteBuf(buf);
            // As a VarInt, a small selector such as 0 or 1 takes a single byte instead of four.
            b.writeVarInt(value.which);
            b.writeBlockPos(value.pos);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
