/*
 * Keeps the collaborators of an authentication session as nullable fields and wires them in one
 * pass, then serves activity feed loads, pending and new requests, and error recovery from them.
 * configure fills the fields in order: the token data source and token provider, the UI presenter
 * in the service registry, the identifier provider and device manager, the handler for each
 * mechanism and requirement, and finally the data collector. Most other methods dereference these
 * fields with !!, so configure (directly, or through configureLater on subscribe) has to run
 * first. A device error wipes SDK data, initializes again from the stored configuration and then
 * emits the original error. Several private methods forward to dispatch by an integer key made
 * from two arguments.
 */
package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.ViewConfiguration
import androidx.annotation.NonNull
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignException
import com.lannono.sdk.authentication.PendingRequest
import com.lannono.sdk.authentication.domain.model.RequestDetails
import com.lannono.sdk.authentication.domain.usecase.intervention.InterventionHandler
import com.lannono.sdk.authentication.domain.usecase.wait.AltMethodWaitHandler
import com.lannono.sdk.common.data.network.model.TransactionResult
import com.lannono.sdk.common.domain.error.CallsignErrorDetails
import com.lannono.sdk.initialization.Configuration
import com.lannono.util.HexConverter
import androidx.fragment.app.Fragment
import retrofit2.Retrofit
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.CompletableSource
import io.reactivex.Completable

// Part of the SDK's session component: it holds the wired-up collaborators and
// builds the authentication flow, its handlers and the error mapping.
open class SessionComponent : wd.PlatformComponent {

    /**
     * Read by configure, where handler registration dereferences it with !!, so it must be set
     * before configure runs.
     */
    private var appContext: Context? = null

    /**
     * Set from the dependencies in configure and passed to both the token data source and the
     * token provider.
     */
    private var sessionParameters: SessionParameters? = null

    /**
     * Single counterpart of handleDeviceError. Only a CallsignException whose code is DEVICE_ERROR
     * starts the wipe and re-initialization, and any other failure is passed on unchanged. Because
     * andThen subscribes to each step only after the one before it completes, the subscriber gets
     * the original error after both finish. If the wipe or the initialization fails, that failure
     * arrives in its place.
     */
    @NonNull
    private fun handleTransactionError(@NonNull error: Throwable): Single<TransactionResult> {
        val i = stateCounter + 83
        stateFlag = i % 128
        if (i % 2 == 0) {
            throw NullPointerException()
        }
        return if (error is CallsignException && error.errorCode == CallsignError.DEVICE_ERROR) {
            // The configuration is read now, while building the chain, so the copy used for
            // re-initialization is taken before any wipe runs on subscription.
            val configuration: Configuration =
                configurationStore!!.storage.read(configurationStore!!.storageKey)
            val decoded = arrayOfNulls<Any>(1)
            // decodeString only copies its source string into decoded[0] and ignores the other
            // arguments, so the arithmetic on the pressed-state duration has no effect on the
            // message.
            decodeString(127 - (ViewConfiguration.getPressedStateDuration() shr 16), null, null, "", decoded)
            // Event code 5001 marks this Single path; handleDeviceError reports 5000 for the
            // Completable path.
            eventReporter!!.report(ApiCallEvent(5001, (decoded[0] as String).intern()))
            val result = resetSession().andThen(initializeWithConfiguration(configuration))
                .andThen(Single.error<TransactionResult>(error))
            val j = stateCounter + 37
            stateFlag = j % 128
            if (j % 2 == 0) {
                throw NullPointerException()
            }
            result
        } else {
            Single.error(error)
        }
    }

    /**
     * The Kotlin object is initialized on first access, and getInstance returns that same
     * component on every call. The lint suppression is needed because the component can keep an
     * application Context in appContext.
     */
    object InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private val instance = SessionComponent()

