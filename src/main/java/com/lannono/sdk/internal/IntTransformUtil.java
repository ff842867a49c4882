package com.lannono.sdk.internal;

public final class IntTransformUtil {
    public int word0;
    public int word1;
    public int word2;
    public int index;

    /** Reverses the array in place. */
    public static void reverse(int[] values) {
        // Swaps mirrored pairs. An odd-length middle element stays put, and an empty array is left
        // unchanged.
        for (int i = 0; i < values.length / 2; i++) {
            int tmp = values[i];
            values[i] = values[(values.length - i) - 1];
            values[(values.length - i) - 1] = tmp;
        }
    }

    /** Puts the round keys in the order the other direction uses them (the reverse). */
    public static void expandKey(int[] keys) {
        reverse(keys);
    }

    /** Round function: combines four table lookups keyed by the bytes of {@code x}. */
    public static int roundFunction(int x) {
        int[][] tables = CipherTables.INSTANCE.sBoxes;
        // Each masked byte indexes 0..255; additions wrap on int overflow.
        return ((tables[1][(x >>> 16) & 255] + tables[0][(x >>> 24) & 255]) ^ tables[2][(x >>> 8) & 255]) + tables[3][x & 255];
    }
}
