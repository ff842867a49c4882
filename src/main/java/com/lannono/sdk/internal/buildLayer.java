/*
 * Declares a biometric prompt contract: callback registration, a start call, an error report with
 * code and title, a CryptoObject getter and a shared flag.
 */
package com.lannono.sdk.internal;

import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.MutableLiveData;

public interface buildLayer {
    interface getAuthenticatorId{}
    /**
     * Interface fields are static and final, so every implementation shares this one flag, which
     * starts FALSE.
     */
    MutableLiveData<Boolean> booleanState = new MutableLiveData<>(Boolean.FALSE);
    void setCallback(getLocation callback);
    void getLocation();
    void dispatchDisplayHint(Integer errorCode, String alertTitle);
    BiometricPrompt.CryptoObject cancel();

    interface getLocation {
        void cancel();
        void indexOfChild();
        void setX();
        void getDrawableState();
    }
}
