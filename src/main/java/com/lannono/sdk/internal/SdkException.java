package com.lannono.sdk.internal;

/**
 * Unchecked, so callers need not declare it. The cause is kept for the stack trace.
 */
public final class SdkException extends RuntimeException {
    public SdkException(String message) {
        this(message, null);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
