package com.quavonix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.VarInt;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** C2S: a canvas update of the given {@code size}, sent as runs flattened
 *  into three ints each; the second int of a run is its length and the third
 *  is written as a full int. */
public record CanvasDeltaPayload(int size, int[] runs) implements CustomPacketPayload {
    /** Cap on the number of runs read from one packet. */
    public static final int MAX_RUNS = 8192;

    public static final Type<CanvasDeltaPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("meccha_chameleon", "canvas_delta"));

    public static final StreamCodec<ByteBuf, CanvasDeltaPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public CanvasDeltaPayload decode(ByteBuf buf) {
                    // The size is read first, before the run count, matching encode.
                    int size = VarInt.read(buf);
                    // Clamped to 0..8192 runs, so the array holds at most 24576 ints. A negative
                    // count yields no runs.
                    int n = Math.max(0, Math.min(VarInt.read(buf), MAX_RUNS));
                    int[] runs = new int[n * 3];
                    for (int i = 0; i < n; i++) {
                        runs[i * 3]     = VarInt.read(buf);
                        runs[i * 3 + 1] = VarInt.read(buf);
                        // The third int takes a fixed four bytes. A VarInt would need five for any
                        // value with the top bit set.
                        runs[i * 3 + 2] = buf.readInt();
                    }
                    return new CanvasDeltaPayload(size, runs);
                }
                @Override
                public void encode(ByteBuf buf, CanvasDeltaPayload v) {
                    VarInt.write(buf, v.size);
                    // Integer division: a runs array of length 7 sends 2 runs, and its last int is
                    // not sent.
                    int n = Math.min(v.runs.length / 3, MAX_RUNS);
                    VarInt.write(buf, n);
                    for (int i = 0; i < n; i++) {
                        VarInt.write(buf, v.runs[i * 3]);
                        VarInt.write(buf, v.runs[i * 3 + 1]);
                        buf.writeInt(v.runs[i * 3 + 2]);
                    }
                }
            };

    /** Sum of the run lengths. */
    public int pixelCount() {
        int n = 0;
        // Starts at index 1 and steps by 3, so only the length field of each run is summed. For
        // example, {a,5,c, d,3,f} gives 8.
        for (int i = 1; i < runs.length; i += 3) n += runs[i];
        return n;
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
