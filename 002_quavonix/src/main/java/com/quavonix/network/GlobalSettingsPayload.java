/*
 * Sends the global settings from the server as eight booleans followed by one variable-length int.
 * The wire holds no field names or tags, so the meaning of each value depends only on its
 * position. Decode and encode must list the fields in the same order as the record components, and
 * adding or moving a flag changes the format on both sides.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C: the global settings (nametag / locator / shadow hiding and the other
 *  flags, plus the clip guard value). */
public record GlobalSettingsPayload(boolean nametagHiding, boolean locatorHiding,
                                    boolean shadowHiding, boolean suffocationImmunity,
                                    boolean flatPaint, boolean revealHitboxes,
                                    boolean allowSpectate, boolean roomCreation,
                                    int clipGuard)
        implements CustomPacketPayload {

    /**
     * Channel identifier; the client handler is found by this id, which
     * ClientHooks.onGlobalSettings then serves.
     */
    public static final Type<GlobalSettingsPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "global_settings"));

    /**
     * A hand-written codec, because the nine fields are more than a single composite codec helper
     * is used for here.
     */
    public static final StreamCodec<ByteBuf, GlobalSettingsPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public GlobalSettingsPayload decode(ByteBuf buf) {
                    // Arguments run left to right, so the eight BOOL reads fill nametagHiding
                    // through roomCreation in order, and the VAR_INT read comes last for
                    // clipGuard.
                    return new GlobalSettingsPayload(ByteBufCodecs.BOOL.decode(buf), ByteBufCodecs.BOOL.decode(buf),
                        ByteBufCodecs.BOOL.decode(buf), ByteBufCodecs.BOOL.decode(buf),
                        ByteBufCodecs.BOOL.decode(buf), ByteBufCodecs.BOOL.decode(buf),
                        ByteBufCodecs.BOOL.decode(buf), ByteBufCodecs.BOOL.decode(buf),
                        ByteBufCodecs.VAR_INT.decode(buf));
                }

                @Override
                public void encode(ByteBuf buf, GlobalSettingsPayload v) {
                    // Same order as the decode above; swapping any two lines would silently switch
                    // the meaning of those flags on the client.
                    ByteBufCodecs.BOOL.encode(buf, v.nametagHiding());
                    ByteBufCodecs.BOOL.encode(buf, v.locatorHiding());
                    ByteBufCodecs.BOOL.encode(buf, v.shadowHiding());
                    ByteBufCodecs.BOOL.encode(buf, v.suffocationImmunity());
                    ByteBufCodecs.BOOL.encode(buf, v.flatPaint());
                    ByteBufCodecs.BOOL.encode(buf, v.revealHitboxes());
                    ByteBufCodecs.BOOL.encode(buf, v.allowSpectate());
                    ByteBufCodecs.BOOL.encode(buf, v.roomCreation());
                    // Sent as a VarInt, so small clip-guard values take one byte; negative values
                    // still round-trip, at the cost of the full VarInt length.
                    ByteBufCodecs.VAR_INT.encode(buf, v.clipGuard());
                }
            };

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
