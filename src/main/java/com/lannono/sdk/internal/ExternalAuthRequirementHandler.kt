/*
 * Drives an external authentication requirement from the moment it arrives to the moment it
 * completes. Each callback (authenticate, progress, update) stores the requirement, picks a
 * strategy from its mechanism type, and then either shows a host-supplied fragment or resolves a
 * challenge. A resolved challenge is turned back into a requirement from the challenge slot and
 * fed into onProgress, which shows the screen again. User input goes through submitUserInput to
 * the strategy and ends with an unknown-outcome completion. A callback must run first, because
 * submitUserInput reads the stored requirement and strategy.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ExternalAuthFragment
import com.lannono.sdk.authentication.ExternalAuthFragmentFactory
import com.lannono.sdk.authentication.ExternalAuthenticatorFactory
import com.lannono.sdk.authentication.data.local.externalauth.ExternalAuthMetadata
import com.lannono.sdk.authentication.data.network.challengedata.GenericChallengeData
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.common.domain.bus.ErrorEvent

/**
 * Handler for external authentication flow.
 */
open class ExternalAuthRequirementHandler : BaseAuthPresenter, ExternalAuthenticator {

    /**
     * Set only by the second constructor; the callbacks use their own local requirement type and
     * never write this field.
     */
    @JvmField
    var requirementType: RequirementType? = null
    /**
     * Assigned by createStrategy in every callback, so calling submitUserInput before any callback
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var strategy: BaseRequirement
    /**
     * Set only by the first constructor; its create takes no arguments, so the fragment does not
     * depend on the mechanism.
     */
    private var fragmentFactory: ExternalAuthFragmentFactory? = null
    /**
     * Set only by the second constructor; when it is present in obtainAuthenticator, its result
     * replaces anything fragmentFactory produced.
     */
    private var authenticatorFactory: ExternalAuthenticatorFactory? = null


    /**
     * Holds the context last passed to submitUserInput; it is attached to successful and failed
     * resolved outcomes, but not to results from resolver errors.
     */
    private var additionalContext: Map<String, String>? = null

    /**
     * Passed as the single argument to ServiceLocator.dispatch when reporting a missing fragment.
     */
    private val helper = ServiceLocator.getInstance()

    /**
     * Holds the latest update's requirement id and challenge data; getLocation rebuilds a
     * requirement from it carrying a given result.
     */
    private val challengeState: AuthenticatorSlot<List<AuthenticatorChallengeData>> =
        SdkUtils.setVersion()

    /**
     * Fragment that is reused for later requirements while its state is not saved.
     */
    private var cachedFragment: ExternalAuthFragment? = null

    /**
     * Also serves as the screen identifier below.
     */
    @JvmField
    val tag: String

    /**
     * Constructor for use when external authentication fragments are being provided directly.
     */
    constructor(
        presenter: UiPresenter,
        fragmentFactory: ExternalAuthFragmentFactory,
        tag: String
    ) : super(presenter) {
        this.fragmentFactory = fragmentFactory
        this.tag = tag
    }

    /**
     * Constructor for use when external authenticator clients are being provided directly.
     */
    constructor(
        presenter: UiPresenter,
        authenticatorFactory: ExternalAuthenticatorFactory,
        tag: String?,
        cachedFragment: ExternalAuthFragment,
        requirementType: RequirementType
    ) : super(presenter) {
        this.authenticatorFactory = authenticatorFactory
        this.cachedFragment = cachedFragment
        // A null tag falls back to DEFAULT_TAG.
        this.tag = tag ?: DEFAULT_TAG
        this.requirementType = requirementType
    }

    /**
     * The last requirement received by any callback; createStrategy and submitUserInput read it
     * instead of taking a parameter.
     */
    @JvmField
    var requirement: RequirementData? = null

    final override fun onAuthenticate(requirement: RequirementData) {
        super.onAuthenticate(requirement)

        val requirementType = RequirementType.AUTHENTICATE

        // This must be stored before createStrategy, which reads this field; in the other order
        // the strategy would be built from the previous requirement.
        this.requirement = requirement
        this.strategy = createStrategy(requirementType)
        presentAuthenticator(requirement, requirementType)
    }

    /**
     * Also the entry point for resolved challenge outcomes, so a challenge result shows the
     * authenticator again as a BIND requirement.
     */
    final override fun onProgress(requirement: RequirementData) {
        super.onProgress(requirement)

        val requirementType = RequirementType.BIND

        this.requirement = requirement
        this.strategy = createStrategy(requirementType)
        presentAuthenticator(requirement, requirementType)
    }

