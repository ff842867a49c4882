/*
 * Callback for a multi-choice prompt that receives biometric authentication results and selection
 * changes by index and name.
 */
package com.lannono.sdk.internal;

import androidx.biometric.BiometricPrompt;

public interface MultiChoiceListener {
    void onEvent(BiometricPrompt.AuthenticationResult biometricResult);
    void onSelectionChanged(Integer index, String name);
}
