package com.lannono.sdk.internal;

/**
 * A ValueTransformer could not answer.
 */
public class TransformException extends Exception {
    public TransformException(String message) {
        super(message);
    }
}
