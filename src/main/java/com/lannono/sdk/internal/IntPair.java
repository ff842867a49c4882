package com.lannono.sdk.internal;

/**
 * Mutable pair of ints.
 */
public final class IntPair {

    /**
     * Plain fields without volatile or locking; both are read and written directly.
     */
    public int firstValue;

    public int secondValue;
}
