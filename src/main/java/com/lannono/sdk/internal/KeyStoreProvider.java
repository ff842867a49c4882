package com.lannono.sdk.internal;

/**
 * Provides the key store the SDK's keys live in.
 */
public interface KeyStoreProvider {
}
