package com.lannono.sdk.internal;

/**
 * Position and length of a decoding pass.
 */
public final class Cursor {
    public int length;
    public int index;
}
