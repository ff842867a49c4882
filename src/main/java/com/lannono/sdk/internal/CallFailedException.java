package com.lannono.sdk.internal;

/**
 * A reflective call failed; the cause is what the called method or the lookup threw.
 */
public final class CallFailedException extends Exception {
    public CallFailedException(Throwable cause) {
        super(cause);
    }
}
