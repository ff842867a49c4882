package com.lannono.sdk.internal;

/**
 * The key storage the SDK uses: the platform's Android key store.
 */
public final class CSXStorageImpl extends KeyStoreStorage {
}
