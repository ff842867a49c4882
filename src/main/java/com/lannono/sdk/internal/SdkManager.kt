/*
 * Serves as the process-wide entry point of the SDK: each public call returns an RxJava
 * Completable, Single or Observable that first runs a gate from sdkState and only then, through
 * defer, reaches a repository, an API client or the native crypto bridge. Collaborators are filled
 * in two stages: initialize(context) sets the local ones, and onInitialized, reached from
 * initializeWithConfiguration or from setUp's restore, builds the network-backed ones from one
 * Retrofit instance. Failures pass through mapError, which keeps a CallsignException and otherwise
 * reports and wraps the error with a CallsignError code. The companion holds shared counters, a
 * key-sum dispatch and the string decoders.
 */
package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import api.SdkApi
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.datacollector.AnonymousCollectionDetails
import com.lannono.datacollector.CollectionDetails
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignException
import com.lannono.sdk.activation.Profile
import com.lannono.sdk.activation.UsernameAvailability
import com.lannono.sdk.CallsignSdkState
import com.lannono.sdk.broadcaster.CallsignBroadcastReceiver
import com.lannono.sdk.authentication.ExternalAuthFragmentFactory
import com.lannono.arocontroller.model.policy.authentication.Authenticator
import com.lannono.arocontroller.model.policy.authentication.AuthenticatorStatus
import com.lannono.sdk.activityfeed.data.model.ActivityResponse
import com.lannono.sdk.authentication.ExternalAuthenticatorFactory
import com.lannono.sdk.authentication.domain.model.authenticator.BoundAuthenticator
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.Device
import com.lannono.sdk.authentication.domain.model.transactioncontext.device.UserDevices
import com.lannono.sdk.authentication.PendingRequest
import com.lannono.sdk.authentication.domain.model.RequestDetails
import com.lannono.sdk.authentication.domain.model.TransactionRequest
import com.lannono.sdk.authentication.domain.model.openid.OpenIdRequestDetails
import com.lannono.sdk.authentication.domain.model.openid.OpenIdResult
import com.lannono.sdk.authentication.ui.common.view.CustomErrorDialogFragment
import com.lannono.sdk.common.data.network.model.TransactionResult
import com.lannono.sdk.common.domain.error.CallsignErrorDetails
import com.lannono.sdk.initialization.CallsignSdkNotInitializedException
import com.lannono.sdk.initialization.Configuration
import kotlinx.coroutines.rx2.rxSingle
import java.lang.reflect.Method
import java.util.Arrays
import requests.RequestProcessor
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Implements both SdkApi and RequestProcessor, so the deprecated overrides and the newer overloads
 * below share the same gates and error mapping; getInstance hands out the single instance created
 * in Holder.
 */
open class SdkManager : SdkApi, RequestProcessor {
    /**
     * Holds the application context rather than the one passed to initialize, so the long-lived
     * singleton does not keep an Activity alive.
     */
    private lateinit var context: Context
    /**
     * Supplies the Completable gates (checkReady, checkInitialized, checkConfigured,
     * checkActivated, checkNotActivated) placed ahead of the deferred work; it is set in
     * initialize, which is why isNotInitialized tests the lateinit before touching it.
     */
    private lateinit var sdkState: SdkStateValidator
    /**
     * Set only in onInitialized; isSetUp treats its presence as proof that the network-backed
     * collaborators exist, and processRequest runs setUp when it is absent.
     */
    private lateinit var requestRepository: PendingRequestService
    private lateinit var errorReporter: ErrorReporter
    private lateinit var settingsProvider: SettingsStore
    private lateinit var featureConfig: FeatureConfig
    private lateinit var psd2Requirement: Psd2Requirement
    /**
     * Built at construction, so authenticators can be registered before initialize; the factory
     * overload replaces its single authenticatorFactory slot.
     */
    private val authenticatorRegistry: AuthenticatorRegistry = AuthenticatorRegistry()
    /** The external authenticators' handlers by scheme: the registry holds them only weakly. */
    private val externalAuthenticators = HashMap<String, ExternalAuthRequirementHandler>()
    /**
     * Retrofit client for the authenticator list, created in onInitialized.
     */
    private lateinit var authenticatorService: AuthenticatorApi
    private lateinit var metricsCollector: EventReporter
    private val fragmentSpecFactory: ServiceLocator = ServiceLocator.getInstance()
    private lateinit var sessionController: SessionManager
    private val uiController: SdkComponentProvider = SdkComponentProvider.getInstance()
    private lateinit var sdkController: EventLogger
    private lateinit var dataCollector: ServiceLocator
    /**
     * Set in onInitialized; initiateOpenIdRequest runs its suspending fetch on this provider's
     * dispatcher through rxSingle.
     */
    private lateinit var priority: OpenIdResultProvider
    /**
     * Built in onInitialized from the components' API factory and token store;
     * setPushNotificationToken calls prepare on it before updateToken.
     */
    private lateinit var pushTokenRegistry: PushTokenRegistry
    private lateinit var authIdProvider: DeviceIdSource
    private lateinit var receiveContent: SubscriberApi
    private lateinit var deliveryMode: DeliveryMode
    private lateinit var requestData: RequestDataList
    private lateinit var statusBarBackground: ProfileIdSettings
    private lateinit var retryPolicy: SchedulerProvider
    /**
     * The same SessionCache object as propertyName, because initialize assigns one to the other,
     * so clearAllData clearing propertyName empties this one too.
     */
    private lateinit var cacheQuality: SessionCache
    private lateinit var errorDialogHolder: ErrorDialogHolder
    private lateinit var touchDelegate: TouchRecorder
    /**
     * Set to uiController in initialize, so both names reach the same SdkComponentProvider
     * singleton.
     */
    private lateinit var loadingIndicator: SdkComponentProvider
    private lateinit var validator: InputValidator
    private lateinit var logger: SdkLogger
    private lateinit var tracker: EventReporter
    private lateinit var propertyName: SessionCache

    /**
     * Creates the instance eagerly when Holder is first loaded; the companion's getInstance reads
     * it from here. The lint suppression covers the static reference, which only ever receives the
     * application context.
     */
    object Holder {
        @SuppressLint("StaticFieldLeak")
        private val instance = SdkManager()

        @JvmStatic
        fun getInstance(): SdkManager = instance
    }

