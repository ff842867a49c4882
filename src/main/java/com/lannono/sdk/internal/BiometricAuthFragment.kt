/*
 * Shows the system biometric prompt for a requirement and routes its outcome back to the
 * KeyManager taken from the UI presenter's active authenticator. launchPrompt hides the reject
 * options, attaches that KeyManager, reads the title and description from the arguments bundle
 * with string-resource fallbacks, watches KeyManager.booleanState, and authenticates with the key
 * manager's crypto object. BiometricAuthCallback sends errors to onBiometricError and sends
 * success through sendBehavior to onBiometricAuthenticated, which completes the authentication.
 * Before every forward the current layerCallback is set on the key manager, so the latest
 * assignment is the one used.
 */
package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.R
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ExternalAuthFragment
import com.lannono.sdk.common.domain.bus.ErrorEvent

/**
 * An [ExternalAuthFragment] implementation that integrates with Android's native biometric prompt (fingerprint, face, etc).
 */
internal class BiometricAuthFragment : ExternalAuthFragment(), BiometricResultListener {

    /**
     * Null until attachViewModel finds a BiometricMechanismHandler. Every use goes through a null
     * check, so with no key manager no prompt is shown and no result is forwarded.
     */
    private var viewModel: KeyManager? = null

    // Private callback object responsible for handling the results of a biometric authentication attempt.
    private lateinit var listener: BiometricResultListener

    var layerCallback: KeyManager.Callback? = null

    /**
     * Both values are read once, when the fragment object is constructed, not when the prompt is
     * shown.
     */
    private val challengeData = ChallengeDataStore.getInstance().getChallengeData()
    private val deviceInfo = SdkComponents.getInstance().availability

    // The logger is obtained through the SDK's indexed lookup instead of a direct getter.
    private val sdkController = run {
        SdkComponents.getInstance()
        SdkUtils.getLocation(
            arrayOf<Any?>(),
            721803426,
            -721803424,
            System.currentTimeMillis().toInt()
        ) as EventLogger
    }

    /**
     * Observes the prompt trigger and notifies the layer callback when it fires.
     */
    private fun observeBooleanState() {
        // Removing the observers first keeps only one, even though launchPrompt runs again on
        // resume and on retry.
        KeyManager.booleanState.removeObservers(this)
        KeyManager.booleanState.observe(this) { state ->
            if (state == true) {
                // Resetting to false before onDismiss means the stored true is not acted on again
                // by an observer registered later.
                KeyManager.booleanState.postValue(false)
                this.layerCallback?.onDismiss()
            }
        }
    }

    /**
     * Creates and attaches a [BiometricSession] instance to this fragment.
     * Retrieves the [BiometricMechanismHandler], the UI presenter's active authenticator,
     * and links it with the current fragment lifecycle.
     */
    private fun attachViewModel() {
        val mechMode = mDefaultUiPresenter
        val authActivator = mechMode.activeAuthenticator

        // If the active authenticator is some other type, viewModel keeps its earlier value and no
        // callback is attached.
        if (authActivator is BiometricMechanismHandler) {
            val vm = authActivator.attachTo(this)
            viewModel = vm

            layerCallback?.let { vm?.setCallback(it) }
        }
    }

    /**
     * Completes the authentication once the biometric prompt has succeeded.
     */
    @SuppressLint("MissingPermission")
    override fun onBiometricAuthenticated(result: BiometricPrompt.AuthenticationResult) {
        markAuthenticationEventInProgress()
        viewModel?.let {
            it.setCallback(layerCallback)
            it.completeAuthentication()
        }
    }

    override fun onBiometricError(code: Int, message: String) {
        // Errors that arrive before a key manager is attached, or while the fragment is below
        // RESUMED, are dropped without a report.
        if (viewModel != null && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            viewModel?.setCallback(layerCallback)
            viewModel?.onAuthenticationError(code, message)
        }
    }

    fun launchPrompt() {
        dismissRejectOptions() // Dismiss options to display biometric prompt
        attachViewModel()

        // attachViewModel runs before this check, so a fragment that is not added still gets its
        // key manager attached but shows no prompt.
        if (!isAdded) return

        // For example, a bundle without TRANSACTION_TITLE, or no CALLSIGN_UI_DATA_KEY bundle at
        // all, falls back to R.string.biometric_title.
        val argumentBundle = arguments?.getBundle("CALLSIGN_UI_DATA_KEY")
        val title = getTitle(argumentBundle)
        val description = getDescription(argumentBundle)
        observeBooleanState()
        viewModel?.let {
            val subtitle = getString(R.string.biometric_subtitle)
            // The fragment itself is passed as the listener, so the prompt's results come back to
            // onBiometricError and onBiometricAuthenticated in this class.
            showPrompt(title, subtitle, description, activity, this, it.getCryptoObject())
        }
    }

