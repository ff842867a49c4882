package com.lannono.sdk.internal;

/**
 * The default, in-memory pinned key store.
 */
public class DefaultPinnedKeyStore implements PinnedKeyStore {
    private final java.util.Map<String, byte[]> keys = new java.util.HashMap<>();
}
