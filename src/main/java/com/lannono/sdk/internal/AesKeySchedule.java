/*
 * Builds the AES S-box, its inverse, four InvMixColumns tables and the round constants once in a
 * static initializer. expandKey uses them to expand a 16-byte key into round keys for decryption.
 * It first builds the forward schedule, then reverses the round order and runs the middle round
 * keys through InvMixColumns. splitBytes uses none of the tables and only slices an int into 2-bit
 * fields.
 */
package com.lannono.sdk.internal;

public final class AesKeySchedule {
    private static byte[] sBox;
    static final byte[] invSBox;
    private static int[] rcon;
    /**
     * The word at te0[sBox[x]] packs 0E·x, 09·x, 0D·x and 0B·x, from the top byte down; te1 to te3
     * hold the same word rotated right by 8, 16 and 24 bits.
     */
    static final int[] te0;
    static final int[] te1;
    static final int[] te2;
    static final int[] te3;

    static {
        sBox = new byte[256];
        invSBox = new byte[256];
        te0 = new int[256];
        te1 = new int[256];
        te2 = new int[256];
        te3 = new int[256];
        rcon = new int[10];

        // Walks GF(2^8) by powers of 3 (b2) and of its inverse (b) to fill the S-box
        byte b = 1;
        byte b3 = b;
        while (true) {
            // Multiplies b3 by 3: shift left, XOR 0x1B when the top bit was set, then XOR b3 back
            // in. The walk returns to 1 after all 255 non-zero values.
            byte b2 = (byte) (b3 << 1 ^ (((b3 & 0x80) != 0) ? 27 : 0) ^ b3);
            b3 = (byte) (b ^ b << 1);
            final byte b4 = (byte) (b3 ^ b3 << 2);
            final byte b5 = (byte) (b4 ^ b4 << 4);
            b = (byte) (b5 ^ (((b5 & 0x80) != 0) ? 9 : 0));
            // Affine step: b XOR its left rotations by 1 to 4 bits, XOR 0x63.
            AesKeySchedule.sBox[b2 & 0xFF] = (byte) (b ^ ((b << 1 | (b & 0xFF) >> 7) ^ (b << 2 | (b & 0xFF) >> 6) ^ (b << 3 | (b & 0xFF) >> 5) ^ (b << 4 | (b & 0xFF) >> 4) ^ 0x63));
            if (b2 == 1) {
                break;
            }
            b3 = b2;
        }
        // Zero has no inverse and the walk never reaches it, so its entry is set here.
        AesKeySchedule.sBox[0] = 99;
        // Inverse S-box and the InvMixColumns factors 0E, 09, 0D, 0B, indexed by S-box output
        for (int i = 0; i < 256; ++i) {
            final int n2 = AesKeySchedule.sBox[i] & 0xFF;
            AesKeySchedule.invSBox[n2] = (byte) i;
            // Doubling, reduced by 0x11B, makes n3, n4 and n5 equal 2i, 4i and 8i. Then n6 = 9i,
            // n3^n4^n5 = 14i, n6^n4 = 13i and n6^n3 = 11i.
            int n3 = i << 1;
            if (n3 >= 256) {
                n3 ^= 0x11B;
            }
            int n4 = n3 << 1;
            if (n4 >= 256) {
                n4 ^= 0x11B;
            }
            int n5 = n4 << 1;
            if (n5 >= 256) {
                n5 ^= 0x11B;
            }
            final int n6 = n5 ^ i;
            final int n7 = (n3 ^ n4 ^ n5) << 24 | n6 << 16 | (n6 ^ n4) << 8 | (n6 ^ n3);
            AesKeySchedule.te0[n2] = n7;
            AesKeySchedule.te1[n2] = (n7 << 24 | n7 >>> 8);
            AesKeySchedule.te2[n2] = (n7 << 16 | n7 >>> 16);
            AesKeySchedule.te3[n2] = (n7 << 8 | n7 >>> 24);
        }
        // Round constants in the top byte
        AesKeySchedule.rcon[0] = 0x1000000;
        int n9 = 1;
        // Each constant doubles the one before: 01, 02 … 80, then 1B and 36.
        for (int j = 1; j < 10; ++j) {
            int n10 = n9 << 1;
            if (n10 >= 256) {
                n10 ^= 0x11B;
            }
            n9 = n10;
            AesKeySchedule.rcon[j] = n9 << 24;
        }
    }

    /**
     * Splits n into four bytes, low byte first, and each byte into four 2-bit fields, low bits
     * first; for n = 0x1B the first row is {3, 2, 1, 0} and the other rows are zeros.
     */
    public static byte[][] splitBytes(final int n) {
        final byte[][] array = new byte[4][];
        for (int i = 0; i < 4; ++i) {
            final int n2 = n >>> (i << 3);
            array[i] = new byte[]{(byte) (n2 & 0x3), (byte) (n2 >> 2 & 0x3), (byte) (n2 >> 4 & 0x3), (byte) (n2 >> 6 & 0x3)};
        }
        return array;
    }