    /**
     * Builds and displays the system biometric prompt UI.
     */
    private fun showPrompt(
        title: String,
        subtitle: String,
        description: String,
        activity: FragmentActivity?,
        listener: BiometricResultListener,
        cryptoObject: BiometricPrompt.CryptoObject?
    ) {

        sdkController.log(LogEvent(8017, "Show biometric prompt started."))

        // Create BiometricPrompt.PromptInfo for the biometric prompt
        val biometricPrompt = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title.toSpanned())
            .setSubtitle(subtitle.toSpanned())
            .setNegativeButtonText("Cancel")
            .setDescription(description.toSpanned())
            .build()

        // Create BiometricPrompt
        val executor = ContextCompat.getMainExecutor(requireActivity())
        val authCallback = BiometricAuthCallback(this, listener)
        // Because the prompt is bound to this fragment and the main-thread executor, every
        // callback arrives on the main thread.
        val biometricPrompter = BiometricPrompt(this, executor, authCallback)

        // Without a crypto object the prompt is never shown; getCryptoObject has already failed the
        // session, so the key manager takes code -1 without a second report.
        cryptoObject?.let {
            biometricPrompter.authenticate(biometricPrompt, it)
        } ?: run {
            viewModel?.let {
                it.setCallback(layerCallback)
                it.onAuthenticationError(
                    -1,
                    "Unable to retrieve the key. Crypto object is null"
                )
            }
        }
    }

    private fun String.toSpanned(): Spanned {
        // API 24 and above parse with FROM_HTML_MODE_LEGACY, and older levels use the one-argument
        // form, so markup in the title, subtitle and description renders on both.
        return if (deviceInfo.sdkInt >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(this)
        }
    }

    private fun getDescription(bundle: Bundle?): String {
        return bundle?.getString("TRANSACTION_DESCRIPTION") ?: getString(R.string.biometric_description)
    }

    private fun getTitle(bundle: Bundle?): String {
        return bundle?.getString("TRANSACTION_TITLE") ?: getString(R.string.biometric_title)
    }

    override fun onResume() {
        super.onResume()
        // A resume launches the prompt only once the pending action is marked completed. Otherwise
        // it marks the action, unless an authentication is already in progress, and waits for a
        // later resume or retry.
        if (hasPendingActionCompleted()) {
            launchPrompt()
        } else if (!isAuthenticationInProgress()) {
            markPendingActionCompleted()
        }
    }

    override fun onRetryEvent(event: ErrorEvent?) {
        super.onRetryEvent(event)
        // Marking the action first means the next onResume relaunches as well, while this call
        // launches the prompt at once.
        markPendingActionCompleted()
        launchPrompt()

    }

    /**
     * Custom biometric callback implementation used to process authentication events.
     */
    class BiometricAuthCallback(
        private val fragment: BiometricAuthFragment,
        private val listener: BiometricResultListener
    ) : BiometricPrompt.AuthenticationCallback() {

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            fragment.sdkController.log(LogEvent(8017, "Biometric authentication failed due to some error."))
            listener.onBiometricError(errorCode, errString.toString())
        }

        /**
         * A non-matching biometric is only logged here; the system prompt stays open for another
         * try, and the key manager is not told.
         */
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            fragment.sdkController.log(LogEvent(8017, "Biometric authentication failed."))
            fragment.challengeData
            BiometricAttemptLogger::class.java.simpleName
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            // The lateinit listener is assigned only here, just before the sendBehavior callback
            // reads it; reading it earlier would throw.
            fragment.listener = listener
            fragment.sdkController.log(LogEvent(8017, "Biometric authentication succeeded."))
            // Completion runs inside sendBehavior's callback, so onBiometricAuthenticated happens
            // only if and when sendBehavior invokes it.
            fragment.sendBehavior("bioEvent", MechanismType.BIO, SourceUi.CALLSIGN_UI) {
                fragment.listener.onBiometricAuthenticated(result)
            }
        }
    }

    companion object {
        private val TAG = BiometricAuthFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(data: AuthUiData, enabled: Boolean, callback: RequirementData): BiometricAuthFragment {
            return BiometricAuthFragment().apply {
                addCallsignDataForBiometric(data, enabled, callback)
            }
        }
    }
}
