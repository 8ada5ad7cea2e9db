package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C, on join: the server's mod version, which the client checks against its own. */
public record MecchaVersionPayload(String version) implements CustomPacketPayload {

    public static final Type<MecchaVersionPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "version"));

    /**
     * The whole payload is one length-prefixed UTF-8 string. map wraps it into the record on read
     * and unwraps it through version() on write.
     */
    public static final StreamCodec<ByteBuf, MecchaVersionPayload> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.map(MecchaVersionPayload::new, MecchaVersionPayload::version);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