    final override fun onUpdate(requirement: RequirementData) {
        val requirementData = requirement.authenticatorRequirementData
        // Checked when the app is debuggable or its application info is unavailable
        val appInfo = AppInfoHolder.applicationInfo
        // The check only runs in debuggable builds or when app info is missing; otherwise null
        // data passes here and fails at the !! below with NullPointerException.
        if ((appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && requirementData == null) {
            throw AssertionError("Required value is null")
        }
        val requirementType = RequirementType.BIND

        this.requirement = requirement
        // The strategy is built before resolving because the challenge resolver is taken from it.
        this.strategy = createStrategy(requirementType)

        val requestChallenge = requirementData!!.requestChallenge
        // Recorded before subscribing so the result callbacks can rebuild a requirement from this
        // id and challenge data.
        challengeState.entry = SlotEntry(
            requirement.requirementId,
            requirementData.challengeData
        )

        // Without a request challenge, nothing is resolved and no screen is shown on this path.
        if (requestChallenge != null) {
            pendingTimer.add(
                strategy.challengeResolver
                    .resolve(strategy.typeCode, requestChallenge, requirement.requirementId)
                    .subscribe({ isSuccess -> onChallengeResolved(isSuccess) })
                    { error -> onChallengeFailed(error) }
            )
        }
    }

    /**
     * Dropping the cached fragment makes every later requirement use a factory-created fragment.
     */
    final override fun detach() {
        super.detach()
        cachedFragment = null
    }

    private fun onChallengeResolved(success: Boolean) {
        // For example, a resolver emitting true produces a SUCCESS requirement and false produces
        // FAILURE; both then pass through onProgress.
        val result = if (success) RequirementResultType.SUCCESS else RequirementResultType.FAILURE

        onProgress(challengeState.getLocation(result).withAdditionalContext(additionalContext))
    }

    private fun onChallengeFailed(error: Throwable) {
        // The error itself is discarded; only the FAILURE result goes forward.
        onProgress(challengeState.getLocation(RequirementResultType.FAILURE))
    }

    fun submitUserInput(
        userInputCode: String?,
        additionalContext: Map<String, String>?
    ) {
        // Stored first so that challenge results arriving later carry this context.
        this.additionalContext = additionalContext

        // Checked when the app is debuggable or its application info is unavailable
        val hasRequirementData = requirement?.authenticatorRequirementData != null
        val appInfo = AppInfoHolder.applicationInfo
        if ((appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && !hasRequirementData) {
            throw AssertionError("Required value is null")
        }

        // The !! throws when no requirement has been received, even in release builds where the
        // assertion above is skipped.
        pendingTimer.add(
            strategy
                .submitResponse(requirement!!, userInputCode)
                .subscribe({ result -> onUserInputSubmitted(additionalContext, result) })
                { error -> onUserInputFailed(error) }
        )
    }

    private fun onUserInputSubmitted(
        additionalContext: Map<String, String>?,
        result: String?
    ) {
        // Completes whatever the strategy returned, passing the returned string as the message
        // together with the submitted context.
        completeWithMessage(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME, result, additionalContext)
    }

    private fun onUserInputFailed(throwable: Throwable) {
        // The failure is logged with event code 7003 and reported as REQUEST_PROCESSING_ERROR; the
        // requirement itself is not completed here.
        val osMessage = "Unable to set provided user input code"
        (SdkUtils.getLocation(
            arrayOfNulls<Any>(0),
            721803426,
            -721803424,
            System.currentTimeMillis().toInt()
        ) as EventLogger)
            .log(LogEvent(7003, osMessage + " throwable: " + throwable.message))
        eventBus.postEvent(ErrorEvent.create(CallsignError.REQUEST_PROCESSING_ERROR))
    }

    /**
     * Maps the mechanism type to a strategy: PIN gives PinRequirement, KNOWLEDGE gives
     * KnowledgeAuthStrategy, and any other type or missing requirement data gives
     * FallbackAuthStrategy, each built with the located SdkContext and the given requirement type.
     */
    private fun createStrategy(requirementType: RequirementType): BaseRequirement {
        // The authenticator is looked up through the service locator's dispatcher
        val args = arrayOfNulls<Any>(1)
        args[0] = ServiceLocator.getInstance()
        val auth = ServiceLocator.lookup(
            args,
            -1701391484,
            1701391497,
            System.identityHashCode(args[0])
        ) as SdkContext
        val requirementData = requirement?.authenticatorRequirementData
        // A missing requirement is also covered here, because the safe call yields null.
        if (requirementData == null) {
            // Cannot initialise a strategy without requirement data! Provide a fallback
            return FallbackAuthStrategy(auth, requirementType)
        }

        val mechanismType = requirementData.mechanismType

        // Checked when the app is debuggable or its application info is unavailable
        val appInfo = AppInfoHolder.applicationInfo
        if ((appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && mechanismType == null) {
            throw AssertionError("Required value is null")
        }

        // For example, PIN with BIND from onProgress gives PinRequirement(auth, BIND). The !! only
        // matters when the assertion above was skipped.
        return when(mechanismType!!) {
            MechanismType.PIN -> PinRequirement(auth, requirementType)
            MechanismType.KNOWLEDGE -> KnowledgeAuthStrategy(auth, requirementType)
            else -> FallbackAuthStrategy(auth, requirementType)
        }
    }

    /**
     * Cancellation closes the presenter without completing the requirement with a result.
     */
    final override fun onCancelled() {
        close()
    }

    private fun presentAuthenticator(
        requirement: RequirementData,
        requirementType: RequirementType
    ) {
        val requirementData = requirement.authenticatorRequirementData

        // Checked when the app is debuggable or its application info is unavailable
        val appInfo = AppInfoHolder.applicationInfo
        if ((appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && requirementData == null) {
            throw AssertionError("Required value is null")
        }

        val challengeData = requirementData!!.challengeData
        // This is true only when the mode is identically PRIMARY_BEHAVIOUR; a null mode gives
        // false.
        val primaryBehaviour =
            requirementData.mechanismMode === MechanismMode.PRIMARY_BEHAVIOUR

        // Reuse the cached fragment where possible, otherwise create one
        val externalAuth: BaseAuthFragment? = obtainAuthenticator(
            AuthUiData.fromChallengeData(challengeData, requirementType),
            ExternalAuthMetadata.fromAroAuthMetadata(requirement.authenticatorMetadata),
            GenericChallengeData.fromChallengeData(challengeData),
            primaryBehaviour,
            requirement
        )

        // A null fragment shows nothing and instead posts FRAGMENT_NOT_PROVIDED, naming the class
        // name, mechanism type and mode that the factory was given.
        if (externalAuth != null) {
            showScreen(externalAuth)
        } else {
            val args = arrayOfNulls<Any>(1)
            args[0] = helper
            (ServiceLocator.dispatch(
                args,
                1258560046,
                -1258560043,
                System.identityHashCode(args[0])
            ) as EventBus).postEvent(
                ErrorEvent.create(
                    SdkException(
                        CallsignError.FRAGMENT_NOT_PROVIDED,
                        "The AuthenticatorFragmentFactory you provided returned null Fragment for the following input className: " +
                                requirementData.className +
                                "\n mechanismType: " + requirementData.mechanismType +
                                "\n mechanismMode: " + requirementData.mechanismMode,
                        null
                    )
                )
            )
        }
    }

    /**
     * Returns the cached fragment refreshed with the new data, or else a factory-created fragment;
     * a newly created fragment is not stored in cachedFragment.
     */
    private fun obtainAuthenticator(
        authUiData: AuthUiData,
        externalAuthMetadata: ExternalAuthMetadata?,
        genericChallengeData: GenericChallengeData?,
        primaryBehaviour: Boolean,
        requirement: RequirementData
    ): BaseAuthFragment? {
        val requirementData = requirement.authenticatorRequirementData

        // Checked when the app is debuggable or its application info is unavailable
        val appInfo = AppInfoHolder.applicationInfo
        if ((appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && requirementData == null) {
            throw AssertionError("Required value is null")
        }

        // Reuse the cached fragment while its state is not saved
        if (cachedFragment != null && !cachedFragment!!.isStateSaved) {
            // The cached fragment receives the same four data sets, in the same order, as a new
            // fragment does.
            cachedFragment!!.addCallsignData(
                authUiData,
                primaryBehaviour,
                this.requirement!!
            )
            cachedFragment!!.addAuthMetadata(externalAuthMetadata)
            cachedFragment!!.addGenericChallengeData(genericChallengeData)
            cachedFragment!!.addHybridRequirementData(requirement)
            return cachedFragment
        } else {
            // There was either no fragment to retain, or we need to replace the current fragment as it is state saved
            var newFragment: ExternalAuthFragment?
            if (fragmentFactory != null) {
                // The result is discarded at 300 when authenticatorFactory is also set.
                newFragment = fragmentFactory!!.create()
            } else {
                newFragment = null
            }
            // The !! on requirementData throws here if the data is null and the assertion was
            // skipped.
            if (authenticatorFactory != null) {
                newFragment = authenticatorFactory!!.create(
                    requirementData!!.className,
                    requirementData.mechanismType,
                    requirementData.mechanismMode
                )
            }
            // If neither factory produced a fragment, these calls are skipped and null is
            // returned, which makes presentAuthenticator post its error.
            newFragment?.addCallsignData(authUiData, primaryBehaviour, this.requirement!!)
            newFragment?.addAuthMetadata(externalAuthMetadata)
            newFragment?.addGenericChallengeData(genericChallengeData)
            newFragment?.addHybridRequirementData(requirement)
            return newFragment
        }
    }

    /** The screen's name in the behaviour record: the tag (its class name). */
    override val identifier: String get() = tag

    /** The shown screen's result goes where the requirement's other results go. */
    override fun complete(result: RequirementResult) = dispatch(result)

    companion object {
        // Used only when the second constructor receives a null tag.
        private const val DEFAULT_TAG = "getScopes"
    }
}
