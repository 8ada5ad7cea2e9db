// Stand-in for Minecraft's RandomSource: a source of random numbers (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

/**
 * Three draws only; Minecraft's also offers nextDouble, nextBoolean, nextGaussian and more.
 */
public interface RandomSource {
    static RandomSource create() { return new Simple(new Random()); }

    static RandomSource create(long seed) { return new Simple(new Random(seed)); }

    int nextInt(int bound);
    long nextLong();
    float nextFloat();

    final class Simple implements RandomSource {
        private final Random random;

        private Simple(Random random) { this.random = random; }

        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public float nextFloat() { return random.nextFloat(); }
    }
}
