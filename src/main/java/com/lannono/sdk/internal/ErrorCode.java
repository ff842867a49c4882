package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * An SDK-side error: a numeric code and its message.
 */
public final class ErrorCode {

    public final int code;

    @NonNull
    public final String message;

    public ErrorCode(int code, @NonNull String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The error code of an SDK error and the failure behind it ({@code args}: the {@link com.lannono.sdk.CallsignError},
     * the {@link Throwable}): the error's number among the SDK's errors, and the failure's message.
     */
    @NonNull
    public static Object dispatch(@NonNull Object[] args, int first, int second, int salt) {
        com.lannono.sdk.CallsignError error = (com.lannono.sdk.CallsignError) args[0];
        return new ErrorCode(error.ordinal(), String.valueOf(((Throwable) args[1]).getMessage()));
    }

    /** The SDK error of this code as the public exception. */
    @NonNull
    public com.lannono.sdk.CallsignException getException() {
        return new com.lannono.sdk.CallsignException(new com.lannono.sdk.common.domain.error.CallsignErrorDetails(
                com.lannono.sdk.CallsignError.values()[code], message, null));
    }

    @NonNull
    @Override
    public String toString() {
        return code + ": " + message;
    }
}
