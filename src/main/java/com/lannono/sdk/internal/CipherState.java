package com.lannono.sdk.internal;

/**
 * Working state of the hidden-string decoders. Their key tables were emptied in this source.
 */
public final class CipherState {
    public int index;
    public int key;
    public int shift;
    public int current;
    public int position;
    public int offset;
    public int left;
    public int right;
    public char value;
    public int cancel;
    public char getAuthenticatorId;
    public char dispatchDisplayHint;
    public int getLocation;
    public char firstChar;
    public char secondChar;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;

    /**
     * Prepares the encoded characters for decoding; without the key table they are returned
     * unchanged.
     */
    /** The round keys in reverse order, as {@link IntTransformUtil#expandKey}. */
    public static void mixKeys(int[] keys) {
        IntTransformUtil.reverse(keys);
    }

    /** The round function of {@link IntTransformUtil}. */
    public static int substitute(int x) {
        return IntTransformUtil.roundFunction(x);
    }

    public static char[] prepare(long key, char[] chars, int offset) {
        return chars;
    }
}
