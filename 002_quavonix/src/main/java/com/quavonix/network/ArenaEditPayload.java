/*
 * Carries one arena-editor command as three strings: an action, an arena name and an argument. The
 * codec writes action, name and arg in that order and reads them back in the same order, each
 * bounded by MAX_LEN. Decoding does not check the action against the constants below, so any
 * string up to the limit arrives intact and the receiving handler decides what to do with it.
 */
package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client -> server arena-editor commands: an action, an arena name and a
 *  string argument, so the whole editor surface comes through one packet. */
public record ArenaEditPayload(String action, String name, String arg) implements CustomPacketPayload {
    /**
     * Wire values for the action field; each is well under MAX_LEN, so every one of them survives
     * encoding.
     */
    public static final String NEW     = "new";
    public static final String CANCEL  = "cancel";
    public static final String SELECT  = "select";
    public static final String DESELECT = "deselect";
    public static final String SAVE    = "save";
    public static final String DELETE  = "delete";
    public static final String RENAME  = "rename";
    public static final String SET_START = "setstart";
    public static final String TP        = "tp";
    public static final String ADJUST    = "adjust";
    public static final String APPLY     = "apply";
    public static final String REVERT    = "revert";
    public static final String UNDO      = "undo";
    public static final String WAND      = "wand";
    public static final String BORDERS   = "borders";
    public static final String RELOAD    = "reload";
    public static final String REFIT     = "refit";
    public static final String FIT       = "fit";
    public static final String BOX_MODE  = "boxmode";
    public static final String EXPORT    = "export";
    public static final String EXPORT_ALL = "exportall";
    public static final String REFRESH   = "refresh";

    /**
     * Character limit applied to every string on both sides; FriendlyByteBuf's readUtf and
     * writeUtf reject a longer string instead of cutting it short.
     */
    public static final int MAX_LEN = 64;

    public static final Type<ArenaEditPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "arena_edit"));

    /**
     * The field order here is the wire format, so decode and encode must always be changed
     * together.
     */
    public static final StreamCodec<ByteBuf, ArenaEditPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ArenaEditPayload decode(ByteBuf buf) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    // Java evaluates constructor arguments left to right, so the three reads match
                    // the write order below.
                    return new ArenaEditPayload(
                            b.readUtf(MAX_LEN), b.readUtf(MAX_LEN), b.readUtf(MAX_LEN));
                }
                @Override
                public void encode(ByteBuf buf, ArenaEditPayload v) {
                    FriendlyByteBuf b = new FriendlyByteBuf(buf);
                    b.writeUtf(v.action, MAX_LEN);
                    b.writeUtf(v.name,   MAX_LEN);
                    b.writeUtf(v.arg,    MAX_LEN);
                }
            };

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
