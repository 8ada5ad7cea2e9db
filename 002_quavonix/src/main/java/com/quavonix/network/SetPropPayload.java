/*
 * Selects which prop and variant the player holds, sent as two VarInts.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Change which prop and variant the player is holding. */
public record SetPropPayload(int prop, int variant) implements CustomPacketPayload {
    /**
     * Routing identity for this payload.
     */
    public static final Type<SetPropPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "set_prop"));
    /**
     * Wire order is prop then variant, both VarInts, so small non-negative indices take one byte
     * each.
     */
    public static final StreamCodec<ByteBuf, SetPropPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SetPropPayload::prop,
            ByteBufCodecs.VAR_INT, SetPropPayload::variant,
            SetPropPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
