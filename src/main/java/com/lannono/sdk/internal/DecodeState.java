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
    public char firstChar;
    public char secondChar;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
    public int column;
    public int rotation;
    public int count;
}
