package com.quavonix.paint;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.network.VarInt;
import net.minecraft.network.codec.StreamCodec;

/**
 * The body-paint canvas: a square ARGB buffer of the paintable body regions. The working resolution is
 * one of {@code 64} (the default), {@code 128}, or {@code 256}. The pixel buffer is row-major of side {@link #size()},
 * and {@link #isHd()} means it holds more than 64² texels (128² or 256²).
 *
 * <p>The pixel buffer must be one of the three exact working sizes (4096 / 16384 / 65536); its length is what
 * tells the resolution. Any other length is cut or padded to a 64×64 canvas.
 */
public record BodyCanvas(int[] pixels) {

    /** Base (default) resolution: one texel per vanilla-skin texel. */
    public static final int SIZE = 64;
    public static final int COUNT = SIZE * SIZE; // 4096
    /** Unpainted value (fully transparent). */
    public static final int UNPAINTED = 0x00000000;

    /** HD resolution: 2× texel density. */
    public static final int HD_SIZE = 128;
    public static final int HD_COUNT = HD_SIZE * HD_SIZE; // 16384
    /** UHD resolution: 4× texel density. */
    public static final int UHD_SIZE = 256;
    public static final int UHD_COUNT = UHD_SIZE * UHD_SIZE; // 65536

    public static final BodyCanvas EMPTY = new BodyCanvas(new int[COUNT]);
    public static final BodyCanvas EMPTY_HD = new BodyCanvas(new int[HD_COUNT]);
    public static final BodyCanvas EMPTY_UHD = new BodyCanvas(new int[UHD_COUNT]);

    public BodyCanvas {
        // A valid-length array is stored as given, not copied. Any other length is cut or
        // zero-padded to 4096 entries, so the extra texels read as UNPAINTED.
        if (pixels.length != COUNT && pixels.length != HD_COUNT && pixels.length != UHD_COUNT) pixels = Arrays.copyOf(pixels, COUNT);
    }

    /** Derive a canvas's side from its pixel-array length. */
    public static int sizeOf(int len) {
        // Every length except the two HD counts gives 64. The constructor has already reduced
        // invalid lengths to 4096.
        return len == UHD_COUNT ? UHD_SIZE : (len == HD_COUNT ? HD_SIZE : SIZE);
    }

    /** Nearest-neighbour resample {@code src} (a square of {@link #sizeOf sizeOf(src.length)}) to {@code dstSize}. */
    public static int[] resample(int[] src, int dstSize) {
        int srcSize = sizeOf(src.length);
        // Clones even when no scaling is needed, so the result never shares storage with src.
        if (srcSize == dstSize) return src.clone();
        int[] dst = new int[dstSize * dstSize];
        for (int y = 0; y < dstSize; y++) {
            // Integer division picks the source texel. For 256→64, sy = 4y, taking the top-left of
            // each 4×4 block. For 64→128, sy = y/2, so each texel repeats 2×2.
            int sy = y * srcSize / dstSize;
            for (int x = 0; x < dstSize; x++) dst[y * dstSize + x] = src[sy * srcSize + (x * srcSize / dstSize)];
        }
        return dst;
    }

    /** Side length of this canvas. */
    public int size() {
        return sizeOf(pixels.length);
    }

    /** True when this canvas is higher resolution (128² or 256²) than the base 64². */
    public boolean isHd() {
        return pixels.length == HD_COUNT || pixels.length == UHD_COUNT;
    }

    public int get(int x, int y) {
        return pixels[SkinRegions.indexIn(x, y, size())];
    }

    /** Single-pixel write (copy-on-write). Coordinates are at the canvas's own size. */
    public BodyCanvas withPixel(int x, int y, int argb) {
        // Copy-on-write keeps shared instances such as EMPTY unchanged.
        int[] next = pixels.clone();
        next[SkinRegions.indexIn(x, y, size())] = argb;
        return new BodyCanvas(next);
    }

    /** Fill one body part's whole rectangle with a solid color. */
    public BodyCanvas withRegionFilled(BodyPart part, int argb) {
        int[] next = pixels.clone();
        int sz = size();
        int[] r = SkinRegions.regionScaled(part, sz);
        for (int y = r[1]; y < r[1] + r[3]; y++) {
            for (int x = r[0]; x < r[0] + r[2]; x++) {
                next[SkinRegions.indexIn(x, y, sz)] = argb;
            }
        }
        return new BodyCanvas(next);
    }

    /** True when nothing has been painted. */
    public boolean isEmpty() {
        // Any non-zero value counts as painted, including alpha-0 values with colour bits set.
        for (int p : pixels) {
            if (p != UNPAINTED) return false;
        }
        return true;
    }

    // ── Persistence ───────────────────────────────────────────────────────────────────────────────────

