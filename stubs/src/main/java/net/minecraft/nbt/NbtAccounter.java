// Stand-in for Minecraft's NbtAccounter: limits the bytes and nesting depth read from binary NBT.
package net.minecraft.nbt;

import java.io.IOException;

public final class NbtAccounter {
    private final long quota;
    private final int maxDepth;
    private long usage;
    private int depth;

    private NbtAccounter(long quota, int maxDepth) {
        this.quota = quota;
        this.maxDepth = maxDepth;
    }

    /** No byte limit; nesting stops at 512 levels. */
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE, 512); }

    void accountBytes(long bytes) throws IOException {
        if (bytes < 0 || bytes > quota - usage) throw new IOException("Tried to read NBT tag that was too big; tried to allocate: " + bytes + " + " + usage + " bytes where max allowed: " + quota);
        usage += bytes;
    }

    void pushDepth() throws IOException {
        if (depth >= maxDepth) throw new IOException("Tried to read NBT tag with too high complexity, depth > " + maxDepth);
        depth++;
    }

    void popDepth() { depth--; }
}
