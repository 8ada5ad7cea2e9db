/*
 * Sends the player's creator skin id from the server as a single UTF-8 string, using no custom
 * codec.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C: the player's creator skin id as the server sees it. */
public record CreatorSkinPayload(String id) implements CustomPacketPayload {

    public static final Type<CreatorSkinPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "creator_skin"));

    /**
     * Maps the standard string codec onto the record: it decodes a string into a new payload and
     * encodes the id accessor.
     */
    public static final StreamCodec<ByteBuf, CreatorSkinPayload> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.map(CreatorSkinPayload::new, CreatorSkinPayload::id);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