    // Map codec:
    //   • key "size"   — the canvas side (absent → 64);
    //   • key "rle"    — RLE [runCount,value,...] over the canvas at its own resolution;
    //   • key "pixels" — a raw pixel array, only read (used when "rle" is absent).
    public static final MapCodec<BodyCanvas> MAP_CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Codec.INT.optionalFieldOf("size").forGetter(c -> Optional.of(((BodyCanvas) c).size())),
            Codec.INT_STREAM.xmap(IntStream::toArray, IntStream::of).optionalFieldOf("rle").forGetter(c -> Optional.of(toRleN(((BodyCanvas) c).pixels))),
            Codec.INT_STREAM.xmap(IntStream::toArray, IntStream::of).optionalFieldOf("pixels").forGetter(c -> Optional.empty())
    ).apply(inst, (size, rle, raw) -> {
        // The stored size is not checked. An unusual side yields a count that the constructor then
        // cuts or pads to 4096. An absent size means 64².
        int count = size.map(s -> s * s).orElse(COUNT);
        // "rle" wins over "pixels". With neither, the shared EMPTY is returned. The encoder always
        // writes "size" and "rle" and never "pixels".
        return rle.map(r -> new BodyCanvas(fromRleN(r, count)))
                .or(() -> raw.map(BodyCanvas::new))
                .orElse(EMPTY);
    }));

    /**
     * Pairs are [runLength, value], e.g. {0,0,0,5} → {2... no: {3,0,1,5}. An empty array gives an
     * empty result.
     */
    private static int[] toRleN(int[] px) {
        List<Integer> out = new ArrayList<>();
        int i = 0;
        while (i < px.length) {
            int v = px[i], run = 1;
            while (i + run < px.length && px[i + run] == v) run++;
            out.add(run);
            out.add(v);
            i += run;
        }
        int[] arr = new int[out.size()];
        for (int k = 0; k < arr.length; k++) arr[k] = out.get(k);
        return arr;
    }

    private static int[] fromRleN(int[] rle, int count) {
        int[] p = new int[count];
        int i = 0;
        // A trailing odd element is ignored. A zero or negative run writes nothing and leaves i in
        // place. Runs past count are clipped. Texels left uncovered stay 0.
        for (int k = 0; k + 1 < rle.length && i < count; k += 2) {
            int end = Math.min(count, i + rle[k]);
            for (int v = rle[k + 1]; i < end; ) p[i++] = v;
        }
        return p;
    }

    // ── Wire ──────────────────────────────────────────────────────────────────────────────────────────

    /** Self-describing RLE: [varint size][runCount, value, ...]. The leading size lets the receiver decode any resolution. */
    public static final StreamCodec<ByteBuf, BodyCanvas> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BodyCanvas decode(ByteBuf buf) {
            int size = VarInt.read(buf);
            if (!SkinRegions.isResolution(size)) size = SIZE;          // malformed size header → baseline
            int count = size * size;
            int[] p = new int[count];
            int i = 0;
            while (i < count) {
                // Each pair is read in full before the run is checked, mirroring encode's order:
                // varint run, then a 4-byte value. A run ≤ 0 never comes from encode. It stops
                // decoding and leaves the rest unpainted.
                int run = VarInt.read(buf);
                int v = buf.readInt();
                if (run <= 0) break;
                // Clipping keeps an overlong run from writing past the canvas.
                int end = Math.min(count, i + run);
                while (i < end) p[i++] = v;
            }
            return new BodyCanvas(p);
        }

        @Override
        public void encode(ByteBuf buf, BodyCanvas value) {
            int[] px = value.pixels;
            int count = px.length;
            // The length is always one of the three counts, because the constructor enforces it. A
            // blank 64² canvas encodes as 7 bytes: varint 64 (1), varint 4096 (2), int 0 (4).
            VarInt.write(buf, sizeOf(count));              // leading size → receiver decodes regardless of its own state
            int i = 0;
            while (i < count) {
                int v = px[i], run = 1;
                while (i + run < count && px[i + run] == v) run++;
                // Runs are at least 1, so decode's stop-on-zero check is never triggered by this
                // encoder.
                VarInt.write(buf, run);
                buf.writeInt(v);
                i += run;
            }
        }
    };

    /**
     * The same runs as {@link #STREAM_CODEC} without the size header, for a 128² canvas: decode always fills
     * {@link #HD_COUNT} pixels, encode walks the array's own length.
     */
    public static final StreamCodec<ByteBuf, BodyCanvas> HD_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BodyCanvas decode(ByteBuf buf) {
            int[] p = new int[HD_COUNT];
            int i = 0;
            while (i < HD_COUNT) {
                int run = VarInt.read(buf);
                int v = buf.readInt();
                if (run <= 0) break;
                int end = Math.min(HD_COUNT, i + run);
                while (i < end) p[i++] = v;
            }
            return new BodyCanvas(p);
        }

        @Override
        public void encode(ByteBuf buf, BodyCanvas value) {
            int[] px = value.pixels;
            int i = 0;
            while (i < px.length) {
                int v = px[i], run = 1;
                while (i + run < px.length && px[i + run] == v) run++;
                VarInt.write(buf, run);
                buf.writeInt(v);
                i += run;
            }
        }
    };
}
