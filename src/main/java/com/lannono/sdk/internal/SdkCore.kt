/*
 * SdkCore is a process-wide singleton that keeps references to the SDK's services and builds
 * RxJava Completables and Singles for activation, registration clearing, consent, profile loading
 * and error wrapping. The static dispatch takes an argument array whose first element is the core,
 * and picks a case from three integers; many instance methods send their work through it. Methods
 * read their service fields with `!!` or as lateinit, so each path needs those fields set before
 * it runs. The companion counters flowCounter and flowState are shared by all these calls and
 * change on most of them.
 */
package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.KeyEvent
import android.view.View
import com.lannono.arocontroller.model.RequirementMode
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType
import com.lannono.datacollector.CollectionDetails
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignSdkState
import com.lannono.sdk.activation.Profile
import com.lannono.sdk.authentication.domain.model.RequestDetails
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleObserver
import com.lannono.sdk.common.domain.bus.AccountActivatedEvent
import io.reactivex.subjects.CompletableSubject
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.CompletableSource
import io.reactivex.Completable

open class SdkCore : wd.PlatformComponent {

    class Holder {
        companion object {
            /**
             * The singleton holds a Context field, so keeping it in a static raises the
             * StaticFieldLeak lint, which this annotation silences; the context then lives as long
             * as the process.
             */
            @SuppressLint("StaticFieldLeak")
            @JvmField
            val instance = SdkCore()

            @JvmStatic
            fun getInstance(): SdkCore = instance
        }
    }

    /**
     * None of these nullable references is assigned in this class's shown code. Paths that use
     * `!!` throw NullPointerException while the field is null, and isNotInitialised checks eight
     * of them.
     */
    private var context: Context? = null
    private var transactionManager: TransactionApi? = null
    private var openIdHandler: OpenIdTransactionClient? = null
    private var authenticationManager: AuthenticationCoordinator? = null
    private var enrolmentManager: SdkActivator? = null
    private var profileRepository: ProfileRepository? = null
    private var pollingManager: PendingRequestService? = null
    private var passcodeManager: PinStore? = null
    private var deviceInfoProvider: DeviceInfo? = null
    private var requestDataProvider: RequestDataList? = null
    private var uiManager: UiPresenter? = null
    private var deregistrationManager: DeregistrationManager? = null
    private var notificationHelper: NotificationManagerCompat? = null
    private var apiClientProvider: ApiFactory? = null
    private var identifierStore: IdentifierStore? = null
    private var connectionMonitor: ConnectionMonitor? = null
    private var apiClient: DeliveryMode? = null
    private var psd2Requirement: Psd2Requirement? = null
    private var configurationManager: ConfigurationProvider? = null
    private var requirementsEvaluator: RequirementsEvaluator? = null
    private var listenerRegistry: ListenerRegistry<*>? = null
    private var dataCollectionManager: DataCollectionManager? = null
    private var sdkStateHolder: SdkStateHolder? = null
    /**
     * Taken from SdkLogger's shared instance when the core is constructed, so every core logs
     * through the same object.
     */
    private val eventTracker: SdkLogger = SdkLogger.getInstance()
    /**
     * Reading any of these lateinit fields before assignment throws
     * UninitializedPropertyAccessException; isReady, clearRegistration and loadProfile all read
     * deviceRegistry.
     */
    private lateinit var pinManager: PinStore
    private lateinit var deviceRegistry: DeviceRegistry
    private lateinit var keyManager: KeyManager
    private lateinit var pollingService: PendingRequestService
    /**
     * Built eagerly with the core, so case 20 of dispatch can read it without a null check.
     */
    private val challengeHandler: ChallengeHandler = ChallengeHandler()
    private lateinit var appLifecycleTracker: LifecycleObserver

