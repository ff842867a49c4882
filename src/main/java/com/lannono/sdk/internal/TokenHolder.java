/*
 * Immutable wrapper around one token string, which may be null as given.
 */
package com.lannono.sdk.internal;

/**
 * Holds a token.
 */
public class TokenHolder {
    private final String value;

    public TokenHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
