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

    /**
     * Prepares the encoded characters for decoding; without the key table they are returned
     * unchanged.
     */
    public static char[] prepare(long key, char[] chars, int offset) {
        return chars;
    }
}
