package com.lannono.sdk.internal;

import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.MutableLiveData;

/**
 * Manages the SDK's keys in the key store. The biometric one (BiometricKeyManager) also hands out the
 * crypto object of a biometric prompt and passes the prompt's results to its callback; this one has none.
 */
public class KeyManager {
    /** Set to true when the biometric prompt is locked out. */
    public static final MutableLiveData<Boolean> booleanState = new MutableLiveData<>();

    private final KeyStoreProvider keyStoreProvider;
    private final SdkActivatorProvider sdkActivatorProvider;

    public KeyManager(KeyStoreProvider keyStoreProvider, SdkActivatorProvider sdkActivatorProvider) {
        this.keyStoreProvider = keyStoreProvider;
        this.sdkActivatorProvider = sdkActivatorProvider;
    }

    protected KeyManager() {
        this(null, null);
    }

    public void setCallback(Callback callback) {
    }

    public BiometricPrompt.CryptoObject getCryptoObject() {
        return null;
    }

    public void onAuthenticationError(Integer code, String message) {
    }

    public void onAuthenticationFailed() {
    }

    /** The prompt accepted the biometric: the callback is told. */
    public void completeAuthentication() {
    }

    /** Results of a biometric prompt. */
    public interface Callback {
        void onError();

        void onKeyInvalidated();

        void onCancelled();

        void onFailed();

        void onSuccess();

        /** The prompt cannot be shown now (locked out) or was dismissed. */
        void onDismiss();
    }

    /** Told the status of the biometric key. */
    public interface StatusCallback {
    }
}
