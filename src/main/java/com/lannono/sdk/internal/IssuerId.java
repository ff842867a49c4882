/*
 * Wraps an int issuer id, fixed at construction.
 */
package com.lannono.sdk.internal;

/**
 * An issuer id.
 */
public class IssuerId {
    private final int issuerId;

    public IssuerId(int issuerId) {
        this.issuerId = issuerId;
    }
}
