package com.lannono.sdk.internal;

/**
 * A status change a handler is told of, by its code.
 */
public final class StatusEvent {
    public final int code;

    public StatusEvent(int code) {
        this.code = code;
    }
}
