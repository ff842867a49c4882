/*
 * Mutable holder for a length, two characters and an index, all public.
 */
package com.lannono.sdk.internal;

public final class CharPairState {
    public int length;
    public char firstChar;
    public char secondChar;
    public int index;
}
