package com.lannono.sdk.internal;

/**
 * The legacy cipher.
 */
public interface LegacyCipher {
}
