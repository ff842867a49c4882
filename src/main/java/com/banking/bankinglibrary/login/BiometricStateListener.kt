/*
 * Adapts a plain Boolean callback to the model's button state listener, forwarding each enabled
 * flag unchanged and synchronously.
 */
package com.banking.bankinglibrary.login

import com.banking.bankinglibrary.epoxylogin.LoginEpoxyModel

internal class BiometricStateListener(
    private val callback: (Boolean) -> Unit,
) : LoginEpoxyModel.BiometricButtonStateListener {
    override fun onBiometricButtonStateChanged(isButtonEnabled: Boolean) {
        callback(isButtonEnabled)
    }
}
