/*
 * Mutable pair of an int index and a char value held in public fields.
 */
package com.lannono.sdk.internal;

public final class IndexedChar {
    public int index;
    public char value;
}
