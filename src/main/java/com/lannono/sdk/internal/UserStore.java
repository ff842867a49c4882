package com.lannono.sdk.internal;

/**
 * The user data kept under the pinned key store.
 */
public class UserStore {
    private final PinnedKeyStore keyStore;

    public UserStore(PinnedKeyStore keyStore) {
        this.keyStore = keyStore;
    }
}
