package com.lannono.sdk.internal;

/**
 * Position and current character of a hidden-string decoding pass.
 */
public final class DecodeState {
    public int index;
    public char value;
    public int shift;
    public char current;
    public char previous;
    public int position;
    public int length;
    public int rotation;
}
