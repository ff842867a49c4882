/*
 * Gives Completable checks of SDK readiness that callers chain ahead of operations; each one
 * completes or errors with a specific exception. "Configured" means three things hold: the
 * provider reports it is initialized, a configuration is present, and the state is not
 * INITIALIZATION_REQUIRED. The activation checks compare the state with ACTIVATED. Public
 * checkActivated and checkInitialized delegate to private companion helpers that take the
 * validator.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignException
import com.lannono.sdk.CallsignSdkState
import com.lannono.sdk.common.domain.error.CallsignErrorDetails
import com.lannono.sdk.initialization.CallsignSdkNotInitializedException
import io.reactivex.Completable

internal class SdkStateValidator(
    @JvmField val provider: ConfigurationProvider,
    private val sdkState: SdkStateHolder,
) {

    fun checkReady(): Completable {
        // Each defer reads the state at subscription time. andThen starts the activation check
        // only once the initialization check completes, so an unconfigured SDK reports the
        // not-initialized error rather than ACCOUNT_NOT_ACTIVATED.
        return Completable.defer { checkInitialized(this) }
            .andThen(Completable.defer { checkActivated(this) })
    }

    fun ensureInitialized(): Completable {
        // Unlike checkReady, this evaluates isConfigured when it is called. A Completable that is
        // kept and subscribed later reflects the state at creation.
        return if (isConfigured()) Completable.complete()
        else Completable.error(CallsignSdkNotInitializedException(
            "Service configuration missing. Call initializeWithConfig() to configure the service"))
    }

    /** The initializer's readiness, which [isConfigured] asks first. */
    val initializationState: ConfigurationProvider
        get() = provider

    fun checkInitialized(): Completable = ensureInitialized()

    /** Passes once a configuration has been given (the initialization may still be running). */
    fun checkConfigured(): Completable =
        if (sdkState.configuration != null) Completable.complete()
        else Completable.error(CallsignSdkNotInitializedException("Service configuration missing"))

    fun checkActivated(): Completable = checkActivated(this)

    fun checkNotActivated(): Completable {
        return if (sdkState.state == CallsignSdkState.ACTIVATED) {
            Completable.error(
                CallsignException(
                    CallsignErrorDetails(
                        CallsignError.ACCOUNT_ALREADY_ACTIVATED,
                        "An account is already activated. Call logoutUser() first",
                        null)))
        }
        else Completable.complete()
    }

    private fun isConfigured(): Boolean {
        // All three conditions must hold. For example, a present configuration with state
        // INITIALIZATION_REQUIRED gives false.
        return provider.isInitialized() &&
                sdkState.configuration != null &&
                sdkState.state != CallsignSdkState.INITIALIZATION_REQUIRED
    }

    companion object {

        private fun checkInitialized(validator: SdkStateValidator): Completable {
            return validator.ensureInitialized()
        }

        private fun checkActivated(validator: SdkStateValidator): Completable {
            return if (validator.sdkState.state == CallsignSdkState.ACTIVATED) {
                Completable.complete()
            } else {
                // Subscribers receive the result of toCallsignException, not the AuthFlowException
                // itself.
                Completable.error(AuthFlowException.ErrorBuilder(
                    CallsignError.ACCOUNT_NOT_ACTIVATED).apply {
                    developerMessage = "There is no Vantor user account active on this device. Call registerAccount() or reactivateAccount()."
                }.build().toCallsignException())
            }
        }
    }
}
