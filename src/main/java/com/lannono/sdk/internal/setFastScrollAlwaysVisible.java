package com.lannono.sdk.internal;

/**
 * An SDK error raised from a failed gateway call.
 */
public class setFastScrollAlwaysVisible extends RuntimeException {
    public setFastScrollAlwaysVisible(String message, Throwable cause) {
        super(message, cause);
    }

    /** Wraps a failure. */
    public static setFastScrollAlwaysVisible dispatchDisplayHint(Throwable t) {
        if (t instanceof setFastScrollAlwaysVisible) {
            return (setFastScrollAlwaysVisible) t;
        }
        return new setFastScrollAlwaysVisible(t.getMessage(), t);
    }
}
