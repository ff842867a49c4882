package com.lannono.sdk.internal;

/**
 * The platform key store could not be opened.
 */
public final class KeystoreAccessException extends RuntimeException {
    public KeystoreAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
