package com.lannono.sdk.authentication

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import annotations.PublicApi
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.authentication.data.local.externalauth.ExternalAuthMetadata
import com.lannono.sdk.authentication.data.network.challengedata.GenericChallengeData
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker
import com.lannono.sdk.authentication.ui.common.presentation.HideButton
import com.lannono.sdk.internal.AppInfoHolder
import com.lannono.sdk.internal.AuthenticatorRequirementData
import com.lannono.sdk.internal.BaseAuthFragment
import com.lannono.sdk.internal.DynamicDataCollector
import com.lannono.sdk.internal.BehaviorSession
import com.lannono.sdk.internal.DataCollectorViewModel
import com.lannono.sdk.internal.DefaultBehaviorDataCollector
import com.lannono.sdk.internal.EmptyEventListener
import com.lannono.sdk.internal.ExternalAuthConfiguration
import com.lannono.sdk.internal.ExternalAuthenticator
import com.lannono.sdk.internal.LocaleSettings
import com.lannono.sdk.internal.ApprovalData
import com.lannono.sdk.internal.PinPadConfiguration
import com.lannono.sdk.internal.RequirementData
import com.lannono.sdk.internal.SdkComponentProvider

/**
 * Base Fragment that provides common functionality for external authentication mechanisms.
 * This includes behavior tracking/recording, data collection
 * and result handling.
 */
abstract class ExternalAuthFragment: BaseAuthFragment(), BehaviorTracker.BehaviorUiListener {
    private val provider = SdkComponentProvider.getInstance()
    private val logger = provider.logger
    private lateinit var behaviorTrackingController: BehaviorSession

