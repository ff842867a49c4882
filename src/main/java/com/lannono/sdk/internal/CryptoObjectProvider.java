/*
 * Declares how to obtain the crypto object, over the biometric key, that a biometric prompt
 * unlocks.
 */
package com.lannono.sdk.internal;

import androidx.biometric.BiometricPrompt;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

/**
 * Gives the crypto object (over the biometric key) that a biometric prompt unlocks.
 */
public interface CryptoObjectProvider {
    /**
     * Implementations may throw any of these checked exceptions from key store, key or cipher
     * set-up, so callers must catch or declare each one.
     */
    BiometricPrompt.CryptoObject provideCryptoObject() throws NoSuchAlgorithmException, IOException, CertificateException,
            UnrecoverableKeyException, KeyStoreException, InvalidKeyException, NoSuchPaddingException;
}
