package com.b.codec.core;

/**
 * Murmur3-style 32-bit hash over UTF-16 chars, two chars per 32-bit block.
 */
public class Murmur3 {

    private static final int C1 = 0xcc9e2d51;
    private static final int C2 = 0x1b873593;
    private static final int R1 = 15;
    private static final int R2 = 13;
    private static final int M = 5;
    private static final int N = 0xe6546b64;
    private static final int SEED = 104729;

    /**
     * Hashes a string into an integer with the default seed.
     *
     * @param input String to hash.
     * @return resultant hash.
     */
    public static int hash(CharSequence input) {
        return hash(input, SEED);
    }

    /**
     * Hashes a string into an integer with given seed.
     *
     * @param input String to hash.
     * @param seed seed.
     * @return resultant hash.
     */
    public static int hash(CharSequence input, int seed) {

        int length = input.length();

        int hash = seed;
        int i = 0;

        // block
        int blockCount = length >> 1;
        for ( int l = 0; l < blockCount; l++ ) {
            i = l << 1;
            // The first char fills the low 16 bits and the second the high 16 bits.
            int k = (input.charAt(i) | (input.charAt(i+1) << 16)) * C1;
            k = Integer.rotateLeft(k, R1) * C2;
            hash = Integer.rotateLeft(hash ^ k, R2) * M + N;
        }

        // tail (1 char remaining)
        int remLen = length - (blockCount << 1);
        // An odd length leaves one char, mixed in without the rotate-and-add step.
        if ( remLen == 1 ) {
            i = length - 1;
            int k = input.charAt(i);
            k *= C1;
            k = Integer.rotateLeft(k, R1) * C2;
            hash ^= k;
        }

        // finalization
        hash ^= 2 * length;
        hash ^= (hash >>> 16);
        hash *= 0x85ebca6b;
        hash ^= (hash >>> 13);
        hash *= 0xc2b2ae35;
        hash ^= (hash >>> 16);

        return hash;
    }
}
