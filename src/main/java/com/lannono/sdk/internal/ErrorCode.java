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

    @NonNull
    @Override
    public String toString() {
        return code + ": " + message;
    }
}
