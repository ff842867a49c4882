/*
 * Hands out CSXStorage instances, each a fresh SymmetricKeyStoreCrypto; the throwing private
 * constructor blocks instantiation.
 */
package com.lannono.crypto;

import com.lannono.sdk.internal.SymmetricKeyStoreCrypto;

public final class CSXStorageFactory {

    private CSXStorageFactory() {
        throw new AssertionError();
    }

    public static CSXStorage newInstance() {
        return new SymmetricKeyStoreCrypto();
    }

}
