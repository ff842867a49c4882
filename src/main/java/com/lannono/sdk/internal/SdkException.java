package com.lannono.sdk.internal;

import com.lannono.sdk.CallsignError;

/**
 * Unchecked, so callers need not declare it. The cause is kept for the stack trace.
 */
public final class SdkException extends RuntimeException {
    private final CallsignError errorCode;

    public SdkException(String message) {
        this(message, null);
    }

    public SdkException(String message, Throwable cause) {
        this(CallsignError.UNEXPECTED_ERROR, message, cause);
    }

    public SdkException(CallsignError errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public CallsignError getErrorCode() {
        return errorCode;
    }
}
