package com.lannono.sdk.internal;

/**
 * An SDK error raised from a failed gateway call.
 */
public class setFastScrollAlwaysVisible extends RuntimeException {
    public setFastScrollAlwaysVisible(String message, Throwable cause) {
        super(message, cause);
    }

    /** The SDK error of the failure: that of the failure it wraps, as {@link SdkException#from} maps it. */
    public com.lannono.sdk.CallsignError getErrorCode() {
        return SdkException.from(getCause() != null ? getCause() : this).getErrorCode();
    }

    /** Wraps a failure. */
    public static setFastScrollAlwaysVisible dispatchDisplayHint(Throwable t) {
        if (t instanceof setFastScrollAlwaysVisible) {
            return (setFastScrollAlwaysVisible) t;
        }
        return new setFastScrollAlwaysVisible(t.getMessage(), t);
    }
}
