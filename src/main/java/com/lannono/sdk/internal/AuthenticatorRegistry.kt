/*
 * Keeps authenticator handlers keyed by mechanism type name and then class name, and builds
 * handlers through an optional external factory. register stores each listener as a weak reference
 * under its type and class name. findAuthenticator tries the factory path first, and falls back to
 * the weak-reference map only when that path yields nothing. The factory path caches its last
 * handler in requirementAuthState and reuses it while the request matches. onAuthenticatorRemoved
 * and clearAuthenticators both drop that cached handler, so the next lookup creates a new one.
 */
package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.authentication.ExternalAuthenticatorFactory
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import io.reactivex.Completable
import io.reactivex.Single
import java.lang.ref.WeakReference
import java.util.HashMap

internal class AuthenticatorRegistry : ReleasableCache() {

    private val jsonProvider: JsonProvider = JsonProvider.instance()

    private val stateCache: MutableMap<String, ExternalAuthRequirementHandler> = HashMap()

    /**
     * Read through jsonProvider on every access rather than stored, so a handler built later gets
     * whatever tracker the provider returns at that time.
     */
    private val progressTracker: UiPresenter get() = jsonProvider.tracker()

    var authenticatorFactory: ExternalAuthenticatorFactory? = null

    /**
     * The single cached factory-built handler; createExternalAuthenticator reuses or replaces it,
     * and it is null when no handler is cached.
     */
    private var requirementAuthState: ExternalAuthRequirementHandler? = null

    override fun onAuthenticatorRemoved(state: AuthenticatorHandler) {
        // Only the cached instance clears the cache; removing any other handler leaves
        // requirementAuthState unchanged.
        if (state is ExternalAuthRequirementHandler && state == requirementAuthState) {
            requirementAuthState = null
        }
    }

    fun register(
        authenticatorQuery: AuthenticatorQuery,
        listener: AuthenticatorHandler
    ) {
        // A query without a type throws. The same type and class name registered twice keeps only
        // the later listener.
        authenticatorQuery.type?.let {
            legacyListeners[it.name]?.also { authenticator ->
                authenticator[authenticatorQuery.className] = WeakReference(listener)
            } ?: legacyListeners.also { legacyListener ->
                val authenticators: MutableMap<String?, WeakReference<AuthenticatorHandler>> =
                    HashMap<String?, WeakReference<AuthenticatorHandler>>()
                // A null className is a valid key here, and findAuthenticator uses that entry as
                // the fallback for its mechanism type.
                authenticators[authenticatorQuery.className] = WeakReference(listener)
                legacyListener[it.name] = authenticators
            }
        } ?: throw IllegalArgumentException("The passed authenticatorQuery is empty. You should specify at least MechanismType")
    }

    /** Drops the registered authenticators and the state kept for reuse. */
    fun clearAuthenticators(): Completable = Completable.fromAction {
        legacyListeners.clear()
        requirementAuthState = null
    }

    /** A one-time code of the device's passcode authenticator, as the facade generates it. */
    fun requestCode(): Single<String> = SdkManager.getInstance().generatePasscode()

    fun findAuthenticator(uiData: AuthUiData): AuthenticatorHandler? {
        // An authenticator with no mechanism type is skipped, and the method returns null.
        uiData.authenticator?.takeIf { it.mechanism?.authMechanismType != null }?.let {
            val policyType = uiData.type
            val authenticator = if (authenticatorFactory != null) {
                val className = it.className
                ConsentBuilder()
                // valueOf throws if the name has no MechanismType constant, and the !! on mode
                // throws if the mode is null.
                val mechanismType = MechanismType.valueOf(it.mechanism!!.authMechanismType!!.name)
                ConsentBuilder()
                val mode = MechanismMode.valueOf(it.mechanism!!.mode!!.name)
                createExternalAuthenticator(policyType, className, mechanismType, mode)
            } else {
                null
            }
            if (authenticator != null) {
                return authenticator
            }
            // Looks up the exact class name first, then the null-key entry. get() returns null
            // once the listener has been garbage collected.
            return legacyListeners[it.mechanism!!.authMechanismType!!.name]?.let { map ->
                map[it.className] ?: map[null]
            }?.get()
        }
        return null
    }

    private fun createExternalAuthenticator(
        requirementType: RequirementType,
        className: String,
        mechanismType: MechanismType,
        mode: MechanismMode
    ): ExternalAuthRequirementHandler? {
        val authenticator = authenticatorFactory
            ?: return null
        val fragmentChallengeInfo = requirementAuthState?.requirement?.authenticatorRequirementData
        // The cached handler is reused only if all four values match. For example, a second
        // request with the same class name, BIO type and mode, but a different requirement type,
        // builds a new handler.
        val reuseRequirementAuthState: Boolean = requirementAuthState != null && fragmentChallengeInfo != null &&
                fragmentChallengeInfo.className == className &&
                fragmentChallengeInfo.mechanismType == mechanismType &&
                fragmentChallengeInfo.mechanismMode == mode && requirementAuthState?.requirementType == requirementType
        if (!reuseRequirementAuthState) {
            val newAuthenticatorFragment = authenticator.create(className, mechanismType, mode)
            // If the factory returns null, the cache becomes null, so the next call tries creation
            // again.
            requirementAuthState = newAuthenticatorFragment?.let {
                ExternalAuthRequirementHandler(
                    progressTracker, authenticator,
                    className, it, requirementType
                )
            }
        }
        return requirementAuthState
    }
}
