// Stand-in for Minecraft's RandomSource (only what Lorvevia calls).
package net.minecraft.util;

import java.util.Random;

/** A seeded source of random numbers, backed by java.util.Random. */
public interface RandomSource {
    /**
     * Seeds from System.nanoTime, where Minecraft takes a unique seed from its own seed generator.
     */
    static RandomSource create() { return create(System.nanoTime()); }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public void setSeed(long s) { random.setSeed(s); }
            @Override public int nextInt() { return random.nextInt(); }
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public long nextLong() { return random.nextLong(); }
            @Override public boolean nextBoolean() { return random.nextBoolean(); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public double nextDouble() { return random.nextDouble(); }
            @Override public double nextGaussian() { return random.nextGaussian(); }
        };
    }

    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    /** A value in [min, max). */
    default int nextInt(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
        return min + nextInt(max - min);
    }

    /** A value in [min, max]. */
    default int nextIntBetweenInclusive(int min, int max) { return min + nextInt(max - min + 1); }
}
