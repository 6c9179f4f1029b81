/*
 * Converts between block coordinates and one packed long, so room cells can be held in primitive
 * long sets.
 */
package com.lorvevia.room.core;

/**
 * Packs a block position into one long, with the same layout as Minecraft's {@code BlockPos.asLong}:
 * 26 bits of X at bit 38, 26 bits of Z at bit 12 and 12 bits of Y at bit 0, two's complement.
 */
public final class PosKey {

    private PosKey() {}

    public static long pack(int x, int y, int z) {
        // Masking drops higher bits, so X and Z round-trip only within ±2^25 and Y only within
        // -2048..2047.
        return ((x & 0x3FFFFFFL) << 38) | ((z & 0x3FFFFFFL) << 12) | (y & 0xFFFL);
    }

    public static int x(long key) {
        return (int) (key >> 38);
    }

    public static int y(long key) {
        // Shifting left first puts the field's sign bit on bit 63, so the right shift extends it.
        return (int) (key << 52 >> 52);
    }

    public static int z(long key) {
        // Shifting left by 26 discards X and puts Z's sign bit on bit 63.
        return (int) (key << 26 >> 38);
    }
}
