package com.lannono.sdk.internal;

/**
 * Keeps track of challenge values the SDK received but could not read, such as a button name it
 * does not know.
 */
public final class InternalProvider {

    private static final InternalProvider INSTANCE = new InternalProvider();

    private int skipped;

    private InternalProvider() {}

    public static InternalProvider getLocation() {
        return INSTANCE;
    }

    /** Counts one skipped value; returns the counts so far as a one-element array. */
    public synchronized int[] getDrawableState() {
        skipped++;
        return new int[]{skipped};
    }
}
