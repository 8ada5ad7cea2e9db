/*
 * Field-less network payload whose arrival alone is the message. The unit codec writes no bytes
 * and decodes to the shared INSTANCE.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record CrawlPayload() implements CustomPacketPayload {

    public static final CrawlPayload INSTANCE = new CrawlPayload();

    public static final Type<CrawlPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "crawl"));

    /**
     * Field-less records are all equal to each other, so any CrawlPayload passes the unit codec's
     * equality check when encoded.
     */
    public static final StreamCodec<ByteBuf, CrawlPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
