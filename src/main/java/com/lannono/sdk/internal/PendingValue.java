package com.lannono.sdk.internal;

/**
 * A value to be set later.
 */
public class PendingValue<T> {
    private volatile T value;

    public void set(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
