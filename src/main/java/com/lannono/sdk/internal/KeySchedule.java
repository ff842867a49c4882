package com.lannono.sdk.internal;

/**
 * Subkeys of the 64-bit Feistel cipher run by {@link IntCipherCore}: one key word per round plus
 * two output-whitening words, and four 256-entry substitution tables, all derived from the key.
 */
final class KeySchedule {

    final int[] primaryKeys;

    final int[][] secondaryKeys;

    KeySchedule(int[] key, int rounds, boolean isEncrypting, boolean mixTables) {
        primaryKeys = new int[rounds + 2];
        secondaryKeys = new int[4][256];
        int seed = 0x9E3779B9;
        for (int i = 0; i < primaryKeys.length; i++) {
            seed = seed * 0x01000193 + i;
            primaryKeys[i] = key[i % key.length] ^ seed;
        }
        for (int t = 0; t < 4; t++) {
            for (int i = 0; i < 256; i++) {
                seed = seed * 0x01000193 + (t << 8 | i);
                secondaryKeys[t][i] = seed ^ key[(t + i) % key.length];
            }
        }
        if (mixTables) {
            // Re-derives the tables by running the cipher over them, as key-dependent S-boxes do.
            int[] out = new int[2];
            for (int t = 0; t < 4; t++) {
                for (int i = 0; i < 256; i += 2) {
                    IntCipherCore.processBlock(secondaryKeys[t][i], secondaryKeys[t][i + 1], true,
                            rounds, primaryKeys, secondaryKeys, out);
                    secondaryKeys[t][i] = out[0];
                    secondaryKeys[t][i + 1] = out[1];
                }
            }
        }
    }
}