    // Expands a 128-bit key and returns the round keys in decryption order
    public static int[] expandKey(final byte[] array, final int sup) throws IllegalArgumentException {
        // sup is the round count and must be 1 to 10. Above 10, the rcon lookup runs past its ten
        // entries; at 0, the final copy writes past the array.
        if (array.length != 16) {
            throw new IllegalArgumentException();
        }
        final int n;
        final int[] array2 = new int[n = (sup + 1) * 4];
        int n3 = 4;
        int i;
        for (int j = i = 0; j < 4; ++j, i += 4) {
            array2[j] = (array[i] << 24 | (array[i + 1] & 0xFF) << 16 | (array[i + 2] & 0xFF) << 8 | (array[i + 3] & 0xFF));
        }
        while (n3 < n) {
            int n4 = array2[n3 - 1];
            if (n3 % 4 == 0) {
                // SubWord(RotWord(w)) ^ Rcon
                n4 = ((AesKeySchedule.sBox[n4 >>> 16 & 0xFF] & 0xFF) << 24 | (AesKeySchedule.sBox[n4 >>> 8 & 0xFF] & 0xFF) << 16 | (AesKeySchedule.sBox[n4 & 0xFF] & 0xFF) << 8 | (AesKeySchedule.sBox[n4 >>> 24] & 0xFF));
                n4 ^= AesKeySchedule.rcon[(n3 - 1) / 4];
            }
            array2[n3] = (n4 ^ array2[n3 - 4]);
            ++n3;
        }
        if (array.length != 16) {
            throw new IllegalArgumentException();
        }
        final int[] array3 = new int[n];
        // Round key sup comes first and the original key last. With sup = 10: n = 44, words 40 to
        // 43 go first, k steps from 36 down to 4, and the loop exits with k = 0 and n7 = 40.
        final int n5 = sup * 4;
        array3[0] = array2[n5];
        array3[1] = array2[n5 + 1];
        array3[2] = array2[n5 + 2];
        array3[3] = array2[n5 + 3];
        int k = n5 - 4;
        int n7 = 4;
        for (int n6 = 1; n6 < sup; ++n6, n7 += 4, k -= 4) {
            final int n8 = array2[k];
            // Indexing te by sBox[byte] cancels the S-box, so InvMixColumns is applied to the
            // round key word's own bytes.
            array3[n7] = ((AesKeySchedule.te0[AesKeySchedule.sBox[n8 >>> 24] & 0xFF] ^ AesKeySchedule.te1[AesKeySchedule.sBox[n8 >>> 16 & 0xFF] & 0xFF]) ^ AesKeySchedule.te2[AesKeySchedule.sBox[n8 >>> 8 & 0xFF] & 0xFF] ^ AesKeySchedule.te3[AesKeySchedule.sBox[n8 & 0xFF] & 0xFF]);
            final int n9 = array2[k + 1];
            array3[n7 + 1] = ((AesKeySchedule.te0[AesKeySchedule.sBox[n9 >>> 24] & 0xFF] ^ AesKeySchedule.te1[AesKeySchedule.sBox[n9 >>> 16 & 0xFF] & 0xFF]) ^ AesKeySchedule.te2[AesKeySchedule.sBox[n9 >>> 8 & 0xFF] & 0xFF] ^ AesKeySchedule.te3[AesKeySchedule.sBox[n9 & 0xFF] & 0xFF]);
            final int n10 = array2[k + 2];
            array3[n7 + 2] = ((AesKeySchedule.te0[AesKeySchedule.sBox[n10 >>> 24] & 0xFF] ^ AesKeySchedule.te1[AesKeySchedule.sBox[n10 >>> 16 & 0xFF] & 0xFF]) ^ AesKeySchedule.te2[AesKeySchedule.sBox[n10 >>> 8 & 0xFF] & 0xFF] ^ AesKeySchedule.te3[AesKeySchedule.sBox[n10 & 0xFF] & 0xFF]);
            final int n11 = array2[k + 3];
            array3[n7 + 3] = ((AesKeySchedule.te0[AesKeySchedule.sBox[n11 >>> 24] & 0xFF] ^ AesKeySchedule.te1[AesKeySchedule.sBox[n11 >>> 16 & 0xFF] & 0xFF]) ^ AesKeySchedule.te2[AesKeySchedule.sBox[n11 >>> 8 & 0xFF] & 0xFF] ^ AesKeySchedule.te3[AesKeySchedule.sBox[n11 & 0xFF] & 0xFF]);
        }
        array3[n7] = array2[k];
        array3[n7 + 1] = array2[k + 1];
        array3[n7 + 2] = array2[k + 2];
        array3[n7 + 3] = array2[k + 3];
        return array3;
    }
}