    /**
     * Requires a ready SDK, then loads this device subscriber's pending requests; defer keeps
     * subscriberId and requestRepository from being read until the gate has passed, so a missing
     * subscriber becomes an error signal instead of an exception at call time.
     */
    override fun fetchPendingRequests(): Single<List<PendingRequest>> {
        // Advances the shared counters modulo 128, e.g. flowCounterA at 100 gives flowCounterB =
        // (100 + 29) % 128 = 1; the returned Single does not depend on them.
        flowCounterB = (flowCounterA + 29) % 128
        val result: Single<List<PendingRequest>> = sdkState.checkReady().andThen(Single.defer { loadPendingRequests() })
            .onErrorResumeNext { e: Throwable -> onPendingRequestsError(e) }
        val i = flowCounterA + 65
        flowCounterB = i % 128
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Delegates to the two-argument form with no receiver class, so the result is false for a push
     * without a request id and otherwise follows processRequest.
     */
    override fun handlePushNotification(data: Map<String, String>): Single<Boolean> {
        flowCounterA = (flowCounterB + 11) % 128
        val result: Single<Boolean> = handlePushNotification(data, null)
        val i = flowCounterA + 83
        flowCounterB = i % 128
        if (i % 2 != 0) {
            62 / 0
        }
        return result
    }

    /**
     * Resolves the SDN through psd2Requirement, logs the resolved endpoint as event 3001 and
     * discards the value, completing once resolution succeeds; no sdkState gate runs first.
     */
    override fun initializeWithSdn(sdn: String): Completable {
        flowCounterA = (flowCounterB + 41) % 128
        val result = psd2Requirement.resolve(sdn).doOnSuccess { name -> onSdnResolved(name) }.ignoreElement()
        flowCounterB = (flowCounterA + 57) % 128
        return result
    }

    /**
     * Gates on readiness and submits the caller's request through submitAndTrack; any error, a
     * failed gate included, becomes a CallsignException with OPERATION_FAILED unless it already is
     * one.
     */
    @Deprecated("since 5.11.0")
    override fun initiateRequest(transactionRequest: TransactionRequest): Completable {
        flowCounterB = (flowCounterA + 93) % 128
        // doFinally is attached before andThen, so the loading indicator shown on subscription is
        // hidden when the readiness check ends rather than after startRequest; moving it to the
        // end of the chain would keep it up for the request as well.
        val result = sdkState.checkReady().doOnSubscribe { uiController.showLoadingIndicator() }.doFinally(uiController::hideLoadingIndicator)
            .andThen(Completable.defer { startRequest(transactionRequest) }).onErrorResumeNext { e -> onInitiateRequestError<Any>(e).ignoreElement() }
        flowCounterA = (flowCounterB + 73) % 128
        return result
    }

    /**
     * Requires an initialized and configured SDK, then binds the profile's user name through
     * authenticateWithDetails; the operation text is computed eagerly at call time, while the
     * binding itself waits in defer until the gates pass.
     */
    @Deprecated("since 5.11.0")
    override fun reactivateAccount(profile: Profile): Completable {
        flowCounterB = (flowCounterA + 93) % 128
        val i = (ViewConfiguration.getFadingEdgeLength() shr 16) + 127
        val out = arrayOfNulls<Any>(1)
        // decodeTable writes its result into out[0], which is cast to String and interned.
        decodeTable(i, null, null, "", out)
        val decodedValue = (out[0] as String).intern()
        // Copies the field into a local so both gates come from the same validator object captured
        // at call time.
        val sdkState = this.sdkState
        val checks = sdkState.checkInitialized().andThen(sdkState.checkConfigured())
        val result = checks.andThen(Completable.defer { performReactivation(profile, decodedValue) })
        flowCounterB = (flowCounterA + 41) % 128
        return result
    }

    /**
     * Follows the reactivateAccount flow but creates a new subscriber through performRegistration;
     * the operation text comes from decodeShifted, which copies its source into out[0].
     */
    @Deprecated("since 5.11.0")
    override fun registerAccount(profile: Profile): Completable {
        flowCounterA = (flowCounterB + 115) % 128
        val i = TextUtils.lastIndexOf("", '0', 0, 0) + 16
        val out = arrayOfNulls<Any>(1)
        decodeShifted("", i, out)
        val decodedValue = (out[0] as String).intern()
        val sdkState = this.sdkState
        val checks = sdkState.checkInitialized().andThen(sdkState.checkConfigured())
        val result = checks.andThen(Completable.defer { performRegistration(profile, decodedValue) })
        val i1 = flowCounterA + 65
        flowCounterB = i1 % 128
        if (i1 % 2 != 0) {
            30 / 0
        }
        return result
    }

    /**
     * Wraps the fragment factory in a handler tied to the default UI presenter and registers it
     * for MANAGED_EXTERNAL under the scheme; a second call with the same scheme replaces the map
     * entry.
     */
    @Deprecated("since 5.10.0")
    override fun registerExternalAuthenticator(scheme: String, factory: ExternalAuthFragmentFactory) {
        val uiController = this.uiController
        val authenticatorRegistry = this.authenticatorRegistry
        val handler = ExternalAuthRequirementHandler(uiController.createDefaultUiPresenter(), factory, scheme)
        externalAuthenticators[scheme] = handler
        uiController.registerAuthenticator(authenticatorRegistry, MechanismType.MANAGED_EXTERNAL, scheme, handler)
        flowCounterB = (flowCounterA + 87) % 128
    }

    /**
     * Turns the fragment into a spec of its class and current arguments through
     * ServiceLocator.createIndex and installs it as uiController's loading indicator; only the
     * class and the Bundle are taken from the instance, not the instance itself.
     */
    override fun setLoadingIndicator(fragment: Fragment) {
        val i = flowCounterB + 31
        flowCounterA = i % 128
        if (i % 2 != 0) {
            val uiController = this.uiController
            val fragmentClass = fragment.javaClass
            val arguments: Bundle? = fragment.arguments
            // ServiceLocator.initialize runs before createIndex here, unlike in the Class-based
            // overloads below.
            ServiceLocator.initialize()
            uiController.loadingIndicator = ServiceLocator.createIndex(fragmentClass, arguments)
            flowCounterB = (flowCounterA + 95) % 128
            return
        }
        val uiController = this.uiController
        val fragmentClass = fragment.javaClass
        val arguments: Bundle? = fragment.arguments
        ServiceLocator.initialize()
        uiController.loadingIndicator = ServiceLocator.createIndex(fragmentClass, arguments)
        throw NullPointerException()
    }

    /**
     * Returns the reporter set in initialize; read before that, the lateinit throws
     * UninitializedPropertyAccessException.
     */
    fun getErrorReporter(): ErrorReporter {
        flowCounterA = (flowCounterB + 51) % 128
        val i = flowCounterA
        val errorReporter = this.errorReporter
        val i1 = i + 3
        flowCounterB = i1 % 128
        if (i1 % 2 != 0) {
            throw NullPointerException()
        }
        return errorReporter
    }

    /**
     * Used by the push-token path: wraps the failure as PUSH_TOKEN_REGISTRATION_FAILED through
     * handleError, so it reaches the caller as an error Completable.
     */
    private fun pushRegistrationFailed(error: Throwable): CompletableSource {
        flowCounterA = (flowCounterB + 75) % 128
        val result = handleError(CallsignError.PUSH_TOKEN_REGISTRATION_FAILED, error)
        flowCounterA = (flowCounterB + 99) % 128
        return result
    }

    /**
     * Stores the configuration before starting, so getDiagnostics reports it while initialization
     * is still running or after it failed; on success onInitialized builds the network-backed
     * collaborators. initialize(context) must have run first, since stateHolder and
     * psd2Requirement are lateinit.
     */
    fun initializeWithConfiguration(configuration: Configuration): Completable {
        stateHolder.configuration = configuration
        return psd2Requirement.initialize(configuration)
            .doOnSuccess(this::onInitialized)
            .ignoreElement()
    }

    /**
     * When initialize or initialization has not happened, the failure is delivered through the
     * returned Single rather than thrown.
     */
    fun initiateOpenIdRequest(request: OpenIdRequestDetails): Single<OpenIdResult> {
        if (isNotInitialized()) {
            val os = arrayOfNulls<Any>(1)
            decryptString(TextUtils.lastIndexOf("", '0', 0, 0) + 128, null, null, "", os)
            return Single.error(CallsignSdkNotInitializedException((os[0] as String).intern()))
        }

        // An empty clientId throws IllegalArgumentException from this call itself, before any
        // Single exists, so an Rx onError handler never sees it.
        if (request.clientId.isEmpty()) {
            val os = arrayOfNulls<Any>(1)
            decryptString(127 - (ViewConfiguration.getFadingEdgeLength() shr 16), null, null, "", os)
            throw IllegalArgumentException((os[0] as String).intern())
        }

        // After the activation gate, rxSingle runs the suspending fetchOpenIdResult on the
        // provider's dispatcher; doFinally sits after andThen, so the initial loading indicator
        // stays up until the fetch ends, and a success is logged as event 3002.
        return sdkState.checkActivated()
            .doOnSubscribe { loadingIndicator.showInitialLoadingIndicator() }
            .andThen(
                rxSingle(priority.dispatcher) {
                    priority.fetchOpenIdResult(request)
                }
            )
            .doFinally { loadingIndicator.hideInitialLoadingIndicator() }
            .doOnSuccess(this::onOpenIdResult)
            .onErrorResumeNext(this::onOpenIdError)
    }

    /**
     * Submits a request by id and returns its TransactionResult. A blank id throws synchronously
     * through checkRequestId; errors after that become CallsignException with OPERATION_FAILED,
     * and doFinally, placed last, hides the loading indicator on success, error or disposal.
     */
    fun initiateRequestWithResult(
        requestId: String,
        requestDetails: RequestDetails?
    ): Single<TransactionResult> {
        checkRequestId(requestId)
        return sdkState.checkActivated()
            .doOnSubscribe { loadingIndicator.showLoadingIndicator() }
            .andThen(Single.defer { startRequest(requestId, requestDetails) })
            .onErrorResumeNext(this::onInitiateRequestError)
            .doFinally { loadingIndicator.hideLoadingIndicator() }
    }

    /**
     * Emits true when deviceId equals the id read from authIdProvider at subscription, e.g. "d1"
     * against "d1" gives true; only failures of that read are mapped to DEVICE_MANAGEMENT_ERROR,
     * while a failed activation gate passes through unchanged.
     */
    fun isCurrentDevice(deviceId: String): Single<Boolean> {
        return sdkState.checkActivated()
            .andThen(fetchDeviceId().map { deviceId == it }.onErrorResumeNext(this::onIsCurrentDeviceError))
    }

    /**
     * Logs event 3000 with a decoded prefix followed by the raw username before any validation,
     * rejects bad input in two stages, and asks the availability checker only after the
     * initialization gate.
     */
    fun isRegistered(username: String): Single<UsernameAvailability> {
        val builder = StringBuilder()
        val prefix = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getJumpTapTimeout() shr 16) + 13, prefix)
        sdkController.log(
            LogEvent(3000, builder.append((prefix[0] as String).intern()).append(username).toString())
        )

