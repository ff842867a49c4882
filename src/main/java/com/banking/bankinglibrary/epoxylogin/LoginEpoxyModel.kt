package com.banking.bankinglibrary.epoxylogin

/**
 * The login page's model parts.
 */
class LoginEpoxyModel {
    /**
     * Told whether the biometric login button can be used.
     */
    interface BiometricButtonStateListener {
        fun onBiometricButtonStateChanged(isButtonEnabled: Boolean)
    }
}
