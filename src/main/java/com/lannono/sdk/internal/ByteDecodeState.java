package com.lannono.sdk.internal;

/**
 * Cursor of the byte/short table string decoder: read position, characters decoded so far.
 */
public final class ByteDecodeState {
    public int position;
    public int count;
    public char current;
    public char previous;
}
