package com.lannono.sdk.internal

import androidx.biometric.BiometricPrompt

/** Told how a biometric prompt ended: accepted, or with the prompt's error. */
interface BiometricResultListener {
    fun onBiometricAuthenticated(result: BiometricPrompt.AuthenticationResult)

    fun onBiometricError(code: Int, message: String)
}
