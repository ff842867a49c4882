package com.lannono.sdk.internal;

/**
 * Key-store storage that also makes its keys and ciphers with them: the storage the crypto library gets
 * (CSXStorageFactory).
 */
abstract class KeyStoreCrypto extends KeyStoreStorage {

    /** Decrypts what encrypt wrote (its IV first); null when the key is not there or the input is refused. */
    public abstract byte[] decrypt(String keyAlias, String algorithm, String mode, String padding, byte[] input, byte[] aad);

    /** Encrypts with the key of the alias, its IV first; null when the key is not there. */
    public abstract byte[] encrypt(String keyAlias, String algorithm, String mode, String padding, byte[] input, byte[] aad);

    /** Makes a key under the alias; true when it was made (in secure hardware, when that was asked). */
    public abstract boolean keyCreate(String keyAlias, String algorithm, String mode, String padding, int keySize, boolean useStrongMode);

    /** Whether a key of this type can be made on this device. */
    public abstract boolean keyTypeSupported(String algorithm, String mode, String padding, int keySize, boolean useStrongMode);
}
