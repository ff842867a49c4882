package com.lannono.sdk.internal;

/**
 * Key store of the pinned keys.
 */
public interface PinnedKeyStore {
}
