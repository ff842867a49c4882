package com.lannono.sdk.internal;

/**
 * The user data kept under the pinned key store: the user's PIN, as the native library keeps it.
 */
public class UserStore extends PinStore {
    private final PinnedKeyStore keyStore;

    public UserStore(PinnedKeyStore keyStore) {
        super(ServiceLocator.createCryptoEngine());
        this.keyStore = keyStore;
    }
}
