/*
 * Supplies the crypto object for a biometric prompt from a CryptoObjectProvider and turns key and
 * prompt outcomes into calls on one KeyManager.Callback set through setCallback. Retrieval
 * failures fall into two groups: general errors and an invalidated key. getCryptoObject reports
 * them and returns null, while retrieveCryptoObject reports them and throws. getKeyStatus uses the
 * throwing form after checking that strong biometrics are available. Prompt errors are mapped by
 * code to a cancel, to the shared booleanState flag, or to a general error.
 */
package com.lannono.sdk.internal;

import android.annotation.TargetApi;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

/**
 * Key manager which retrieves the crypto object to be used in biometric prompts
 * and passes results through a callback
 */
@TargetApi(23)
public class BiometricKeyManager extends KeyManager {
    /**
     * Source of every crypto object; retrieveCryptoObject and getCryptoObject sort its checked
     * exceptions into errors and key invalidation.
     */
    @NonNull
    final CryptoObjectProvider provider;
    /**
     * Single listener for all outcomes; it may be null, and then every notification is skipped.
     */
    private KeyManager.Callback callback;
    private KeyManager.StatusCallback statusCallback;
    private androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject cryptoObject;

    private int retries;
    private boolean invalidated;
    /**
     * Taken from the ChallengeDataStore singleton once, when the manager is created.
     */
    @NonNull
    private ChallengeData challengeData = ChallengeDataStore.getInstance().getChallengeData();
    /**
     * Used only by getKeyStatus to query BiometricManager.
     */
    @NonNull
    final Context context;
    /** Cancels a prompt under way before another is shown. */
    @NonNull
    final android.os.CancellationSignal cancellationSignal = new android.os.CancellationSignal();

    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    @Override
    public final void setCallback(KeyManager.Callback callback) {
        this.callback = callback;
    }

    /**
     * Throwing twin of getCryptoObject: it notifies the callback exactly as getCryptoObject does.
     * It then throws KeyNullException for a null object, KeyRetrievalException for keystore, IO,
     * certificate or unrecoverable-key errors, and KeyChangedException for invalid-key or padding
     * errors.
     */
    private BiometricPrompt.CryptoObject retrieveCryptoObject() throws KeyNullException, KeyRetrievalException, KeyChangedException {
        try {
            BiometricPrompt.CryptoObject c = provider.provideCryptoObject();
            if (c == null) {
                // Read once into a local so the null check and the call use the same reference
                // even if setCallback runs in between.
                KeyManager.Callback current = callback;
                if (current != null) {
                    current.onError();
                }
                throw new KeyNullException("Biometric key cannot be retrieved, shouldn't happen");
            }
            return c;
        } catch (NoSuchAlgorithmException | IOException | CertificateException |
                 UnrecoverableKeyException | KeyStoreException e) {
            KeyManager.Callback current = callback;
            if (current != null) {
                current.onError();
            }
            throw new KeyRetrievalException(e.getMessage(), e);
        } catch (InvalidKeyException | NoSuchPaddingException e) {
            KeyManager.Callback current = callback;
            if (current != null) {
                current.onKeyInvalidated();
            }
            throw new KeyChangedException("Biometric changed, new key needs to be created",
                    e);
        }
    }

    public BiometricKeyManager(@NonNull CryptoObjectProvider provider,
                               @NonNull Context context) {
        this.context = context;
        this.provider = provider;
    }

    /**
     * Returns null on every failure, after telling the callback: onKeyInvalidated for an invalid
     * key or padding, and onError otherwise, including a null object from the provider.
     */
    @Override
    public final BiometricPrompt.CryptoObject getCryptoObject() {
        try {
            BiometricPrompt.CryptoObject c = provider.provideCryptoObject();
            if (c == null) {
                KeyManager.Callback current = callback;
                if (current != null) {
                    current.onError();
                }
            }
            return c;
        } catch (NoSuchAlgorithmException | IOException | CertificateException |
                 UnrecoverableKeyException | KeyStoreException e) {
            KeyManager.Callback current = callback;
            if (current != null) {
                current.onError();
            }
            return null;
        } catch (InvalidKeyException | NoSuchPaddingException e) {
            KeyManager.Callback current = callback;
            if (current != null) {
                current.onKeyInvalidated();
            }
            return null;
        }
    }

    /**
     * Codes are BiometricPrompt error constants, and s is not used. n must not be null, since
     * switching on an Integer unboxes it.
     */
    @Override
    public final void onAuthenticationError(Integer n, String s) {
        switch (n) {
            // ERROR_CANCELED (5), ERROR_USER_CANCELED (10) and ERROR_NEGATIVE_BUTTON (13) all map
            // to onCancelled.
            case 5: {
                KeyManager.Callback current = callback;
                if (current != null) {
                    current.onCancelled();
                    return;
                }
                return;
            }
            // ERROR_LOCKOUT (7) and ERROR_LOCKOUT_PERMANENT (9) post TRUE to the shared
            // KeyManager.booleanState instead of calling the callback.
            case 7: {
                KeyManager.booleanState.postValue(Boolean.TRUE);
                return;
            }
            case 10: {
                KeyManager.Callback current = callback;
                if (current != null) {
                    current.onCancelled();
                }
                return;
            }
            case 13: {
                KeyManager.Callback current = callback;
                if (current != null) {
                    current.onCancelled();
                    return;
                }
                return;
            }
            case 9: {
                KeyManager.booleanState.postValue(Boolean.TRUE);
                return;
            }
            case -1: {
                // The prompt had no crypto object: getCryptoObject has already told the callback.
                return;
            }
        }
        // Any code not matched above is reported as onError.
        KeyManager.Callback current = callback;
        if (current != null) {
            current.onError();
            return;
        }
    }

    /**
     * Returns 1 if the crypto object can be retrieved, 2 if retrieving it fails
     * and 3 if the authenticator check does not succeed
     */
    public final int getKeyStatus() {
        // 15 is the BIOMETRIC_STRONG authenticator mask; any result other than BIOMETRIC_SUCCESS
        // (0) yields 3 before the key is touched.
        if (androidx.biometric.BiometricManager.from(context).canAuthenticate(15) != 0) return 3;
        try {
            // Goes through retrieveCryptoObject, so a status check that returns 2 also fires
            // onError or onKeyInvalidated on the callback.
            retrieveCryptoObject();
            return 1;
        } catch (KeyNullException | KeyRetrievalException | KeyChangedException e) {
            return 2;
        }
    }

    /**
     * The three exception types let callers of retrieveCryptoObject tell a missing object, a
     * failed retrieval and a changed key apart.
     */
    public static final class KeyNullException
            extends Exception {
        public KeyNullException(String message) {
            super(message);
        }
    }

    public static final class KeyRetrievalException
            extends Exception {
        public KeyRetrievalException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static final class KeyChangedException
            extends Exception {
        public KeyChangedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Forwards to onSuccess only; no field of the manager is changed.
     */
    @Override
    public final void completeAuthentication() {
        KeyManager.Callback current = callback;
        if (current != null) {
            current.onSuccess();
        }
    }

    /**
     * Forwards a rejected attempt to onFailed; unlike onAuthenticationError, it carries no code.
     */
    @Override
    public final void onAuthenticationFailed() {
        KeyManager.Callback current = callback;
        if (current != null) {
            current.onFailed();
        }
    }
}