    companion object Companion {
        private val TAG: String = DataCollectorViewModel::class.java.simpleName

        /**
         * In debuggable builds (or when no application info is known), fails if the value is null
         * @param value Value expected to be non-null
         */
        fun debugAssertNotNull(value: Any?) {
            val applicationInfo = AppInfoHolder.applicationInfo
            if (applicationInfo != null && (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                return
            }
            if (value == null) {
                throw AssertionError("")
            }
        }

        /**
         * Creates a test mode bundle with the provided auth UI data.
         * If no auth UI data is supplied, a default empty state is used.
         * @param authUiData Optional AuthUiData to be used for testing. If null, a pre-defined empty state is used.
         * @return Test bundle containing the requirement data with default values
         */
        fun createTestBundle(
            authUiData: AuthUiData?,
        ): Bundle {
            val uiData = authUiData ?: AuthUiData.Builder(RequirementType.AUTHENTICATE)
                .image("")
                .title("")
                .message("")
                .description("")
                .buttonsToHide(listOf(HideButton.FORGOT))
                .create()

            val authRequirementData = AuthenticatorRequirementData(
                MechanismMode.PRIMARY,
                emptyList(),
                null,
                null,
                null,
                null,
                null,
                null
            )

            return Bundle().apply {
                putBundle(
                    "",
                    Bundle().apply {
                        putParcelable("", uiData)
                        putParcelable("", RequirementData("", null, authRequirementData))
                        putBoolean("", false)
                    }
                )
                putBoolean("", true)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        behaviorTrackingController = BehaviorSession(
            this,
            getBehaviorDataCollector(context)
        )
        lifecycle.addObserver(behaviorTrackingController)
        behaviorTracker = behaviorTrackingController
    }

    override fun onStop() {
        cancelDataCollectionIfPossible()

        super.onStop()
    }

    /**
     * Specific behavior ui controls are not desirable in most cases for a [ExternalAuthFragment], so doing nothing by default.
     */
    override fun showBehaviorUi(show: Boolean) = Unit

    /**
     * Specific behavior ui controls are not desirable in most cases for a [ExternalAuthFragment], so doing nothing by default.
     */
    override fun setControlUiEnabled(enabled: Boolean) = Unit

    /**
     * Adds a specified auth metadata
     * @param authMetadata AuthMetadata
     */
    fun addAuthMetadata(authMetadata: ExternalAuthMetadata?) {
        // Add auth metadata to bundle
        addToCallsignBundle {
            it.putParcelable("", authMetadata)
        }
    }

    /**
     * Adds a specified [GenericChallengeData]
     * @param genericChallengeData GenericChallengeData
     */
    fun addGenericChallengeData(genericChallengeData: GenericChallengeData?) {
        // Add challenge data to bundle
        addToCallsignBundle {
            it.putParcelable("", genericChallengeData)
        }
    }

    /**
     * Adds a specified [AuthUiData] for a biometric authentication
     * @param challengeData The specified ui data
     * @param shouldRecordBehavior Whether behavior should be recorded and sent to risk engine or not.
     * @param requirementData RequirementData
     */
    fun addCallsignDataForBiometric(
        challengeData: AuthUiData,
        shouldRecordBehavior: Boolean,
        requirementData: RequirementData
    ) {
        // Get authMechanismToUse required by the body
        val authRequirementData = getAuthRequirementData(requirementData)
        // Add auth UI data to bundle
        addToCallsignBundle {
            it.putString("", mechanismType(authRequirementData))
            it.putParcelable("", challengeData)

            // Add required dataCollector flag
            it.putBoolean("", shouldRecordBehavior)

            it.putParcelable("", requirementData)
        }
    }

    /**
     * Adds a specified [AuthUiData]
     * @param authUiData The specified ui data
     * @param shouldRecordBehavior Whether behavior should be recorded and sent to risk engine or not.
     * @param requirementData RequirementData
     */
    fun addCallsignData(
        authUiData: AuthUiData,
        shouldRecordBehavior: Boolean,
        requirementData: RequirementData
    ) {
        // Get authMechanismToUse required by the body
        val authRequirementData = getAuthRequirementData(requirementData)
        // Add auth UI data to bundle
        addToCallsignBundle {
            it.putString("", mechanismType(authRequirementData))
            it.putParcelable("", authUiData)

            // Add required dataCollector flag
            it.putBoolean("", shouldRecordBehavior)

            it.putParcelable("", requirementData)
        }
    }

    /**
     * Adds the mechanism type and the [RequirementData]
     * @param requirementData RequirementData
     */
    fun addHybridRequirementData(
        requirementData: RequirementData
    ) {
        // Get authMechanismToUse required by the body
        val authRequirementData = getAuthRequirementData(requirementData)
        addToCallsignBundle {
            it.putString("", mechanismType(authRequirementData))

            it.putParcelable("", requirementData)
        }
    }

    fun addCallsignData(
        configuration: ExternalAuthConfiguration,
        shouldRecordBehavior: Boolean,
        requirementData: RequirementData
    ) {
        // Get authMechanismToUse required by the body
        val authRequirementData = getAuthRequirementData(requirementData)
        // Add configuration to bundle
        addToCallsignBundle {
            it.putString("", mechanismType(authRequirementData))
            it.putParcelable("", configuration)

            // Add required dataCollector flag
            it.putBoolean("", shouldRecordBehavior)

            it.putParcelable("", requirementData)
        }
    }

    fun addCallsignData(
        paymentData: ApprovalData,
        shouldRecordBehavior: Boolean,
        requirementData: RequirementData
    ) {
        // Get authMechanismToUse required by the body
        val authRequirementData = getAuthRequirementData(requirementData)
        // Add payment data to bundle
        addToCallsignBundle {
            it.putString("", mechanismType(authRequirementData))
            it.putParcelable("", paymentData)

            // Add required dataCollector flag
            it.putBoolean("", shouldRecordBehavior)

            it.putParcelable("", requirementData)
        }
    }

    /**
     * Adds the PIN pad's configuration and the behaviour flag under the plain keys the PIN pad reads
     * (the argument fillers' keys); the locale settings hold nothing it reads.
     */
    fun addCallsignData(configuration: PinPadConfiguration, shouldRecordBehavior: Boolean, locale: LocaleSettings) {
        val arguments = arguments ?: Bundle()
        arguments.putBundle(CALLSIGN_DATA_KEY, Bundle().apply {
            putParcelable(PIN_CONFIGURATION_KEY, configuration)
            putBoolean(BEHAVIOR_RECORDING_ENABLED, shouldRecordBehavior)
        })
        setArguments(arguments)
    }

    /**
     * Complete the external auth flow with success
     * @param response The response to send back; must not be null
     */
    @PublicApi
    fun completeSuccessfulAuthentication(response: String?) {
        completeWithResult(
            RequirementResultType.COMPLETED_UNKNOWN_OUTCOME,
            response!!,
            null
        )
    }

    fun completeSuccessfulAuthentication(response: String, additionalContext: Map<String, String?>?) {
        completeWithResult(
            RequirementResultType.COMPLETED_UNKNOWN_OUTCOME,
            response,
            additionalContext
        )
    }

    /**
     * Complete the external auth flow with a requirement result.
     * @param result RequirementResultType
     * @param response The response to send back
     */
    @PublicApi
    fun completeWithResult(result: RequirementResultType, response: String) {
        completeWithResult(
            result,
            response,
            null
        )
    }

    /**
     * Complete the external auth flow with a requirement result and additional context.
     * @param result RequirementResultType
     * @param response The response to send back
     * @param additionalContext Optional. A Map&lt;String, String> containing additional context data
     */
    @PublicApi
    fun completeWithResultAndContext(result: RequirementResultType, response: String, additionalContext: Map<String, String?>?) {
        completeWithResult(
            result,
            response,
            additionalContext
        )
    }

    /**
     * Complete the external auth flow with a requirement result.
     * @param result RequirementResultType
     * @param response The response to send back
     * @param additionalContext Optional. A Map&lt;String, String> containing additional context data
     */
    fun completeWithResult(result: RequirementResultType, response: String, additionalContext: Map<String, String?>? = null) {
        // Get the authenticator
        val externalAuthenticator = getExternalAuthenticator()

        // Send data back to authenticator
        if (result == RequirementResultType.COMPLETED_UNKNOWN_OUTCOME) {
            // Record the behavior and complete the authentication with the response, once saved
            sendBehavior(
                "${externalAuthenticator.identifier}",
                getMechanismType(),
                SourceUi.CUSTOM_UI
            ) {
                externalAuthenticator.complete(
                    externalAuthenticator.resultFactory.create(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME)
                        .withResponse(response)
                        .withAdditionalContext(additionalContext)
                        .build()
                )
            }
        } else {
            // Record behaviour of cancelled authentication
            behaviorTracker.authenticationCancelled()

            externalAuthenticator.complete(
                externalAuthenticator.resultFactory.create(result)
                    .withResponse(response)
                    .withAdditionalContext(additionalContext)
                    .build()
            )
        }
    }

    /**
     * Creates the behavior data collector matching the arguments of this fragment
     */
    private fun getBehaviorDataCollector(context: Context): DynamicDataCollector =
        arguments?.let {
            if (it.containsKey("")) {
                createBehaviorDataCollector(
                    context = context,
                    behaviorRecordingEnabled = isBehaviorRecordingEnabled(it)
                )
            } else {
                EmptyEventListener()
            }
        } ?: EmptyEventListener()

    /**
     * Starts data collection for the requirement data found in the arguments
     */
    override fun startCollectingData() {
        val args = arguments ?: return

        if (isInTestMode()) {
            // In test mode, we don't want to start data collection
            return
        }

        val rawData = getRequirementData(args)

        dataCollectorViewModel.startCollecting(
            rawData,
            requireActivity()
        )
    }

    /**
     * Initializes touch data recording for a specific view
     * @param view View to track touch data for
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initTouchDataRecording(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutListener(
                view,
                this
            )
        )
        view.setOnTouchListener { _, motionEvent ->
            behaviorTracker.recordTouch(motionEvent)
            // Do not consume the event so the view can still receive it
            false
        }
    }

    /**
     * Cancels any ongoing data collection, unless in test mode
     */
    private fun cancelDataCollectionIfPossible() {
        if (arguments == null) {
            return
        }

        if (isInTestMode()) {
            // In test mode, we don't want to cancel data collection
            return
        }

        val rawData = getRequirementData()

        rawData?.let {
            dataCollectorViewModel.cancel(it)
        }
    }

    /**
     * Returns the [RequirementData] of the callsign bundle, or null if there is none
     */
    private fun getRequirementData(): RequirementData? {
        val callsignBundle = requireArguments().getBundle(
            ""
        )
        debugAssertNotNull(callsignBundle)
        return callsignBundle?.getParcelable(
            ""
        )
    }

    /**
     * Returns a [RequirementData] from the callsign bundle, or else from the arguments themselves, or null if neither has one
     */
    private fun getRequirementData(arguments: Bundle): RequirementData? {
        val fromCallsignBundle = if (arguments.containsKey("")) {
            arguments.getBundle("")?.getParcelable<RequirementData>("")
        } else {
            null
        }
        return fromCallsignBundle ?: if (arguments.containsKey("")) {
            arguments.getParcelable("")
        } else {
            null
        }
    }

    /**
     * Returns the [AuthUiData] stored in the callsign bundle
     */
    fun getAuthUiData(): AuthUiData {
        val callsignBundle = requireArguments().getBundle(
            ""
        )
        debugAssertNotNull(callsignBundle)
        val authUiData = callsignBundle?.getParcelable<AuthUiData>(
            ""
        )
        debugAssertNotNull(authUiData)
        return authUiData!!
    }

    /**
     * Returns the [ExternalAuthMetadata] stored in the callsign bundle
     */
    fun getAuthMetadata(): ExternalAuthMetadata {
        val callsignBundle = requireArguments().getBundle(
            ""
        )
        debugAssertNotNull(callsignBundle)
        val authMetadata = callsignBundle?.getParcelable<ExternalAuthMetadata>(
            ""
        )
        debugAssertNotNull(authMetadata)
        return authMetadata!!
    }

    /**
     * Returns the [GenericChallengeData] stored in the callsign bundle
     */
    fun getChallengeData(): GenericChallengeData {
        val callsignBundle = requireArguments().getBundle(
            ""
        )
        debugAssertNotNull(callsignBundle)
        val challengeData = callsignBundle?.getParcelable<GenericChallengeData>(
            ""
        )
        debugAssertNotNull(challengeData)
        return challengeData!!
    }

    /**
     * Whether the fragment is in test mode
     * @return True if in test mode, false otherwise
     */
    fun isInTestMode(): Boolean {
        val args = arguments ?: return false
        return args.getBoolean("", false)
    }

    /**
     * Gets the mechanism type for the authentication
     * @return MechanismType
     */
    private fun getMechanismType(): MechanismType {
        val mechanism = (
            arguments?.let { args ->
                if (args.containsKey("")) {
                    args.getBundle("")?.getString(
                        ""
                    )
                } else {
                    null
                }
            } ?: arguments?.let { args ->
                if (args.containsKey("")) {
                    args.getString("")
                } else {
                    null
                }
            } ?: MechanismType.MANAGED_EXTERNAL.name
            )
        return MechanismType.valueOf(mechanism)
    }

    /**
     * Gets the name of the mechanism type of the auth requirement data
     * @param authRequirementData AuthRequirementData
     * @return The mechanism type name, [MechanismType.MANAGED_EXTERNAL] if none is set
     */
    internal fun mechanismType(authRequirementData: AuthenticatorRequirementData): String {
        return (authRequirementData.mechanismType ?: MechanismType.MANAGED_EXTERNAL).name
    }

    /**
     * Gets the external authenticator associated with this fragment
     * @return ExternalAuthenticator The authenticator
     */
    private fun getExternalAuthenticator(): ExternalAuthenticator {
        val activeAuthenticator = mDefaultUiPresenter.getActiveAuthenticator()
        
        if (activeAuthenticator is ExternalAuthenticator) {
            return activeAuthenticator
        }
        
        // Record behaviour of cancelled authentication
        behaviorTracker.authenticationCancelled()
        throw IllegalStateException("")
    }

    // region Convenience
    
    /**
     * Gets the callsign bundle from arguments, or creates a new one if it doesn't exist
     * @param arguments Bundle containing the arguments
     * @return A callsign bundle, never null
     */
    private fun getCallsignBundle(arguments: Bundle): Bundle {
        return arguments.getBundle("") ?: Bundle()
    }
    
    /**
     * Gets the auth requirement data from the requirement data
     * @param requirementData RequirementData containing the requirement data
     * @return AuthRequirementData The auth requirement data
     */
    private fun getAuthRequirementData(requirementData: RequirementData): AuthenticatorRequirementData {
        return requirementData.authenticatorRequirementData ?: throw IllegalStateException("")
    }
    
    /**
     * Adds data to the callsign bundle
     * @param addAdditionalData Function that adds additional data to the callsign bundle
     */
    private fun addToCallsignBundle(
        addAdditionalData: (Bundle) -> Unit
    ) {
        val arguments = arguments ?: Bundle()
        val callsignBundle = getCallsignBundle(arguments)
        addAdditionalData(callsignBundle)
        arguments.putBundle("", callsignBundle)
        setArguments(arguments)
    }

    /**
     * Creates a behavior data collector based on the provided parameters
     * @param context Context to use for creating the data collector
     * @param behaviorRecordingEnabled Whether behavior recording is enabled
     * @return A BehaviorDataCollector
     */
    private fun createBehaviorDataCollector(
        context: Context,
        behaviorRecordingEnabled: Boolean
    ): DynamicDataCollector {
        return if (behaviorRecordingEnabled) {
            DefaultBehaviorDataCollector(context)
        } else {
            EmptyEventListener()
        }
    }

    /**
     * Checks if behavior recording is enabled based on the arguments
     * @param arguments Bundle containing the arguments
     * @return True if behavior recording is enabled, false otherwise
     */
    private fun isBehaviorRecordingEnabled(arguments: Bundle?): Boolean {
        val callsignBundle = arguments?.getBundle("") ?: return false
        return callsignBundle.getBoolean("")
    }

    // endregion
}
