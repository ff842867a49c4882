/*
 * Transforms a block of two 32-bit words over a number of Feistel-style rounds, using a
 * caller-supplied key schedule and four byte-indexed lookup tables. Decryption runs the same loop
 * with the key schedule reversed in place and then reversed back, so the array returns to its
 * original order when the call ends. Results are written into res[0] and res[1].
 */
package com.lannono.sdk.internal;

public final class IntCipherCore
{
    private static void reverseWords(int[] words)
    {
        for (int i = 0; i < words.length / 2; i++)
        {
            int temp = words[i];
            words[i] = words[words.length - i - 1];
            words[words.length - i - 1] = temp;
        }
    }

    /**
     * Each table is indexed by one byte of value (0 to 255), so every table needs at least 256
     * entries.
     */
    private static int roundFunction(int value, int[][] sTables)
    {
        return ((sTables[0][value >>> 24] +
                sTables[1][(value >>> 16) & 0xff]) ^
                sTables[2][(value >>> 8) & 0xff]) +
                sTables[3][value & 0xff];
    }

    public static void processBlock(int c0, int c1, boolean isEncrypting, int rounds, int[] keySchedule, int[][] sTables, int[] res)
    {
        if (!isEncrypting) {
            reverseWords(keySchedule);
        }

        for (int i = 0; i < rounds; i++)
        {
            int c0New = c0 ^ keySchedule[i];
            c0 = c1 ^ roundFunction(c0New, sTables);
            c1 = c0New;
        }

        // The last two key words whiten the output, so keySchedule must hold more than one entry
        // and at least rounds entries.
        int tmp0 = c1 ^ keySchedule[keySchedule.length - 1];
        int tmp1 = c0 ^ keySchedule[keySchedule.length - 2];

        if (!isEncrypting) {
            reverseWords(keySchedule);
        }

        res[0] = tmp0;
        res[1] = tmp1;
    }
}