        // This first check runs on the raw input; on failure the Single carries
        // INVALID_PROFILE_DATA instead of the call throwing.
        if (InputValidator.isInvalid(username)) {
            val minVolume = AudioTrack.getMinVolume()
            val os = arrayOfNulls<Any>(1)
            decodeString("", 16 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), os)
            return Single.error(
                CallsignException(
                    CallsignErrorDetails(
                        CallsignError.INVALID_PROFILE_DATA,
                        (os[0] as String).intern(),
                        null
                    )
                )
            )
        }

        // Sanitizing happens between the two checks, so isUsernameValid and the availability query
        // both see the sanitized form rather than what the caller passed.
        val sanitizedUsername = Profile.sanitizeInput(username)

        if (!Profile.isUsernameValid(sanitizedUsername)) {
            val os = arrayOfNulls<Any>(1)
            decodeString("", 15 - TextUtils.lastIndexOf("", '0', 0), os)
            return Single.error(
                CallsignException(
                    CallsignErrorDetails(
                        CallsignError.INVALID_PROFILE_DATA,
                        (os[0] as String).intern(),
                        null
                    )
                )
            )
        }

        // Only initialization is required here, not activation, so the query can run on a device
        // that has not been activated.
        return sdkState.checkInitialized().andThen(Single.defer {
            checkUsernameAvailability(sanitizedUsername)
        })
    }

    /**
     * Logging out is the same operation as wipeData, including its eager log event.
     */
    fun logoutUser(): Completable {
        return wipeData()
    }

    /**
     * Hands the data collector to ServiceLocator.dispatch and casts the result to EventBus; a
     * result of another type fails with ClassCastException at this call, before any Observable
     * exists.
     */
    fun <T : Any> observe(eventType: Class<T>): Observable<T> {
        // The event stream is resolved through the collector's static dispatcher
        val os = arrayOfNulls<Any>(1)
        os[0] = dataCollector
        val events = ServiceLocator.dispatch(
            os,
            1258560046,
            -1258560043,
            System.identityHashCode(os[0])
        ) as EventBus
        return events.observe(eventType)
    }

    /**
     * The initialization gate runs on the subscribing thread; subscribeOn applies only to the
     * deferred collection, which moves onto the background scheduler, and its failures become
     * DATA_COLLECTION_FAILED.
     */
    fun performAnonymousDataCollection(collectionDetails: AnonymousCollectionDetails): Completable {
        return sdkState.checkInitialized()
            .andThen(
                Completable.defer {
                    collectAnonymousData(
                        collectionDetails
                    )
                }.subscribeOn(retryPolicy.backgroundScheduler())
                    .onErrorResumeNext(this::onAnonymousDataCollectionError)
            )
    }

    /**
     * Same shape as the anonymous variant, with the COLLECT transaction type and the full
     * collection details.
     */
    fun performDataCollection(collectionDetails: CollectionDetails): Completable {
        return sdkState.checkInitialized()
            .andThen(
                Completable.defer {
                    collectData(
                        collectionDetails
                    )
                }.subscribeOn(retryPolicy.backgroundScheduler())
                    .onErrorResumeNext(this::onDataCollectionError)
            )
    }

    /**
     * Unlike the two collections above, this one has no subscribeOn, so the DEVICE_INFO submission
     * starts on whatever thread subscribes.
     */
    fun performDeviceInfoCollection(collectionDetails: CollectionDetails): Completable {
        return sdkState.checkInitialized()
            .andThen(
                Completable.defer {
                    collectDeviceInfo(
                        collectionDetails
                    )
                }.onErrorResumeNext(this::onDeviceInfoCollectionError)
            )
    }

    /**
     * Reports not-initialized through the returned Completable, gates on activation, fetches the
     * request's actions, logs event 3003 on completion and maps failures to OPERATION_FAILED.
     */
    override fun processRequest(requestId: String): Completable {
        if (isNotInitialized()) {
            val os = arrayOfNulls<Any>(1)
            decryptString(TextUtils.indexOf("", '0') + 128, null, null, "", os)
            return Completable.error(CallsignSdkNotInitializedException((os[0] as String).intern()))
        }

        // The chain is assembled now but handleRequest waits in defer, so prefixing setUp is
        // enough to have transactionApi and the subscriber state ready before it runs.
        val digestCompletable = sdkState.checkActivated()
            .andThen(Completable.defer { handleRequest(requestId) })
            .doOnComplete { onRequestProcessed() }
            .onErrorResumeNext(this::onProcessRequestError)

        // Runs the setup first when it has not been done yet
        return if (isSetUp()) digestCompletable else setUp().andThen(
            digestCompletable
        )
    }

    /**
     * Returns the server's TransactionResult for a reactivation; the gates require an initialized
     * SDK that is not yet activated. Color.red(0) is 0, so the decoder offset here is 27.
     */
    fun reactivateAccountWithResult(
        profile: Profile,
        withDetails: RequestDetails?
    ): Single<TransactionResult> {
        val os = arrayOfNulls<Any>(1)
        decodeString("", 27 - Color.red(0), os)
        val decoded = (os[0] as String).intern()

        return sdkState.checkInitialized()
            .andThen(sdkState.checkNotActivated())
            .andThen(
                Single.defer {
                    authenticateWithDetails(profile, decoded, withDetails)
                }
            )
    }

    /**
     * Registers a new subscriber under the same gates as reactivateAccountWithResult; the text
     * comes from decryptString, which copies byteSource when it is non-null, otherwise charSource,
     * otherwise a fallback.
     */
    fun registerAccountWithResult(
        profile: Profile,
        withDetails: RequestDetails?
    ): Single<TransactionResult> {
        val os = arrayOfNulls<Any>(1)
        decryptString((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 127, null, null, "", os)
        val decoded = (os[0] as String).intern()

        return sdkState.checkInitialized()
            .andThen(sdkState.checkNotActivated())
            .andThen(
                Single.defer {
                    registerAccount(
                        profile,
                        decoded,
                        withDetails
                    )
                }
            )
    }

    /**
     * Replaces, rather than appends to, the custom error dialogs held by errorDialogHolder.
     */
    fun registerCustomErrorFragments(fragments: List<CustomErrorDialogFragment>) {
        errorDialogHolder.errorDialogs = fragments
    }

    /**
     * Forwards the flag to the ProfileIdSettings created in initialize.
     */
    fun setIncludeLegacyProfileId(include: Boolean) {
        statusBarBackground.setIncludeLegacyProfileId(include)
    }

    /**
     * When the SDK is not initialized this fails with NOT_INITIALIZED through mapError; otherwise
     * prepare must complete before updateToken, success is logged as event 3004, and failures
     * become PUSH_TOKEN_REGISTRATION_FAILED.
     */
    fun setPushNotificationToken(pushToken: String): Completable {
        return if (!sdkState.initializationState.isInitialized()) {
            val os = arrayOfNulls<Any>(1)
            decryptString(KeyEvent.getModifierMetaStateMask().toByte() + 128, null, null, "", os)
            failWithError(
                CallsignError.NOT_INITIALIZED,
                CallsignSdkNotInitializedException((os[0] as String).intern())
            )
        } else pushTokenRegistry
            .prepare()
            .andThen(pushTokenRegistry.updateToken(pushToken))
            .doOnComplete(this::onPushTokenUpdated)
            .onErrorResumeNext(this::onPushTokenError)
    }

    /**
     * Event 7008 is logged when wipeData is called, even if the Completable is never subscribed;
     * the clearing itself waits for subscription and the initialization gate.
     */
    fun wipeData(): Completable {
        val os = arrayOfNulls<Any>(1)
        decryptString(TextUtils.lastIndexOf("", '0') + 128, null, null, "", os)
        sdkController.log(
            LogEvent(
                7008,
                (os[0] as String).intern()
            )
        )

        return sdkState.checkInitialized()
            .andThen(Completable.defer { clearAllData() })
    }

    // The SDK's start at process start (CallsignInitProvider): the initializer and the state guard for the
    // application, the collaborators that need no configuration; initializeWithConfiguration does the rest.
    @Synchronized
    fun initialize(context: Context) {
        this.context = context.applicationContext
        // The host app's info, which tells the SDK's debug checks whether they run (as CallsignSdkCore sets it).
        AppInfoHolder.applicationInfo = context.applicationInfo
        // psd2Requirement comes first because stateHolder and sdkState read its stateStore; a
        // second initialize call replaces every collaborator set here, including stateHolder and
        // the configuration stored in it.
        psd2Requirement = ServiceLocator.createRequirement(context)
        stateHolder = SdkStateHolder(psd2Requirement.stateStore)
        // The readiness lambda is evaluated on each check, so it follows the store's preferences
        // as they change instead of a value captured now.
        sdkState = SdkStateValidator({ psd2Requirement.stateStore.preferences != null }, stateHolder)
        dataCollector = ServiceLocator.getInstance()
        errorReporter = ErrorReporter.getInstance()
        logger = SdkLogger.getInstance()
        // sdkController and logger are the same SdkLogger, and metricsCollector and tracker below
        // the same event reporter; replacing one of a pair leaves the other pointing at the old
        // object.
        sdkController = logger
        tracker = psd2Requirement.eventReporter
        metricsCollector = tracker
        retryPolicy = DefaultSchedulerProvider()
        errorDialogHolder = ErrorDialogHolder()
        loadingIndicator = uiController
        authIdProvider = ServiceLocator.dispatchDisplayHint(context)
        touchDelegate = ServiceLocator.createDelegate(context)
        featureConfig = FeatureConfig()
        statusBarBackground = ProfileIdSettings()
        settingsProvider = SettingsStore()
        // InputValidator is an object, so this assigns the singleton itself.
        validator = InputValidator
        propertyName = ServiceLocator.getSessionInfo()
        cacheQuality = propertyName
    }

    // The gateway's repositories, once the initializer has set up the client for the configuration.
    private fun onInitialized(components: SdkComponents) {
        // Every network-backed collaborator built here shares the one Retrofit instance taken from
        // the components, and the token store from the same factory goes to the push and activity
        // repositories.
        val apiFactory = components.withTimestamp
        val retrofit = apiFactory.getAuthenticatorId.getLocation()
        val tokens = apiFactory.getLocation
        // requestRepository must be set before priority is built at the end, since the OpenID
        // provider takes it as a dependency.
        requestRepository = PendingRequestService(retrofit, logger,
            ApiRequestExecutor(retrofit.create(GenericApiService::class.java), ServiceLocator.createGson(), tracker),
            TransitSession(crypto), retrofit.create(PendingRequestApi::class.java), tracker)
        pushTokenRegistry = PushTokenRegistry(apiFactory, PushTokenRepository(retrofit.create(PushTokenService::class.java), tokens))
        authenticatorService = retrofit.create(AuthenticatorApi::class.java)
        receiveContent = retrofit.create(SubscriberApi::class.java)
        deviceRepository = DeviceRepository(retrofit.create(DeviceApi::class.java), RepositoryConfig())
        activityRepository = ActivityFeedRepository(retrofit.create(ActivityFeedApi::class.java), tokens)
        usernameChecker = UsernameAvailabilityChecker(retrofit.create(UsernameApi::class.java), RepositoryContext())
        transactionApi = retrofit.create(TransactionApi::class.java)
        sessionController = components.sessionManager
        deliveryMode = components.setY
        // The subscriber id provider reads the crypto bridge at each subscription through
        // fromCallable, so it sees an id stored after initialization.
        priority = OpenIdResultProvider(OpenIdTransactionClient(retrofit.create(CollectionDetailsUserInfo::class.java), components),
            requestRepository, SubscriberIdProvider { Single.fromCallable { crypto.getSubscriberId(0) ?: "" } })
    }

    // The calls of the callback API (SdkClient) in the shapes it uses.
    fun getState(): CallsignSdkState = psd2Requirement.stateStore.state

    /**
     * Combines the live state with the configuration recorded by initializeWithConfiguration;
     * before initialize it throws UninitializedPropertyAccessException.
     */
    fun getDiagnostics(): Diagnostics = Diagnostics(getState(), stateHolder.configuration)

    // The requests pending for the customer id given, rather than this device's subscriber.
    fun fetchPendingRequests(customerId: String): Single<List<PendingRequest>> =
        sdkState.checkReady().andThen(Single.defer { requestRepository.getPendingRequests(customerId) })
            .onErrorResumeNext { e: Throwable -> onPendingRequestsError(e) }

    fun initializeWithSdn(sdn: String, botId: String, params: List<String>): Completable =
        psd2Requirement.resolve(sdn).doOnSuccess { name -> onSdnResolved(name) }.ignoreElement()

    /**
     * Runs initiateRequestWithResult and drops the TransactionResult, keeping its blank-id check
     * and error mapping.
     */
    fun initiateRequest(requestId: String, requestDetails: RequestDetails?): Completable =
        initiateRequestWithResult(requestId, requestDetails).ignoreElement()

    /**
     * Drops the result of reactivateAccountWithResult, so the same not-activated gate applies.
     */
    fun reactivateAccount(profile: Profile, requestDetails: RequestDetails?): Completable =
        reactivateAccountWithResult(profile, requestDetails).ignoreElement()

    /**
     * Drops the result of registerAccountWithResult under the same gates.
     */
    fun registerAccount(profile: Profile, requestDetails: RequestDetails?): Completable =
        registerAccountWithResult(profile, requestDetails).ignoreElement()

    /**
     * Sets the registry's single factory slot; a later call replaces the earlier factory.
     */
    fun registerExternalAuthenticator(factory: ExternalAuthenticatorFactory) {
        authenticatorRegistry.authenticatorFactory = factory
    }

    /**
     * Passes null arguments, so the spec carries only the fragment class.
     */
    fun setLoadingIndicator(fragmentClass: Class<out Fragment>) {
        setLoadingIndicator(fragmentClass, null)
    }

    /**
     * Does not call ServiceLocator.initialize before createIndex, unlike the Fragment overload.
     */
    fun setLoadingIndicator(fragmentClass: Class<out Fragment>, arguments: Bundle?) {
        uiController.loadingIndicator = ServiceLocator.createIndex(fragmentClass, arguments)
    }

    // The parts the gateway's repositories serve.
    fun fetchAuthenticators(): Single<List<BoundAuthenticator>> =
        sdkState.checkActivated().andThen(Single.defer { authenticatorService.getAuthenticators(subscriberId()) })
            .map { response -> response.result.orEmpty().map(::toBoundAuthenticator) }

    /**
     * With includeUnverified true every authenticator's id is kept; with false only ACTIVE ones,
     * e.g. A ACTIVE and B in another status give A's id alone for false and both ids for true.
     */
    fun getBoundAuthenticators(includeUnverified: Boolean): Single<List<String>> =
        fetchAuthenticators().map { authenticators ->
            authenticators.filter { includeUnverified || it.authenticatorStatus == AuthenticatorStatus.ACTIVE }
                .map { it.authenticatorId }
        }

    /**
     * Lists devices by the stored subscriber id; subscriberId runs inside defer, so a missing id
     * becomes ACCOUNT_NOT_ACTIVATED on the Single.
     */
    fun getDevices(): Single<List<Device>> =
        sdkState.checkActivated().andThen(Single.defer { deviceRepository.getDevices(subscriberId()) })

    /**
     * Uses the crypto bridge's user id instead of the subscriber id.
     */
    fun getUserDevices(): Single<UserDevices> =
        sdkState.checkActivated().andThen(Single.defer { deviceRepository.getUserDevices(crypto.getUserId()) })

    /**
     * Pages forward with afterId through fetchActivityPaged; the repository takes the cursor
     * before the limit.
     */
    fun getLatestActivityItems(limit: Int?, afterId: Long?): Single<ActivityResponse> =
        sdkState.checkActivated().andThen(Single.defer { activityRepository.fetchActivityPaged(subscriberId(), afterId, limit) })

    /**
     * Pages backward with beforeId through fetchActivity, in the same argument order.
     */
    fun getEarlierActivityItems(limit: Int?, beforeId: Long?): Single<ActivityResponse> =
        sdkState.checkActivated().andThen(Single.defer { activityRepository.fetchActivity(subscriberId(), beforeId, limit) })

    /**
     * Turns the stored subscriber record into a Profile through forReactivation.
     */
    fun getSubscriber(): Single<Profile> =
        sdkState.checkActivated().andThen(Single.defer { receiveContent.getSubscriberById(subscriberId()) })
            .map { Profile.forReactivation(it.response.dispatchDisplayHint()) }

    /**
     * fromCallable defers generation to subscription after the activation gate; the passcode
     * length is PASSCODE_LENGTH, six.
     */
    fun generatePasscode(): Single<String> =
        sdkState.checkActivated().andThen(Single.fromCallable { crypto.passcodeGenerate(0, PASSCODE_LENGTH) })

    /**
     * Copies the authenticator field by field in BoundAuthenticator's constructor order; a null
     * additionalAttributes becomes an empty map.
     */
    private fun toBoundAuthenticator(authenticator: Authenticator): BoundAuthenticator = BoundAuthenticator(
        authenticator.internalId, authenticator.className, authenticator.deviceInstanceId, authenticator.channel,
        authenticator.bindChannel, authenticator.validationMode, authenticator.deliveryMode, authenticator.displayId,
        authenticator.displayName, authenticator.mechanism, authenticator.preference, authenticator.strength,
        authenticator.currentFailureCount, authenticator.isSuitableForDynamicLinking, authenticator.timestamp,
        authenticator.additionalAttributes.orEmpty(), authenticator.authenticatorStatus, authenticator.lastBoundTimestamp)

    // A push names the request it is about; one without a request id is not the SDK's.
    fun handlePushNotification(data: Map<String, String>, receiverClass: Class<out CallsignBroadcastReceiver>?): Single<Boolean> {
        // A push without cs_transaction_id yields false without touching SDK state; otherwise it
        // emits true once processRequest completes, and any error of processRequest reaches the
        // caller.
        val requestId = data["cs_transaction_id"] ?: return Single.just(false)
        return processRequest(requestId).toSingleDefault(true)
    }

    /**
     * Declared here but set like the fields above: stateHolder in initialize, the repositories and
     * transactionApi in onInitialized.
     */
    private lateinit var stateHolder: SdkStateHolder
    private lateinit var deviceRepository: DeviceRepository
    private lateinit var activityRepository: ActivityFeedRepository
    private lateinit var usernameChecker: UsernameAvailabilityChecker
    private lateinit var transactionApi: TransactionApi
    /**
     * Created at construction, so the crypto bridge exists before initialize; subscriberId,
     * generatePasscode and clearAllData read it directly.
     */
    private val crypto: NativeCryptoBridge = ServiceLocator.createCryptoEngine()

    /**
     * Tests the lateinit first, so the check itself does not throw when initialize has not run.
     */
    private fun isNotInitialized(): Boolean = !::sdkState.isInitialized || !sdkState.initializationState.isInitialized()

    /**
     * True once onInitialized has run in this process, through either initializeWithConfiguration
     * or setUp.
     */
    private fun isSetUp(): Boolean = ::requestRepository.isInitialized

    // Restores the components of an earlier initialization (a request pushed to a process that has not been initialized).
    private fun setUp(): Completable = psd2Requirement.restore().doOnSuccess(this::onInitialized).ignoreElement()

    /**
     * Throws CallsignException with ACCOUNT_NOT_ACTIVATED when no subscriber id is stored; the
     * callers invoke it inside defer, where the throw becomes an error signal.
     */
    private fun subscriberId(): String =
        crypto.getSubscriberId(0) ?: throw CallsignException(CallsignErrorDetails(CallsignError.ACCOUNT_NOT_ACTIVATED, "", null))

    private fun loadPendingRequests(): Single<List<PendingRequest>> = requestRepository.getPendingRequests(subscriberId())

    /**
     * A CallsignException from subscriberId or the repository passes through unchanged; anything
     * else is reported and wrapped as OPERATION_FAILED.
     */
    private fun onPendingRequestsError(error: Throwable): Single<List<PendingRequest>> =
        Single.error(mapError(CallsignError.OPERATION_FAILED, error))

    /**
     * A null endpoint is logged as an empty message.
     */
    private fun onSdnResolved(discovery: ServiceDiscovery) {
        sdkController.log(LogEvent(3001, discovery.endpoint ?: ""))
    }

    /**
     * Submits the caller's TransactionRequest as given and tracks it.
     */
    private fun startRequest(transactionRequest: TransactionRequest): Completable = requestRepository.submitAndTrack(transactionRequest)

    /**
     * Fills only the id, the channel and the transaction context of a new TransactionRequest; with
     * null details the channel and context are null too.
     */
    private fun startRequest(requestId: String, requestDetails: RequestDetails?): Single<TransactionResult> =
        requestRepository.submit(TransactionRequest(requestId, requestDetails?.transactionChannel, null, null, null, null,
            null, null, null, requestDetails?.transactionContext, null))

    private fun <T> onInitiateRequestError(error: Throwable): Single<T> =
        Single.error(mapError(CallsignError.OPERATION_FAILED, error))

    /**
     * isNotBlank rejects "" and "   " alike with IllegalArgumentException.
     */
    private fun checkRequestId(requestId: String) {
        require(requestId.isNotBlank()) { "" }
    }

    /**
     * The request body carries only the profile's user name.
     */
    private fun subscriberRequest(profile: Profile): ApiRequest<SubscriberData> {
        val builder = ApiRequest.Builder<SubscriberData>()
        builder.body = SubscriberData().apply { userName = profile.userName }
        return builder.build()
    }

    private fun performRegistration(profile: Profile, operation: String): Completable =
        registerAccount(profile, operation, null).ignoreElement()

    private fun performReactivation(profile: Profile, operation: String): Completable =
        authenticateWithDetails(profile, operation, null).ignoreElement()

    /**
     * Creates the subscriber and unwraps its response; errors other than CallsignException become
     * ACCOUNT_ACTIVATION_ERROR.
     */
    private fun registerAccount(profile: Profile, operation: String, details: RequestDetails?): Single<TransactionResult> =
        receiveContent.createSubscriber(subscriberRequest(profile)).map { it.response }
            .onErrorResumeNext { e: Throwable -> Single.error(mapError(CallsignError.ACCOUNT_ACTIVATION_ERROR, e)) }

    /**
     * Binds an existing subscriber through the V2 endpoint, with the same body and error mapping
     * as registration.
     */
    private fun authenticateWithDetails(profile: Profile, operation: String, details: RequestDetails?): Single<TransactionResult> =
        receiveContent.bindSubscriberV2(subscriberRequest(profile)).map { it.response }
            .onErrorResumeNext { e: Throwable -> Single.error(mapError(CallsignError.ACCOUNT_ACTIVATION_ERROR, e)) }

    private fun checkUsernameAvailability(username: String): Single<UsernameAvailability> =
        usernameChecker.checkUsernameAvailability(username)

    /**
     * Reads the device id on subscription, so a failure surfaces as an error signal for
     * onIsCurrentDeviceError to map.
     */
    private fun fetchDeviceId(): Single<String> = Single.fromCallable { authIdProvider.getLocation() }

    private fun onIsCurrentDeviceError(error: Throwable): Single<Boolean> =
        Single.error(mapError(CallsignError.DEVICE_MANAGEMENT_ERROR, error))

    /**
     * Logs a fixed message, not the authorization code itself.
     */
    private fun onOpenIdResult(result: OpenIdResult) {
        sdkController.log(LogEvent(3002, "authorization code received"))
    }

    private fun onOpenIdError(error: Throwable): Single<OpenIdResult> = Single.error(mapError(CallsignError.OPERATION_FAILED, error))

    // A collection is a transaction of the collection's type under the details' session and transaction ids.
    private fun collect(type: String, sessionId: String, transactionId: String, attributes: Map<String, String>?): Completable =
        requestRepository.submitAndTrack(TransactionRequest(type, null, transactionId, sessionId, null, null, null,
            attributes, null, null, null))

    /**
     * The collections differ only in the type string: ANONYMOUS here, COLLECT and DEVICE_INFO
     * below, each sent through submitAndTrack.
     */
    private fun collectAnonymousData(details: AnonymousCollectionDetails): Completable =
        collect("ANONYMOUS", details.sessionId, details.transactionId, details.customAttributes)

    private fun collectData(details: CollectionDetails): Completable =
        collect("COLLECT", details.sessionId, details.transactionId, details.customAttributes)

    private fun collectDeviceInfo(details: CollectionDetails): Completable =
        collect("DEVICE_INFO", details.sessionId, details.transactionId, details.customAttributes)

    /**
     * The three collection error handlers share DATA_COLLECTION_FAILED, so callers cannot tell the
     * kinds apart by code.
     */
    private fun onAnonymousDataCollectionError(error: Throwable): Completable = handleError(CallsignError.DATA_COLLECTION_FAILED, error)

    private fun onDataCollectionError(error: Throwable): Completable = handleError(CallsignError.DATA_COLLECTION_FAILED, error)

    private fun onDeviceInfoCollectionError(error: Throwable): Completable = handleError(CallsignError.DATA_COLLECTION_FAILED, error)

    /**
     * Fetches the request's actions for this subscriber and keeps only completion or failure,
     * through ignoreElement.
     */
    private fun handleRequest(requestId: String): Completable =
        transactionApi.fetchActions(subscriberId(), requestId).ignoreElement()

    private fun onRequestProcessed() {
        sdkController.log(LogEvent(3003, ""))
    }

    private fun onProcessRequestError(error: Throwable): Completable = handleError(CallsignError.OPERATION_FAILED, error)

    private fun onPushTokenUpdated() {
        sdkController.log(LogEvent(3004, ""))
    }

    private fun onPushTokenError(error: Throwable): CompletableSource = pushRegistrationFailed(error)

    /**
     * The state is set to INITIALIZATION_REQUIRED last, so if clearing the crypto data or the
     * session cache throws, fromAction emits the error and the state is left as it was.
     */
    private fun clearAllData(): Completable = Completable.fromAction {
        crypto.clearStoredData()
        propertyName.clear()
        psd2Requirement.stateStore.updateState(CallsignSdkState.INITIALIZATION_REQUIRED)
    }

    /**
     * Example: an IOException with OPERATION_FAILED goes to dispatch with keys 1 and 0, whose sum
     * 1 selects reportErrorEvent with [this, ordinal, code, error], and a new CallsignException
     * carrying the IOException's message comes back. A CallsignException returns unchanged and is
     * not reported again, so nested handlers do not report one failure twice.
     */
    private fun mapError(code: CallsignError, error: Throwable): Throwable {
        if (error is CallsignException) return error
        dispatch(arrayOf<Any?>(this, code.ordinal, code, error), 1, 0, System.identityHashCode(this))
        return CallsignException(CallsignErrorDetails(code, error.message, null))
    }

    /**
     * Wraps the mapped error as an error Completable; failWithError below makes the same call.
     */
    private fun handleError(code: CallsignError, error: Throwable): Completable = Completable.error(mapError(code, error))

    private fun failWithError(code: CallsignError, error: Throwable): Completable = handleError(code, error)

    /**
     * Creates its own SdkManager, separate from Holder's; getInstance returns Holder's instance,
     * not this one.
     */
    object InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        val instance =
            SdkManager()
    }

    companion object {
        private val decoderKey: Int = 0

        private val TAG: String = SdkManager::class.java.simpleName
        private const val PASSCODE_LENGTH = 6

        /**
         * Java callers reach the Holder instance through this static method.
         */
        @JvmStatic
        fun getInstance(): SdkManager = Holder.getInstance()

        // What tells the SDK whether the app is in the foreground: the UI presenter's session start and stop.
        @JvmStatic
        fun getForegroundTracker(): SdkComponentProvider = SdkComponentProvider.getInstance()

        // The obfuscator's static dispatch: the members below by the sum of the two keys.
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? = when (first + second) {
            // mapError arrives here with keys 1 and 0.
            1 -> reportErrorEvent(args)
            // Key sum 7, used by handleDeviceManagementError (-1084535608 + 1084535615), returns a
            // Single error from mapError with args[1] as the CallsignError and args[2] as the
            // Throwable; any other sum goes to checkFeatureAndLog, which expects an SdkManager and
            // a String.
            7 -> (args[0] as SdkManager).let { Single.error<Any>(it.mapError(args[1] as CallsignError, args[2] as Throwable)) }
            else -> checkFeatureAndLog(args)
        }

        // The decoders of the other hidden strings: they return their input.
        @JvmStatic
        private fun decryptString(offset: Int, codes: IntArray?, charSource: String?, byteSource: String?, out: Array<Any?>) {
            // byteSource takes precedence when non-null, then charSource.
            out[0] = byteSource ?: charSource ?: ""
        }

        @JvmStatic
        private fun decodeString(source: String, offset: Int, out: Array<Any?>) {
            out[0] = source
        }

        @JvmStatic
        private fun decodeShifted(source: String, offset: Int, out: Array<Any?>) {
            out[0] = source
        }

        @JvmStatic
        private fun decodeName(key: Byte, lengthKey: Byte, offset: Byte, out: Array<Any?>) {
            out[0] = ""
        }
        /**
         * Static settings read by decodeTable: the shift seed, the source choice, and an optional
         * character table that is remapped before use.
         */
        private var charShiftSeed = 0
        private var decodeFromBytes = false
        private var charTable: CharArray? = null
        private var decodeFromChars = false

        // Counters that steer the branch choices in the string decoder.
        private var decodeCounterA = 0
        private var decodeCounterB = 0

        // Counters that steer the branch choices in the other members.
        private var flowCounterB = 0
        private var flowCounterA = 0

        // Reports a device management failure for the instance in args[0] and the error in args[1].
        @JvmStatic
        private fun handleDeviceManagementError(args: Array<Any?>): Any? {
            // The argument layout must match dispatch's sum-7 branch: instance first, then the
            // error code, then the Throwable.
            val instance = args[0] as SdkManager
            val error = args[1] as Throwable
            val i = flowCounterA + 39
            flowCounterB = i % 128
            if (i % 2 != 0) {
                dispatch(arrayOf<Any?>(instance, CallsignError.DEVICE_MANAGEMENT_ERROR, error), -1084535608,
                    1084535615, System.identityHashCode(instance)) as Single<*>
                throw NullPointerException()
            }
            // The returned Single is the error built by mapError, so the failure has already been
            // reported when it is returned.
            val result = dispatch(arrayOf<Any?>(instance, CallsignError.DEVICE_MANAGEMENT_ERROR, error), -1084535608,
                1084535615, System.identityHashCode(instance)) as Single<*>
            flowCounterB = (flowCounterA + 63) % 128
            return result
        }

        // Logs the message in args[1] unless the feature flag checked here is enabled.
        @JvmStatic
        private fun checkFeatureAndLog(args: Array<Any?>): Any? {
            // Needs featureConfig.flags to be set and throws IllegalStateException otherwise; the
            // flag name and the log tag both come from decodeTable, and the message goes to the
            // SdkLogger singleton.
            val instance = args[0] as SdkManager
            val message = args[1] as String
            val i = flowCounterA + 69
            flowCounterB = i % 128
            if (i % 2 != 0) {
                instance.featureConfig.flags
                throw NullPointerException()
            }
            val flags = instance.featureConfig.flags ?: throw IllegalStateException("")
            val i1 = TextUtils.lastIndexOf("", '0', 0, 0) + 128
            val out = arrayOfNulls<Any>(1)
            decodeTable(i1, null, null, "", out)
            if (!flags.isEnabled((out[0] as String).intern())) {
                val i2 = flowCounterB + 105
                flowCounterA = i2 % 128
                val tag: Any?
                if (i2 % 2 == 0) {
                    val i3 = 34 / (ViewConfiguration.getLongPressTimeout() * 53)
                    val out2 = arrayOfNulls<Any>(1)
                    decodeTable(i3, null, null, "", out2)
                    tag = out2[0]
                } else {
                    val i3 = 127 - (ViewConfiguration.getLongPressTimeout() shr 16)
                    val out2 = arrayOfNulls<Any>(1)
                    decodeTable(i3, null, null, "", out2)
                    tag = out2[0]
                }
                SdkLogger.getInstance().log((tag as String).intern(), message)
            }
            return null
        }

        // Sends an error event built from the code in args[1], the error in args[2] and the stack trace of args[3].
        @JvmStatic
        private fun reportErrorEvent(args: Array<Any?>): Any? {
            // Builds the text as the error name, a decoded separator and Arrays.toString of the
            // cause's stack trace, e.g. OPERATION_FAILED followed by [frame1, frame2], and reports
            // it with the ordinal as its code.
            val instance = args[0] as SdkManager
            val code: Number = args[1] as Int
            val error = args[2] as CallsignError
            val cause = args[3] as Throwable
            val errorReporter = instance.errorReporter
            val intValue = code.toInt()
            val builder = StringBuilder().append(error.name)
            val i = 13 - KeyEvent.getDeadChar(0, 0)
            val out = arrayOfNulls<Any>(1)
            decodeShifted("", i, out)
            val message = builder.append((out[0] as String).intern()).append(Arrays.toString(cause.stackTrace)).toString()
            errorReporter.report(ErrorCode(intValue, message))
            val i1 = flowCounterB + 89
            flowCounterA = i1 % 128
            if (i1 % 2 == 0) {
                86 / 0
            }
            return null
        }

        // Decodes an obfuscated string from one of the given sources into out[0].
        @JvmStatic
        private fun decodeTable(offset: Int, codes: IntArray?, charSource: String?, byteSource: String?, out: Array<Any?>) {
            // Picks one of three sources by the static flags: the byte source when decodeFromBytes
            // is set, otherwise the char source when decodeFromChars is set, otherwise the codes
            // array. Each output char is a table entry minus a shift, read from the input in
            // reverse.
            val bytes = if (byteSource != null) {
                decodeCounterA = (decodeCounterB + 39) % 128
                byteSource.toByteArray(charset(""))
            } else {
                null
            }
            val chars = charSource?.toCharArray()
            // DecodeState carries the loop's index and length; the reflective step calls below
            // receive it as both arguments.
            val state = DecodeState()
            var table = charTable
            // When a table is configured, each of its chars is first passed through a static
            // method found by reflection and cached in ReflectionCache; the remapped copy replaces
            // the table for this call only, and the static charTable keeps its contents.
            if (table != null) {
                val length = table.size
                val decodedTable = CharArray(length)
                var index = 0
                while (index < length) {
                    val i2 = decodeCounterB + 45
                    decodeCounterA = i2 % 128
                    if (i2 % 2 != 0) {
                        val c = table[index]
                        val charValue = try {
                            val callArgs = arrayOf<Any?>(c.code)
                            val cache = ReflectionCache.cache
                            var method = cache[755491526]
                            if (method == null) {
                                val i3 = (ViewConfiguration.getTouchSlop() shr 8) + 72
                                val c1 = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val location = ReflectionCache.loadClass(i3, c1,
                                    (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 1167) as Class<*>
                                val b = (decoderKey or 0x20).toByte()
                                val b1: Byte = -1
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(b, b1, (b1 + 1).toByte(), nameOut)
                                method = location.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache[755491526] = method
                            }
                            (method as Method).invoke(null, *callArgs) as Char
                        } catch (e: Throwable) {
                            // Rethrows the cause of a failed reflective call, so the caller sees
                            // the target method's own exception rather than an
                            // InvocationTargetException.
                            throw e.cause ?: e
                        }
                        decodedTable[index] = charValue
                        index--
                        continue
                    }
                    val c = table[index]
                    val charValue = try {
                        val callArgs = arrayOf<Any?>(c.code)
                        val cache = ReflectionCache.cache
                        var method = cache[755491526]
                        if (method == null) {
                            val location = ReflectionCache.loadClass(72 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (android.os.Process.myTid() shr 22).toChar(),
                                1216 - AndroidCharacter.getMirror('0').code) as Class<*>
                            val b = (decoderKey or 0x20).toByte()
                            val b1: Byte = -1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b, b1, (b1 + 1).toByte(), nameOut)
                            method = location.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[755491526] = method
                        }
                        (method as Method).invoke(null, *callArgs) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[index] = charValue
                    index++
                }
                table = decodedTable
            }
            // The shift is derived from charShiftSeed by another cached reflective call and
            // subtracted from each decoded char.
            val shiftSeed = charShiftSeed
            val shift = try {
                val callArgs = arrayOf<Any?>(shiftSeed)
                val cache = ReflectionCache.cache
                var method = cache[753793439]
                if (method == null) {
                    val location = ReflectionCache.loadClass(72 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(), Color.blue(0) + 1168) as Class<*>
                    val b: Byte = 0
                    val b1 = (b - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(b, b1, (b1 + 1).toByte(), nameOut)
                    method = location.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    cache[753793439] = method
                }
                (method as Method).invoke(null, *callArgs) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Byte path: output position index reads byte number length-1-index, so with three
            // bytes position 0 takes bytes[2]; that byte plus offset selects the table char, from
            // which the shift is subtracted.
            if (decodeFromBytes) {
                val i1 = decodeCounterA + 67
                decodeCounterB = i1 % 128
                val result: CharArray
                val start: Int
                if (i1 % 2 == 0) {
                    state.length = bytes!!.size
                    result = CharArray(state.length)
                    start = 1
                } else {
                    state.length = bytes!!.size
                    result = CharArray(state.length)
                    start = 0
                }
                state.index = start
                // Only the reflective step call can move state.index forward; the loop ends and
                // writes the String once the index reaches state.length.
                while (true) {
                    val index = state.index
                    var length = state.length
                    if (index >= length) {
                        out[0] = String(result)
                        return
                    }
                    length--
                    result[index] = (table!![bytes[length - index] + offset].code - shift).toChar()
                    try {
                        val callArgs = arrayOfNulls<Any>(2)
                        callArgs[1] = state
                        callArgs[0] = state
                        val cache = ReflectionCache.cache
                        var method = cache[-1503842632]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val location = ReflectionCache.loadClass((if (complexToFloat > 0.0f) 1
                                else if (complexToFloat == 0.0f) 0 else -1) + 34,
                                (7911 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                                ExpandableListView.getPackedPositionChild(0L) + 3266) as Class<*>
                            val b: Byte = 2
                            val b1 = (b - 3).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b, b1, (b1 + 1).toByte(), nameOut)
                            method = location.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            cache[-1503842632] = method
                        }
                        (method as Method).invoke(null, *callArgs)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Char path: the same reverse reading, but the offset is subtracted from the char's
            // code instead of added.
            if (decodeFromChars) {
                state.length = chars!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (true) {
                    val index = state.index
                    var length = state.length
                    if (index >= length) {
                        out[0] = String(result)
                        return
                    }
                    length--
                    result[index] = (table!![chars[length - index].code - offset].code - shift).toChar()
                    try {
                        val callArgs = arrayOfNulls<Any>(2)
                        callArgs[1] = state
                        callArgs[0] = state
                        val cache = ReflectionCache.cache
                        var method = cache[-1503842632]
                        if (method == null) {
                            val location = ReflectionCache.loadClass(34 - TextUtils.getCapsMode("", 0, 0),
                                (7911 - Color.red(0)).toChar(), Color.blue(0) + 3265) as Class<*>
                            val b: Byte = 2
                            val b1 = (b - 3).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b, b1, (b1 + 1).toByte(), nameOut)
                            method = location.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            cache[-1503842632] = method
                        }
                        (method as Method).invoke(null, *callArgs)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Codes path: the index is advanced in the loop itself, not by a reflective step, and
            // each code minus offset selects the table char; with two codes, position 0 reads
            // codes[1].
            var index = 0
            state.length = codes!!.size
            val result = CharArray(state.length)
            while (true) {
                state.index = index
                index = state.index
                var length = state.length
                if (index >= length) {
                    break
                }
                decodeCounterB = (decodeCounterA + 1) % 128
                length--
                result[index] = (table!![codes[length - index] - offset].code - shift).toChar()
                index++
            }
            // The decoded chars become a new String in out[0], which callers cast and intern.
            out[0] = String(result)
        }
    }
}