    companion object {
        private val decodeTable: ByteArray? = null
        private val decodeOffset: Int
        private var keyChar0: Char = '\u0000'
        private var tableOffset: Int = 0
        private var keyChar1: Char = '\u0000'
        private var tableEnabled: Boolean = false
        private var charTable: CharArray? = null
        private var keysEnabled: Boolean = false
        private var keyChar2: Char = '\u0000'
        private var keyChar3: Char = '\u0000'
        private var decodeCounter: Int = 0
        private var decodeState: Int = 0

        // Flow counters consulted by the opaque branch checks.
        private var flowCounter: Int = 0
        /**
         * Set to 1 in init. Most updates set one counter to the other plus a constant, modulo 128,
         * so both stay within 0..127.
         */
        private var flowState: Int = 0

        /**
         * Runs once, when the companion is first loaded and before any dispatch or getInstance
         * call.
         */
        init {
            decodeOffset = 0
            initDecodeTable()
            decodeCounter = 0
            decodeState = 1
            flowCounter = 0
            flowState = 1
            initCipherKeys()
            android.os.Process.getElapsedCpuTime()
            android.os.Process.getElapsedCpuTime()
            View.MeasureSpec.makeMeasureSpec(0, 0)
            // flowState is 1 here, so step is 114 and flowCounter becomes 114. Because 114 is
            // even, the throw below is not taken.
            val step = flowState + 113
            flowCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        // Routes packed arguments to the handler selected by the key pair.
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
            // The selector mixes first, second and hash with AND, OR and NOT terms, so the case
            // depends on all three. Callers in this file pass System.identityHashCode of the core
            // as hash.
            val notFirst = first.inv()
            val notHash = hash.inv()
            val notSecond = second.inv()
            val firstOrNotHash = first or notHash
            var result: Any? = null
            // Starts at 0 and becomes 1 only in cases 16 and 19, when the API client already has a
            // service factory.
            var clientReady = 0
            // Keys that match no numbered case fall to the else branch, which returns null rather
            // than throwing. Cases 1, 2, 4, 5, 6, 8, 9, 10, 13, 15, 17 and 18 throw
            // UnsupportedOperationException through unhandled.
            when (first * 905 + second * -903 +
                    ((notFirst or hash).inv() or (notHash or second).inv()) * -1808 +
                    ((firstOrNotHash or second).inv() or (notFirst or notSecond or hash).inv()) * 904 +
                    (firstOrNotHash.inv() or ((second or notFirst).inv() or (hash or notSecond).inv())) * 904) {
                1 -> result = handleCase1(args)
                2 -> result = handleCase2(args)
                // Case 3 takes (core, CollectionDetails) and builds a local COLLECT requirement
                // for the stored identifier. It then evaluates that requirement and returns a
                // CompletableSubject.
                3 -> {
                    val core = args[0] as SdkCore
                    val details = args[1] as CollectionDetails?
                    val identifierStore = core.identifierStore!!
                    // Reads the same storage key that prepareActivation writes the user name to,
                    // so collections report for the last activated user.
                    val identifier = identifierStore.storage.getValue(identifierStore.key)
                    val collectionManager = core.dataCollectionManager!!
                    val subject = CompletableSubject.create()
                    val requestBuilder = collectionManager.requestBuilder
                    // The source is marked as a REQUIREMENT combination in LOCAL mode, carrying
                    // request data, collect items and options built from the same details.
                    val source = ContextSource()
                    source.setCombinationType(RequirementsCombinationType.REQUIREMENT)
                    source.setMetadata(CollectionRequestBuilder.createRequestData(identifier, details))
                    val data = AuthUiData()
                    data.setType(RequirementType.COLLECT)
                    data.setCollector(CollectionRequestBuilder.createCollectItems(details))
                    source.setRequirement(data)
                    source.setRequirementId(CollectionRequestBuilder.createOptions())
                    source.setMode(RequirementMode.LOCAL)
                    val combinationResult: RequirementsCombinationResult = CollectionRequestBuilder.combine(source)
                    // Kotlin's assert throws only when JVM assertions are enabled; otherwise this
                    // check is skipped.
                    assert(combinationResult.requirementsCombination != null)
                    val uiPresenter: UiPresenter = collectionManager.uiPresenter
                    val evaluator = collectionManager.requirementsEvaluator
                    val combinationId = combinationResult.requirementsCombination.requirementId
                    // Only the callback is given the subject. Nothing else in this file completes
                    // it, so the returned subject finishes only through CollectionCallback.
                    val callback = CollectionCallback(uiPresenter, subject, evaluator, combinationId)
                    collectionManager.requirementsEvaluator.controller.evaluate(combinationResult, callback)
                    flowCounter = (flowState + 117) % 128
                    result = subject
                }
                4 -> result = handleCase4(args)
                5 -> result = handleCase5(args)
                6 -> result = handleCase6(args)
                7 -> result = createErrorSingle(args)
                8 -> result = handleCase8(args)
                9 -> result = handleCase9(args)
                10 -> result = handleCase10(args)
                // Case 11 repacks (core, value) and dispatches again with the same key pair that
                // forwardValue, submitValue and applyValue use. It leaves result null.
                11 -> {
                    val forwarded = arrayOfNulls<Any>(2)
                    val core = args[0] as SdkCore
                    forwarded[0] = core
                    forwarded[1] = args[1] as String?
                    flowState = (flowCounter + 65) % 128
                    dispatch(forwarded, -1834901369, 1834901378, System.identityHashCode(core))
                    flowCounter = (flowState + 3) % 128
                }
                // Cases 12 and 14 turn (core, throwable) into (core, REQUEST_ERROR, throwable) and
                // dispatch with the key pair the request-error helpers use. The Single that comes
                // back is returned. The two cases differ only in their counter constants.
                12 -> {
                    val forwarded = arrayOfNulls<Any>(3)
                    val core = args[0] as SdkCore
                    forwarded[0] = core
                    val throwable = args[1] as Throwable?
                    flowState = (flowCounter + 71) % 128
                    forwarded[1] = CallsignError.REQUEST_ERROR
                    forwarded[2] = throwable
                    result = dispatch(forwarded, -1084535608, 1084535615, System.identityHashCode(core)) as Single<*>?
                    flowState = (flowCounter + 69) % 128
                }
                13 -> result = handleCase13(args)
                14 -> {
                    val forwarded = arrayOfNulls<Any>(3)
                    val core = args[0] as SdkCore
                    forwarded[0] = core
                    val throwable = args[1] as Throwable?
                    flowState = (flowCounter + 59) % 128
                    forwarded[1] = CallsignError.REQUEST_ERROR
                    forwarded[2] = throwable
                    result = dispatch(forwarded, -1084535608, 1084535615, System.identityHashCode(core)) as Single<*>?
                    flowState = (flowCounter + 91) % 128
                }
                15 -> result = handleCase15(args)
                // Case 16 takes (core, value) and sends a profile request through a SubscriberApi
                // built from the API client's service factory.
                16 -> {
                    val core = args[0] as SdkCore
                    val value = args[1] as String?
                    val provider = core.apiClientProvider!!
                    val apiClient = provider.getAuthenticatorId
                    if (apiClient.serviceFactory != null) {
                        clientReady = 1
                    }
                    val appInfo: ApplicationInfo? = AppInfoHolder.applicationInfo
                    // Debuggable or unknown builds require an initialised API client.
                    if (appInfo == null || (appInfo.flags and 2) != 0) {
                        if (clientReady == 0) {
                            throw AssertionError("ApiClient is not initialised. Call initialise first.")
                        }
                    }
                    val profileApi = apiClient.serviceFactory!!.create(SubscriberApi::class.java)
                    val monitor = provider.getLocation
                    result = ProfileRequest(profileApi, monitor).send(value)
                }
                17 -> result = handleCase17(args)
                18 -> result = handleCase18(args)
                // Case 19 takes (core, timestamp, count, value) and fetches activity through an
                // ActivityFeedApi. It applies the same readiness check as case 16.
                19 -> {
                    val core = args[0] as SdkCore
                    val timestamp = args[1] as Long?
                    val count = args[2] as Int?
                    val value = args[3] as String?
                    val provider = core.apiClientProvider!!
                    val apiClient = provider.getAuthenticatorId
                    if (apiClient.serviceFactory != null) {
                        clientReady = 1
                    }
                    val appInfo: ApplicationInfo? = AppInfoHolder.applicationInfo
                    // Debuggable or unknown builds require an initialised API client.
                    if (appInfo == null || (appInfo.flags and 2) != 0) {
                        if (clientReady == 0) {
                            throw AssertionError("ApiClient is not initialised. Call initialise first.")
                        }
                    }
                    val transactionApi = apiClient.serviceFactory!!.create(ActivityFeedApi::class.java)
                    val monitor = provider.getLocation
                    // The arguments are reordered here: value comes first, then timestamp and
                    // count.
                    result = ActivityFeedRepository(transactionApi, monitor).fetchActivity(value, timestamp, count)
                }
                // Case 20 returns a Boolean that is true only when the throwable is a
                // pinIsSameAsStoredPin. A null throwable fails the `is` test and gives false.
                20 -> {
                    val core = args[0] as SdkCore
                    val throwable = args[1] as Throwable?
                    flowState = (flowCounter + 115) % 128
                    val samePin = throwable is pinIsSameAsStoredPin
                    if (samePin) {
                        val challengeHandler = core.challengeHandler
                        KeyEvent.getDeadChar(0, 0)
                        flowCounter = (flowState + 87) % 128
                    }
                    result = samePin
                }
                else -> {
                    val core = args[0] as SdkCore
                    val step = flowCounter + 111
                    flowState = step % 128
                    val parity = step % 2
                    core.connectionMonitor!!.setActive(true)
                }
            }
            return result
        }

        // The decoder's tables are not in the first commit: they start empty, as in the SDK's other decoders.
        private fun initDecodeTable() {
            charTable = CharArray(0)
            tableOffset = 0
            tableEnabled = false
        }

        private fun initCipherKeys() {
            keysEnabled = false
        }

        // The handlers of these cases are not in the first commit, and no caller in the SDK sends their keys.
        private fun handleCase1(args: Array<Any?>): Any? = unhandled(1)
        private fun handleCase2(args: Array<Any?>): Any? = unhandled(2)
        private fun handleCase4(args: Array<Any?>): Any? = unhandled(4)
        private fun handleCase5(args: Array<Any?>): Any? = unhandled(5)
        private fun handleCase6(args: Array<Any?>): Any? = unhandled(6)
        private fun handleCase8(args: Array<Any?>): Any? = unhandled(8)
        private fun handleCase9(args: Array<Any?>): Any? = unhandled(9)
        private fun handleCase10(args: Array<Any?>): Any? = unhandled(10)
        private fun handleCase13(args: Array<Any?>): Any? = unhandled(13)
        private fun handleCase15(args: Array<Any?>): Any? = unhandled(15)
        private fun handleCase17(args: Array<Any?>): Any? = unhandled(17)
        private fun handleCase18(args: Array<Any?>): Any? = unhandled(18)

        /**
         * Returning Nothing means none of the unhandled cases ever yields a value; dispatching to
         * them always throws, with the case number in the message.
         */
        private fun unhandled(case: Int): Nothing =
            throw UnsupportedOperationException("SdkCore.dispatch: case $case has no handler")

        /** Case 7: (core, error, cause) becomes a Single that fails with an SdkException of that error. */
        private fun createErrorSingle(args: Array<Any?>): Single<Any> {
            // args[1] must be a non-null CallsignError or the cast throws. A null cause gives an
            // SdkException with a null message and no cause.
            val cause = args[2] as Throwable?
            return Single.error(SdkException(args[1] as CallsignError, cause?.message, cause))
        }

        /** The SDK's shared products by the sum of the key pair: 3 is the event bus, 13 the native crypto. */
        @JvmStatic
        fun invoke(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? = when (first + second) {
            3 -> ServiceLocator.getInstance().sessionRegistry
            13 -> ServiceLocator.createCryptoEngine()
            else -> throw IllegalArgumentException("No product for key " + (first + second))
        }

        /**
         * Forwards all four arguments to invoke unchanged, so it returns the same products for the
         * same key sums.
         */
        @JvmStatic
        fun cipherOf(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? = invoke(args, first, second, hash)

        /** Where the SDK's work and its results run. */
        @JvmStatic
        fun getSchedulers(): SchedulerProvider = ServiceLocator.setX()

        /**
         * Delegates to Holder, so Kotlin and Java callers get the same object as Holder.instance;
         * each call also advances flowCounter.
         */
        @JvmStatic
        fun getInstance(): SdkCore {
            val step = flowState + 125
            flowCounter = step % 128
            if (step % 2 != 0) {
                Holder.getInstance()
                throw NullPointerException()
            }
            val instance = Holder.getInstance()
            val nextStep = flowState + 31
            flowCounter = nextStep % 128
            if (nextStep % 2 != 0) {
                throw NullPointerException()
            }
            return instance
        }
    }

    /**
     * Wraps e as a REQUEST_ERROR by dispatching the (core, error, cause) array and returns the
     * resulting Single for use in onErrorResumeNext.
     */
    private fun mapToRequestError(e: Throwable): SingleSource<*>? {
        val step = flowState + 85
        flowCounter = step % 128
        if (step % 2 != 0) {
            val single = dispatch(arrayOf<Any?>(this, CallsignError.REQUEST_ERROR, e), -1084535608, 1084535615,
                System.identityHashCode(this)) as Single<*>?
            throw NullPointerException()
        }
        val single = dispatch(arrayOf<Any?>(this, CallsignError.REQUEST_ERROR, e), -1084535608, 1084535615,
            System.identityHashCode(this)) as Single<*>?
        val nextStep = flowCounter + 29
        flowState = nextStep % 128
        if (nextStep % 2 == 0) {
            val trap = 46 / 0
        }
        return single
    }

    /**
     * Returns deviceRegistry.clear(0) as it is. recoverActivation chains it before re-raising the
     * activation error.
     */
    private fun clearRegistration(): CompletableSource {
        flowCounter = (flowState + 85) % 128
        val completable: Completable = deviceRegistry.clear(0)
        flowCounter = (flowState + 15) % 128
        return completable
    }

    /**
     * Steps run in this order: the user name is stored, the profile is activated and its element
     * dropped, then AccountActivatedEvent is posted on completion. For example, an IOException
     * from activate first clears the registration and is re-raised, then mapActivationError turns
     * it into ACCOUNT_ACTIVATION_ERROR. If the clearing itself fails, its error replaces the
     * original.
     */
    private fun activate(profile: Profile, code: String, details: RequestDetails): CompletableSource {
        flowCounter = (flowState + 63) % 128
        val core = this
        // `profileRepository!!` is evaluated when activate is called, not on subscription, so a
        // null repository throws at once.
        val completable: Completable = prepareActivation(profile.userName, code)
            .andThen(profileRepository!!.activate(profile, details).ignoreElement())
            .doOnComplete { core.onActivationCompleted(code) }
            .onErrorResumeNext { e -> core.recoverActivation(e) }
            .onErrorResumeNext { e -> core.mapActivationError(e) }
        flowCounter = (flowState + 55) % 128
        return completable
    }

    /**
     * Same wrapping as mapToRequestError: the (core, REQUEST_ERROR, e) array goes through dispatch
     * and the Single is returned.
     */
    private fun wrapRequestError(e: Throwable): SingleSource<*>? {
        flowCounter = (flowState + 71) % 128
        val single = dispatch(arrayOf<Any?>(this, CallsignError.REQUEST_ERROR, e), -1084535608, 1084535615,
            System.identityHashCode(this)) as Single<*>?
        flowCounter = (flowState + 55) % 128
        return single
    }

    /**
     * Returns true only when the device is registered, the state holder has a configuration and
     * the state is not INITIALIZATION_REQUIRED. A registered device with a null state holder
     * throws from `!!`.
     */
    private fun isReady(): Boolean {
        val step = flowCounter + 37
        flowState = step % 128
        if (step % 2 == 0) {
            deviceRegistry.isRegistered()
            throw NullPointerException()
        }
        if (deviceRegistry.isRegistered()) {
            val stateHolder = this.sdkStateHolder!!
            if (stateHolder.configuration != null) {
                val nextStep = flowState + 35
                flowCounter = nextStep % 128
                if (nextStep % 2 != 0) {
                    val currentState = stateHolder.state
                    val requiredState = CallsignSdkState.INITIALIZATION_REQUIRED
                    throw NullPointerException()
                }
                if (stateHolder.state != CallsignSdkState.INITIALIZATION_REQUIRED) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns false only when all eight fields checked below are non-null. identifierStore and
     * apiClientProvider are not part of this check.
     */
    private fun isNotInitialised(): Boolean {
        var step = (flowState + 99) % 128
        flowCounter = step
        if (context != null && psd2Requirement != null && requirementsEvaluator != null
            && sdkStateHolder != null && authenticationManager != null) {
            step += 69
            flowState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            if (deviceInfoProvider != null && requestDataProvider != null && configurationManager != null) {
                return false
            }
        }
        return true
    }

    /**
     * Unlike the other error helpers, this sends only (core, e), with a different key pair, and
     * casts the result to SingleSource.
     */
    private fun routeRequestError(e: Throwable): SingleSource<*>? {
        return dispatch(arrayOf<Any?>(this, e), 1321000607, -1321000593, System.identityHashCode(this)) as SingleSource<*>?
    }

    /**
     * Builds the REQUEST_ERROR Completable directly through completableError, without going
     * through dispatch.
     */
    private fun failWithRequestError(e: Throwable): CompletableSource {
        flowState = (flowCounter + 39) % 128
        val completable: Completable = completableError(CallsignError.REQUEST_ERROR, e)
        flowState = (flowCounter + 83) % 128
        return completable
    }

    /**
     * Returns the manager's Completable for id; a null deregistrationManager throws from `!!`
     * before anything is returned.
     */
    private fun deregister(id: String): CompletableSource {
        val step = flowCounter + 81
        flowState = step % 128
        val parity = step % 2
        val manager = this.deregistrationManager!!
        if (parity == 0) {
            manager.deregister(id)
            throw NullPointerException()
        }
        val completable: Completable = manager.deregister(id)
        flowCounter = (flowState + 39) % 128
        return completable
    }

    /**
     * Wraps e as a REQUEST_ERROR Single through dispatch, like mapToRequestError.
     */
    private fun handleRequestError(e: Throwable): SingleSource<*>? {
        flowState = (flowCounter + 17) % 128
        val single = dispatch(arrayOf<Any?>(this, CallsignError.REQUEST_ERROR, e), -1084535608, 1084535615,
            System.identityHashCode(this)) as Single<*>?
        val step = flowCounter + 101
        flowState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return single
    }

    /**
     * Both branches dispatch the same (core, REQUEST_ERROR, e) array, so the Single they produce
     * is the same.
     */
    private fun convertRequestError(e: Throwable): SingleSource<*>? {
        val step = flowState + 57
        flowCounter = step % 128
        val single: Single<*>?
        if (step % 2 != 0) {
            single = dispatch(arrayOf<Any?>(this, CallsignError.REQUEST_ERROR, e), -1084535608, 1084535615,
                System.identityHashCode(this)) as Single<*>?
            val trap = 62 / 0
        } else {
            single = dispatch(arrayOf<Any?>(this, CallsignError.REQUEST_ERROR, e), -1084535608, 1084535615,
                System.identityHashCode(this)) as Single<*>?
        }
        val nextStep = flowCounter + 53
        flowState = nextStep % 128
        if (nextStep % 2 == 0) {
            throw NullPointerException()
        }
        return single
    }

    /**
     * Produces the same REQUEST_ERROR Completable as failWithRequestError.
     */
    private fun completeWithRequestError(e: Throwable): CompletableSource {
        val step = flowState + 29
        flowCounter = step % 128
        if (step % 2 != 0) {
            completableError(CallsignError.REQUEST_ERROR, e)
            throw NullPointerException()
        }
        return completableError(CallsignError.REQUEST_ERROR, e)
    }

    /**
     * Sends (core, value) with case 11's key pair and discards whatever dispatch returns.
     */
    private fun forwardValue(value: String) {
        flowCounter = (flowState + 33) % 128
        dispatch(arrayOf<Any?>(this, value), -1834901369, 1834901378, System.identityHashCode(this))
        flowCounter = (flowState + 37) % 128
    }

    /**
     * Identical dispatch to forwardValue; only the counter constants differ.
     */
    private fun submitValue(value: String) {
        flowCounter = (flowState + 75) % 128
        dispatch(arrayOf<Any?>(this, value), -1834901369, 1834901378, System.identityHashCode(this))
        flowCounter = (flowState + 45) % 128
    }

    /**
     * Applies the same readiness check as cases 16 and 19, then sends the consent request through
     * a ComplianceApi. Any error from the request is replaced by a REQUEST_ERROR SdkException.
     */
    private fun requestConsent(value: String): SingleSource<*> {
        val provider = this.apiClientProvider!!
        val apiClient = provider.getAuthenticatorId
        val clientReady = if (apiClient.serviceFactory != null) 1 else 0
        val appInfo: ApplicationInfo? = AppInfoHolder.applicationInfo
        // Debuggable or unknown builds require an initialised API client.
        if (appInfo == null || (appInfo.flags and 2) != 0) {
            if (clientReady == 0) {
                throw AssertionError("ApiClient is not initialised. Call initialise first.")
            }
        }
        val consentApi = apiClient.serviceFactory!!.create(ComplianceApi::class.java)
        val monitor = provider.getLocation
        val core = this
        return ConsentRequest(consentApi, monitor).send(value)
            .onErrorResumeNext { e: Throwable -> core.mapConsentError(e) }
    }

    /**
     * Loads the stored registration, restores the profile from it and maps the result. The bound
     * reference evaluates `profileRepository!!` at once, so a null repository throws here rather
     * than on subscription.
     */
    private fun loadProfile(): SingleSource<*> {
        val single = deviceRegistry.loadRegistration().flatMap(profileRepository!!::restore)
            .map(RegistrationMapper()::map)
        flowCounter = (flowState + 5) % 128
        return single
    }

    /**
     * Like completeWithRequestError, but tags the error as INITIALIZATION_ERROR.
     */
    private fun failWithInitializationError(e: Throwable): CompletableSource {
        val step = flowCounter + 53
        flowState = step % 128
        if (step % 2 == 0) {
            completableError(CallsignError.INITIALIZATION_ERROR, e)
            throw NullPointerException()
        }
        return completableError(CallsignError.INITIALIZATION_ERROR, e)
    }

    private fun applyValue(value: String) {
        flowState = (flowCounter + 107) % 128
        dispatch(arrayOf<Any?>(this, value), -1834901369, 1834901378, System.identityHashCode(this))
        flowCounter = (flowState + 63) % 128
    }

    /**
     * May return null, since authenticationManager is not assigned in this class's shown code.
     */
    fun getCoordinator(): AuthenticationCoordinator? = authenticationManager

    /** The SDK's process-wide store of the current challenge data. */
    fun getDataStore(): ChallengeDataStore = ChallengeDataStore.getInstance()

    /**
     * Keeps e both as the cause and as the message source; a throwable without a message gives an
     * SdkException with a null message.
     */
    private fun completableError(error: CallsignError, e: Throwable): Completable =
        Completable.error(SdkException(error, e.message, e))

    /** Keeps the profile's user as the identifier that the data collections report for. */
    private fun prepareActivation(userName: String?, code: String): Completable = Completable.fromAction {
        // Runs inside fromAction, so a null identifierStore becomes an error of the Completable on
        // subscription rather than a throw at call time. A null user name is stored as an empty
        // string.
        val store = identifierStore!!
        store.storage.setValue(store.key, userName.orEmpty())
    }

    /**
     * Posts to the session registry, the same object that invoke returns for key sum 3.
     */
    private fun onActivationCompleted(code: String) {
        ServiceLocator.getInstance().sessionRegistry.postEvent(AccountActivatedEvent())
    }

    /** A failed activation leaves no stored registration behind. */
    private fun recoverActivation(e: Throwable): CompletableSource =
        Completable.wrap(clearRegistration()).andThen(Completable.error(e))

    /**
     * An SdkException passes through unchanged, so a REQUEST_ERROR raised earlier keeps its code;
     * any other throwable becomes ACCOUNT_ACTIVATION_ERROR.
     */
    private fun mapActivationError(e: Throwable): CompletableSource =
        if (e is SdkException) Completable.error(e) else completableError(CallsignError.ACCOUNT_ACTIVATION_ERROR, e)

    /**
     * Every consent failure maps to REQUEST_ERROR, keeping the original throwable and its message.
     */
    private fun mapConsentError(e: Throwable): SingleSource<String> =
        Single.error(SdkException(CallsignError.REQUEST_ERROR, e.message, e))
}
