package com.lannono.sdk.internal;

/**
 * Mutable holder for a single int.
 */
public final class IntHolder {

    /**
     * Plain field without volatile or locking; it is read and written directly.
     */
    public int value;
}