        @JvmStatic
        fun getInstance(): SessionComponent {
            return instance
        }
    }

    /**
     * Counters shared by every instance, because they sit in the companion and not in the
     * component.
     */
    companion object {
        // Guard counters used by the branch checks below
        private var stateCounter = 0
        private var stateFlag = 1

        // The slice's own keys (8 and 11: a value to store or process; 17 and 18: an error to recover from) have no
        // handlers in the first commit, and nothing outside this class sends them.
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
            throw UnsupportedOperationException("SessionComponent.dispatch: case " + (first + second) + " has no handler")
        }

        // The decoder of the hidden strings: it returns its input.
        @JvmStatic
        private fun decodeString(length: Int, codes: IntArray?, chars: String?, source: String, out: Array<Any?>) {
            out[0] = source
        }
    }

    // A failure as the SDK's error of that code (a CallsignException stays as it is).
    private fun toCallsignError(code: CallsignError, error: Throwable): Throwable =
        error as? CallsignException ?: CallsignException(CallsignErrorDetails(code, error.message, null))

    /**
     * The error is only emitted on subscription. The collection error handlers use it with
     * DATA_COLLECTION_FAILED.
     */
    private fun failWith(code: CallsignError, error: Throwable): Completable = Completable.error(toCallsignError(code, error))

    // A device error starts the SDK again: its data is wiped and the configuration initialized anew, by the facade.
    private fun resetSession(): Completable = SdkManager.getInstance().wipeData()

    /**
     * Delegates to the SdkManager singleton, the same facade resetSession uses, so both steps of a
     * device error reset act on one manager.
     */
    private fun initializeWithConfiguration(configuration: Configuration): Completable =
        SdkManager.getInstance().initializeWithConfiguration(configuration)

    /**
     * This never recovers to a value. It only turns a non-SDK failure into a REQUEST_ERROR
     * CallsignException, so callers still see an error.
     */
    private fun recoverEntries(error: Throwable): SingleSource<Any> = Single.error(toCallsignError(CallsignError.REQUEST_ERROR, error))

    // The activity items recover as the entries do.
    private fun recoverItems(error: Throwable): SingleSource<Any> = recoverEntries(error)

    // The activity after a point (the earlier entries are those before it, loadEntriesWithToken).
    private fun loadItemsWithToken(startTime: Long?, endTime: Int?, token: String): SingleSource<*> {
        val module = serviceModule!!
        val service = module.apiClients.requireApiClient()!!.create(ActivityFeedApi::class.java)
        return ActivityFeedRepository(service, module.requestContext).fetchActivityPaged(token, startTime, endTime)
    }

    @NonNull
    private val componentFactory = ComponentFactory()

    @NonNull
    private val stateHolder = SecureStateHolder()

    @NonNull
    private val uiLifecycle = UiLifecycle()

    /**
     * Obtained from the ServiceLocator when the component is constructed. It stores the fragment
     * class or spec for the loading indicator and is the registry every mechanism handler is
     * registered with in configure.
     */
    @NonNull
    private val mechanismRegistry = ServiceLocator.getInstance().getAuthUiPresenter()

    /**
     * Passed only to the DeviceCallbacks built in configure.
     */
    @NonNull
    private val authenticatorRegistry = AuthenticatorRegistry()

    /**
     * Set in configure and dereferenced with !! when the UiPresenter is built there.
     */
    private var requestContext: RequestContext? = null

    /**
     * Every activity feed load starts by asking this provider for a token. It is assigned in
     * configure before the data collector, which receives it.
     */
    private var tokenProvider: TokenProvider? = null

    private var dataCollector: DataCollector? = null

    /**
     * Holds the SdkManager singleton after configure. Pending request fetches and request
     * submissions go through it.
     */
    private var requestManager: SdkManager? = null

    private var deviceManager: DeviceManager? = null

    private var serviceModule: ServiceModule? = null

    /**
     * Source of the gson API client used to build the device channel service in configure.
     */
    private var apiClients: DeliveryMode? = null

    /**
     * configure passes this nullable value to the submission tracker and authenticator providers,
     * then dereferences it with !! for handler registration.
     */
    private var controller: AuthFlowController? = null

    private var lifecycleTracker: LifecycleTracker? = null

    /**
     * Reads the component from args[0] instead of using this, and returns the manager's pending
     * request Single without subscribing to it.
     */
    private fun pendingRequestsOf(args: Array<Any?>): Any {
        val instance = args[0] as SessionComponent
        stateCounter = (stateFlag + 97) % 128
        val pending: Single<List<PendingRequest>> = instance.requestManager!!.fetchPendingRequests()
        val i = stateFlag + 101
        stateCounter = i % 128
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        return pending
    }

    /**
     * Maps any failure during data collection to DATA_COLLECTION_FAILED, keeping an existing
     * CallsignException as it is.
     */
    private fun handleCollectionError(error: Throwable): CompletableSource {
        stateCounter = (stateFlag + 7) % 128
        val result = failWith(CallsignError.DATA_COLLECTION_FAILED, error)
        val i = stateFlag + 93
        stateCounter = i % 128
        if (i % 2 != 0) {
            val trap = 36 / 0
        }
        return result
    }

    /**
     * Forwards this component and the error to dispatch with the key -841747761 + 841747779 = 18,
     * then casts the result.
     */
    private fun recoverCompletable(error: Throwable): CompletableSource = dispatch(
        arrayOf<Any?>(this, error),
        -841747761,
        841747779,
        System.identityHashCode(this)
    ) as CompletableSource

    /**
     * Forwards to dispatch with key 11 and discards the result.
     */
    private fun processValue(value: String) {
        dispatch(arrayOf<Any?>(this, value), -1140783924, 1140783935, System.identityHashCode(this))
    }

    /**
     * Sets only the fragment class. The overload below also carries a Bundle, through a spec built
     * by the ServiceLocator.
     */
    fun setLoadingIndicator(@NonNull javaClass: Class<out Fragment>) {
        stateCounter = (stateFlag + 3) % 128
        mechanismRegistry.setFragmentClass(javaClass)
        stateCounter = (stateFlag + 41) % 128
    }

    /**
     * Same mapping as handleCollectionError: the error becomes DATA_COLLECTION_FAILED unless it is
     * already a CallsignException.
     */
    private fun handleCollectionStartError(error: Throwable): CompletableSource {
        val i = stateCounter + 21
        stateFlag = i % 128
        val result: Completable
        if (i % 2 == 0) {
            result = failWith(CallsignError.DATA_COLLECTION_FAILED, error)
            val trap = 22 / 0
        } else {
            result = failWith(CallsignError.DATA_COLLECTION_FAILED, error)
        }
        return result
    }

    /**
     * Forwards to dispatch with key 8 and discards the result.
     */
    private fun storeValue(value: String) {
        dispatch(arrayOf<Any?>(this, value), 1599591325, -1599591317, System.identityHashCode(this))
    }

    /**
     * Both device error handlers report to it with !!, so it must be set before a device error
     * reaches them.
     */
    private var eventReporter: EventReporter? = null

    /**
     * Built by ComponentFactory in configure. The TokenDataSource receives a separately
     * constructed AuthenticatorProvider made from the same controller and registry.
     */
    private var authenticatorProvider: AuthenticatorProvider? = null

    /**
     * Forwards to dispatch with key 402433529 + (-402433512) = 17, then casts the result.
     */
    private fun recoverSingle(error: Throwable): SingleSource<*> = dispatch(
        arrayOf<Any?>(this, error),
        402433529,
        -402433512,
        System.identityHashCode(this)
    ) as SingleSource<*>

    /**
     * onErrorResumeNext sits after flatMap, so failures from both the token fetch and the feed
     * request become REQUEST_ERROR. That includes the AssertionError thrown inside the mapper,
     * because RxJava reports non-fatal throwables from flatMap as errors.
     */
    private fun loadEntries(startTime: Long?, endTime: Int?): SingleSource<*> {
        stateFlag = (stateCounter + 49) % 128
        val instance = this
        val result = tokenProvider!!.getToken()
            .flatMap { token -> instance.loadEntriesWithToken(startTime, endTime, token) }
            .onErrorResumeNext { error -> instance.recoverEntries(error) }
        stateFlag = (stateCounter + 95) % 128
        return result
    }

    private var tokenDataSource: TokenDataSource? = null

    /**
     * Set by configure. Both device error handlers read the stored configuration through it with
     * !!.
     */
    private var configurationStore: ConfigurationStore? = null

    /**
     * The ComponentFactory instance fetched here is not used. Only the fragment spec built from
     * the class and bundle is stored on the registry.
     */
    fun setLoadingIndicator(@NonNull javaClass: Class<out Fragment>, @NonNull bundle: Bundle) {
        stateFlag = (stateCounter + 119) % 128
        ComponentFactory.getInstance()
        mechanismRegistry.fragmentSpec = ServiceLocator.createIndex(javaClass, bundle)
        val i = stateCounter + 121
        stateFlag = i % 128
        if (i % 2 == 0) {
            val trap = 73 / 0
        }
    }

    private var dependencies: SessionDependencies? = null

    /**
     * Created by the service module in configure from the controller and the mechanism registry.
     */
    private var submitAndTrack: SubmissionTracker? = null

    /**
     * Completable version of device error recovery. A DEVICE_ERROR reads the stored configuration,
     * reports event 5000, then wipes the SDK and initializes it again with andThen before
     * re-emitting the original error. Any other error is returned unchanged.
     */
    @NonNull
    private fun handleDeviceError(@NonNull error: Throwable): Completable {
        val i = stateFlag + 39
        stateCounter = i % 128
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        return if (error is CallsignException && error.errorCode == CallsignError.DEVICE_ERROR) {
            val configuration: Configuration =
                configurationStore!!.storage.read(configurationStore!!.storageKey)
            val decoded = arrayOfNulls<Any>(1)
            decodeString(127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), null, null, "", decoded)
            eventReporter!!.report(ApiCallEvent(5000, (decoded[0] as String).intern()))
            val result = resetSession().andThen(initializeWithConfiguration(configuration)).andThen(Completable.error(error))
            stateCounter = (stateFlag + 75) % 128
            result
        } else {
            Completable.error(error)
        }
    }

    private var sessionGuard: SessionGuard? = null

    /**
     * When app info is present and the app is not debuggable, the assertion is skipped. A missing
     * client then fails at apiClient!! with a NullPointerException instead. Either way,
     * loadEntries maps the failure to REQUEST_ERROR.
     */
    private fun loadEntriesWithToken(
        startTime: Long?,
        endTime: Int?,
        token: String
    ): SingleSource<*> {
        val module = serviceModule!!
        val clients = module.apiClients
        val initialized = clients.apiClient != null
        val appInfo: ApplicationInfo? = AppInfoHolder.applicationInfo
        // The client check only applies when the app info is unknown or the app is debuggable
        if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!initialized) {
                throw AssertionError("ApiClient is not initialised. Call initialise first.")
            }
        }
        val service = clients.apiClient!!.create(ActivityFeedApi::class.java)
        val moduleRequestContext = module.requestContext
        return ActivityFeedRepository(service, moduleRequestContext).fetchActivity(token, startTime, endTime)
    }

    /**
     * Built in configure from the configuration store and a hasher that writes lowercase hex, and
     * handed to the device manager.
     */
    private var identifierProvider: IdentifierProvider? = null

    /**
     * Paged counterpart of loadEntries. The token is fetched first, and any failure, including one
     * from loadItemsWithToken, is mapped by recoverItems to REQUEST_ERROR.
     */
    private fun loadItems(startTime: Long?, endTime: Int?): SingleSource<*> {
        val i = stateCounter + 21
        stateFlag = i % 128
        val instance = this
        if (i % 2 == 0) {
            tokenProvider!!.getToken()
                .flatMap { token -> instance.loadItemsWithToken(startTime, endTime, token) }
                .onErrorResumeNext { error -> instance.recoverItems(error) }
            throw NullPointerException()
        }
        return tokenProvider!!.getToken()
            .flatMap { token -> instance.loadItemsWithToken(startTime, endTime, token) }
            .onErrorResumeNext { error -> instance.recoverItems(error) }
    }

    /**
     * Order matters here. configurationStore is assigned before it is dereferenced, tokenProvider
     * before it goes into the collector arguments, and requestManager before it does. An
     * AssertionError from any client check leaves the fields assigned before it in place.
     */
    private fun configure(@NonNull dependencies: SessionDependencies) {
        this.dependencies = dependencies
        this.apiClients = dependencies.apiClients
        this.sessionParameters = dependencies.sessionParameters
        val module = dependencies.serviceModule
        this.serviceModule = module
        this.configurationStore = dependencies.configurationStore
        this.requestContext = dependencies.requestContext
        // The tracker receives the controller as it is now; configure does not assign the
        // controller.
        submitAndTrack = module.createSubmissionTracker(this.controller, this.mechanismRegistry)

        val controller = this.controller
        val registry = this.mechanismRegistry
        val parameters = this.sessionParameters
        val provider = AuthenticatorProvider(controller, registry)
        val clients = module.apiClients
        val coreRetrofit: Retrofit? = clients.apiClient
        val coreReady = coreRetrofit != null
        val appInfo: ApplicationInfo? = AppInfoHolder.applicationInfo
        if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!coreReady) {
                throw AssertionError("ApiClient is not initialised. Call initialise first.")
            }
        }
        // Token requests use the core client. The device channel later uses the gson client, and
        // collection uses the no-redirect client, each with its own check.
        val tokenService = clients.apiClient!!.create(TokenService::class.java)
        val moduleStore = module.configurationStore
        val deviceDescriptor = module.deviceDescriptor()
        val moduleRequestContext = module.requestContext
        val dataSource = TokenDataSource(
            moduleStore, registry, deviceDescriptor, provider, tokenService, moduleRequestContext, parameters
        )
        tokenDataSource = dataSource
        tokenProvider = ComponentFactory.createTokenProvider(dataSource, this.sessionParameters)
        authenticatorProvider = ComponentFactory.createAuthenticatorProvider(this.controller, this.mechanismRegistry)

        // The shared service registry gets the configuration store and, below, the UiPresenter
        // built from the stored SDK key.
        val serviceRegistry = ServiceRegistry.Holder.INSTANCE
        val store = this.configurationStore!!
        serviceRegistry.configurationStore = store
        // This configuration supplies the SDK key for the presenter and is passed to the device
        // manager.
        val configuration: Configuration = store.storage.read(store.storageKey)
        val deviceClients = this.apiClients!!
        val presenterContext = this.requestContext
        val sdkKey = configuration.sdkKey
        val deviceReady = deviceClients.gsonApiClient != null
        val deviceAppInfo: ApplicationInfo? = AppInfoHolder.applicationInfo
        if (deviceAppInfo == null || (deviceAppInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!deviceReady) {
                throw AssertionError("ApiClient is not initialised. Call initialise first.")
            }
        }
        val channel = deviceClients.gsonApiClient!!.create(DeviceChannelApi::class.java)
        serviceRegistry.uiPresenter = UiPresenter(channel, sdkKey, presenterContext!!)

        val context = appContext
        val deviceInfo = DeviceInfo.Default()
        val callbacks = DeviceCallbacks(deviceInfo, this.authenticatorRegistry)
        val holderArgs = arrayOfNulls<Any>(1)
        holderArgs[0] = ComponentFactory.getInstance()
        // ComponentFactory.create is keyed like dispatch: -1701391484 + 1701391497 = 13, with the
        // factory's identity hash. Its result is cast to SecureStateHolder and feeds the
        // identifier hasher. The stateHolder field is not used.
        val secureState = ComponentFactory.create(
            holderArgs, -1701391484, 1701391497, System.identityHashCode(holderArgs[0])
        ) as SecureStateHolder
        val converter = HexConverter(HexConverter.OutputCase.LOWERCASE)
        val hasher = IdentifierHasher(secureState, converter)
        val newIdentifierProvider = IdentifierProvider(this.configurationStore, hasher)
        identifierProvider = newIdentifierProvider
        deviceManager = componentFactory.createDeviceManager(appContext, configuration, callbacks, newIdentifierProvider)

        val handlerRegistry = this.mechanismRegistry
        val handlerContext = appContext!!
        val handlerController = this.controller!!
        val handlerModule = this.serviceModule!!
        // The registry's context is set before registration. The biometric handler also receives
        // the context directly.
        handlerRegistry.context = handlerContext
        handlerRegistry.registerMechanismHandler(handlerController, MechanismType.OTP, null, setRight(handlerRegistry))
        handlerRegistry.registerMechanismHandler(
            handlerController, MechanismType.PIN, null, AuthenticatorBuilder(handlerRegistry)
        )
        handlerRegistry.registerMechanismHandler(
            handlerController, MechanismType.KNOWLEDGE, null, PresenterAuthenticator(handlerRegistry)
        )
        handlerRegistry.registerMechanismHandler(
            handlerController, MechanismType.TOUCH_ID, null, BiometricMechanismHandler(handlerRegistry, handlerContext)
        )
        handlerRegistry.registerMechanismHandler(
            handlerController, MechanismType.APPROVAL, null, ApprovalAuthenticator(handlerRegistry)
        )
        handlerRegistry.registerMechanismHandler(
            handlerController, MechanismType.SWIPE, null, SwipeHandler(handlerRegistry)
        )
        handlerRegistry.registerMechanismHandler(
            handlerController, MechanismType.PASSCODE, null, PinAuthenticator(handlerRegistry)
        )
        handlerRegistry.registerMechanismHandler(
            handlerController, MechanismType.PATTERN, null, PatternRequirementPresenter(handlerRegistry)
        )
        // Requirement handlers are registered through a static call on AuthUiPresenter, unlike the
        // mechanism handlers, which go onto the registry instance.
        AuthUiPresenter.registerRequirementHandler(
            handlerController, RequirementType.INTERVENTION, InterventionHandler(handlerRegistry)
        )
        AuthUiPresenter.registerRequirementHandler(
            handlerController, RequirementType.WAIT, AltMethodWaitHandler(handlerModule, handlerController)
        )
        // One presenter instance serves both TAC and MANAGED_EXTERNAL, so any state it keeps is
        // shared between the two.
        val directHandler = ChallengeAuthPresenter(handlerRegistry)
        handlerRegistry.registerMechanismHandler(handlerController, MechanismType.TAC, null, directHandler)
        handlerRegistry.registerMechanismHandler(handlerController, MechanismType.MANAGED_EXTERNAL, "", directHandler)

        requestManager = SdkManager.getInstance()
        val collectionModule = this.serviceModule!!
        val collectionClients = collectionModule.apiClients
        val collectionReady = collectionClients.noRedirectApiClient != null
        val collectionAppInfo: ApplicationInfo? = AppInfoHolder.applicationInfo
        if (collectionAppInfo == null || (collectionAppInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!collectionReady) {
                throw AssertionError("ApiClient is not initialised. Call initialise first.")
            }
        }
        // The order repository, request manager, token provider is the order in which
        // ComponentFactory.create receives them for key 534350614 + (-534350600) = 14. This time
        // the hash is the current time cut to an int.
        val collectorArgs = arrayOfNulls<Any>(3)
        val collectionService = collectionClients.noRedirectApiClient!!.create(CollectionDetailsUserInfo::class.java)
        val collectionRequestContext = collectionModule.requestContext
        collectorArgs[0] = CollectionRepository(collectionService, collectionRequestContext)
        collectorArgs[1] = requestManager
        collectorArgs[2] = tokenProvider
        dataCollector = ComponentFactory.create(
            collectorArgs, 534350614, -534350600, System.currentTimeMillis().toInt()
        ) as DataCollector
    }

    /**
     * Returns the manager's initiateRequest Completable as it is; nothing is sent until a caller
     * subscribes.
     */
    private fun submitRequest(requestId: String, details: RequestDetails): CompletableSource {
        stateFlag = (stateCounter + 99) % 128
        val result = requestManager!!.initiateRequest(requestId, details)
        val i = stateFlag + 81
        stateCounter = i % 128
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Runs configure synchronously on the calling thread.
     */
    private fun applyDependencies(dependencies: SessionDependencies) {
        val i = stateCounter + 55
        stateFlag = i % 128
        val parity = i % 2
        configure(dependencies)
        if (parity == 0) {
            val trap = 93 / 0
        }
    }

    /**
     * Reads the component from args[0] and the dependencies from args[1]. Completable.fromAction
     * defers configuration until subscription and runs it again on each subscription. An
     * AssertionError thrown by configure reaches the subscriber as onError.
     */
    private fun configureLater(args: Array<Any?>): Any {
        val instance = args[0] as SessionComponent
        val dependencies = args[1] as SessionDependencies
        val i = stateCounter + 23
        stateFlag = i % 128
        val result: Completable
        if (i % 2 == 0) {
            result = Completable.fromAction { instance.applyDependencies(dependencies) }
            val trap = 80 / 0
        } else {
            result = Completable.fromAction { instance.applyDependencies(dependencies) }
        }
        return result
    }
}
