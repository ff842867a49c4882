package com.lannono.sdk.internal;

@SuppressWarnings("unused")
public final class DecodeCursor {
    public int position;
    public int end;
    public int start;
    public char delimiter;
    public char escape;
    public int limit;
    public int count;
    public int index;
    public char value;
    public int length;
    public int column;
}
