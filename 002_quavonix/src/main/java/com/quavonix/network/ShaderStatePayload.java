/*
 * Sends one boolean telling whether the shader is active, under the shader_state id in the
 * meccha_chameleon namespace.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Reports whether the player's shader is currently active. */
public record ShaderStatePayload(boolean active) implements CustomPacketPayload {
    public static final Type<ShaderStatePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "shader_state"));

    /**
     * The payload has one BOOL field, so it takes a single byte on the wire, and the decoded value
     * goes straight to the constructor.
     */
    public static final StreamCodec<ByteBuf, ShaderStatePayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, ShaderStatePayload::active, ShaderStatePayload::new);

    /**
     * Returning the shared TYPE constant lets the networking layer match this payload to its
     * registered id and codec.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
