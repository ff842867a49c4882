/*
 * Adds a fingerprint button, drawn in Compose, to the login screen. onCreate builds a single
 * BiometricPrompt, and the button opens it, allowing strong biometrics only. On success, the
 * prompt's callback finds the LoginFragment shown in the parent's dynamic_content container and
 * tells it. Each onResume reports whether strong biometrics are usable through the listener set by
 * setOnBiometricUpdate. That setter must therefore run before the fragment resumes, or the first
 * report is lost.
 */
package com.banking.bankinglibrary.epoxylogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.LoginFragment
import com.banking.bankinglibrary.controller.BaseFragment
import com.banking.bankinglibrary.login.BiometricStateListener
import com.banking.bankinglibrary.utils.Utils

/**
 * The biometric login button's fragment. Each time it is shown it checks whether this device can
 * authenticate with a strong biometric and tells the login form. Tapping it asks for the
 * biometric; once it passes, the login form signs in with the credentials kept for this user.
 */
class BiometricLoginFragment : BaseFragment() {
    private var stateListener: LoginEpoxyModel.BiometricButtonStateListener? = null
    /**
     * Set in onCreate, which runs before onCreateView builds the button, so authenticate never
     * finds it unset.
     */
    private lateinit var prompt: BiometricPrompt

    fun setOnBiometricUpdate(callback: (Boolean) -> Unit) {
        // Until this is called, onResume has no one to report to and reports nothing.
        stateListener = BiometricStateListener(callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The main executor runs the callback on the UI thread. Only success is overridden, so a
        // failure, an error or a cancel leaves the user on the form.
        prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()), object : BiometricPrompt.AuthenticationCallback() {
            // When the content fragment is not a LoginFragment, the success is dropped.
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                (parentFragmentManager.findFragmentById(R.id.dynamic_content) as? LoginFragment)?.onBiometricAuthenticated()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                IconButton(onClick = { authenticate() }) {
                    Icon(Icons.Filled.Fingerprint, contentDescription = Utils.getStringById(R.string.biometric_login_button))
                }
            }
        }

    private fun authenticate() {
        // The builder requires negative button text when device credentials are not allowed. That
        // button closes the prompt through the error path, which does nothing here, so the
        // password form stays.
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(Utils.getStringById(R.string.biometric_title))
                .setNegativeButtonText(Utils.getStringById(R.string.biometric_login_use_password))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build()
        )
    }

    override fun onResume() {
        super.onResume()
        // Any result other than BIOMETRIC_SUCCESS counts as unavailable, for example no enrolled
        // biometric or no hardware. Checking on every resume picks up a biometric enrolled in
        // Settings while the app was away.
        val available = BiometricManager.from(requireContext())
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
        stateListener?.onBiometricButtonStateChanged(available)
    }
}
