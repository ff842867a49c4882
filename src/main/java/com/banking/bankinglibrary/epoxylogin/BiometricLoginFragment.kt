package com.banking.bankinglibrary.epoxylogin

import androidx.biometric.BiometricManager
import com.banking.bankinglibrary.controller.BaseFragment
import com.banking.bankinglibrary.login.BiometricStateListener

/**
 * The biometric login button's fragment. Each time it is shown it checks whether this device can
 * authenticate with a strong biometric and tells the login form.
 */
class BiometricLoginFragment : BaseFragment() {
    private var stateListener: LoginEpoxyModel.BiometricButtonStateListener? = null

    fun setOnBiometricUpdate(callback: (Boolean) -> Unit) {
        stateListener = BiometricStateListener(callback)
    }

    override fun onResume() {
        super.onResume()
        val available = BiometricManager.from(requireContext())
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
        stateListener?.onBiometricButtonStateChanged(available)
    }
}
