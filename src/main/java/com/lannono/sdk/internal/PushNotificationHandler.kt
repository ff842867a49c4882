/*
 * Handles push notifications and push-state upkeep through one process-wide instance reached via
 * InstanceHolder. Incoming push data goes straight to the SdkManager facade. The approve, submit
 * and register flows first build an SdkSession lazily, then call ProfileRepository, and on success
 * cancel the shown notification and post a bus event. The startup chain reads the enabled flag
 * from StateRepository, resets state when it is off, cancels the notification and re-sends the
 * stored push token, swallowing each step's failure. Errors are wrapped into SdkException by
 * toSdkError, and many methods rewrite the shared companion counters callCounter and callParity
 * modulo 128.
 */
package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.os.Process
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.core.app.NotificationManagerCompat
import com.lannono.sdk.common.data.network.model.TransactionResult
import com.lannono.sdk.common.domain.bus.AccountActivatedEvent
import com.lannono.sdk.common.domain.bus.RequestCompletedEvent
import com.lannono.sdk.CallsignError
import com.lannono.sdk.activation.Profile
import com.lannono.sdk.authentication.domain.model.RequestDetails
import com.lannono.sdk.broadcaster.CallsignBroadcastReceiver
import java.lang.reflect.Method
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Every collaborator is a lateinit field, so reading one before it has been assigned throws
 * UninitializedPropertyAccessException rather than returning null.
 */
class PushNotificationHandler : wd.PlatformComponent {

    private lateinit var context: Context
    private lateinit var credentialStore: SecureStorage
    private lateinit var eventPublisher: EventBus
    private lateinit var keyStoreManager: KeyManager
    private lateinit var tokenSource: TokenSource
    private lateinit var profileAuthenticator: ProfileRepository
    private lateinit var session: SdkSession
    private lateinit var deviceInfo: DeviceInfo
    private lateinit var uiController: UiController
    private lateinit var sdkConfig: ApiFactory
    private lateinit var analyticsTracker: EventReporter
    private lateinit var environment: SdkEnvironment
    private lateinit var deliveryMode: DeliveryMode
    private lateinit var psd2Requirement: Psd2Requirement
    private lateinit var displayController: SdkComponentProvider
    private lateinit var callsignListener: SdkStateListener
    private lateinit var authenticatorProvider: AuthenticatorProvider
    /**
     * Resolved when the instance is constructed, which happens when InstanceHolder is first
     * accessed.
     */
    private val componentFactory: ComponentFactory = ComponentFactory.getInstance()
    private lateinit var preferences: SettingsStore
    private lateinit var stateRepository: StateRepository
    /**
     * Like componentFactory, this is fetched once at construction, not on each use.
     */
    private val appLifecycle: SdkComponentProvider = SdkManager.getForegroundTracker()

    /**
     * The single instance is created when this holder object is first accessed. The lint
     * suppression covers the Context that the instance keeps in a field for as long as the process
     * lives.
     */
    object InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private val holder = PushNotificationHandler()

        fun getInstance(): PushNotificationHandler = holder
    }

    private fun resolveError(e: Throwable): SingleSource<*> {
        return dispatch(arrayOf<Any?>(this, e), -568850761, 568850773, System.identityHashCode(this)) as SingleSource<*>
    }

    /**
     * Approves a pending request: the session is built first, then activate runs and its value is
     * dropped, so the result only signals completion or failure.
     */
    private fun approveRequest(profile: Profile, requestId: String, details: RequestDetails): CompletableSource {
        // These counter updates only change the shared companion counters; they do not alter the
        // chain that is returned.
        callCounter = (callParity + 117) % 128
        // Order matters on failure: reportError logs the raw error and re-emits it, then
        // onApproveFailure wraps it as a request error. An exception thrown by onApproved inside
        // doOnComplete also passes through both handlers.
        val completable = prepareRequest(profile.userName, requestId)
            .andThen(profileAuthenticator.activate(profile, details).ignoreElement())
            .doOnComplete { onApproved(requestId) }
            .onErrorResumeNext { e -> reportError(e) }
            .onErrorResumeNext { e -> onApproveFailure(e) }
        callParity = (callCounter + 13) % 128
        return completable
    }

    /**
     * Resolves to true only when push handling is enabled and a non-empty token is stored. For
     * example, enabled with token "" gives false, and disabled gives false without loading the
     * token. A token load failure arrives already wrapped with the push token error code, so
     * onEnabledStateFailure leaves it unchanged.
     */
    private fun checkEnabledState(): SingleSource<*> {
        val step = callParity + 87
        callCounter = step % 128
        val single: Single<*>
        if (step % 2 != 0) {
            single = stateRepository.isEnabled().flatMap { enabled -> onEnabledState(enabled) }
                .onErrorResumeNext { e: Throwable -> onEnabledStateFailure(e) }
            val unreachable = 72 / 0
        } else {
            single = stateRepository.isEnabled().flatMap { enabled -> onEnabledState(enabled) }
                .onErrorResumeNext { e: Throwable -> onEnabledStateFailure(e) }
        }
        val next = callCounter + 101
        callParity = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return single
    }

    private fun runDispatchedTask() {
        dispatch(arrayOf<Any?>(this), -1574617865, 1574617865, System.identityHashCode(this))
    }

    /**
     * Startup sequence: read the enabled flag and reset state if it is off, cancel the
     * notification, then re-send the stored token. Each step ends in onErrorComplete, so a failure
     * in one step is dropped and the next step still runs. When push is off, cancelNotification
     * runs twice: once from resetState and once from runInitialAction.
     */
    private fun runStartupChain(): CompletableSource {
        val step = callParity + 73
        callCounter = step % 128
        if (step % 2 != 0) {
            loadStoredValue().flatMapCompletable { value -> applyStoredValue(value) }.onErrorComplete().andThen(runInitialAction()).onErrorComplete()
                .andThen(deferFinalStep()).onErrorComplete()
            throw NullPointerException()
        }
        val completable = loadStoredValue().flatMapCompletable { value -> applyStoredValue(value) }.onErrorComplete().andThen(runInitialAction()).onErrorComplete()
            .andThen(deferFinalStep()).onErrorComplete()
        callParity = (callCounter + 7) % 128
        return completable
    }

    /**
     * Builds a new SdkSession for a request from the context, a push token gateway, the profile
     * repository and the credential store, and stores it in the session field. This replaces any
     * session built earlier.
     */
    private fun createSession(): Completable {
        val config = this.sdkConfig
        val settings = config.getAuthenticatorId
        // Kept as 1 or 0 so that the guard below can test it.
        val hasApiClient = if (settings.serviceFactory != null) 1 else 0
        val appInfo = AppInfoHolder.applicationInfo
        // The check only applies to debuggable builds or when the application info is unknown
        if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (hasApiClient == 0) {
                throw AssertionError("ApiClient is not initialised. Call initialise first.")
            }
        }
        val args = arrayOfNulls<Any>(4)
        // Outside debuggable builds the guard is skipped, and a missing service factory then fails
        // here with a NullPointerException.
        val service = settings.serviceFactory!!.create(PushTokenService::class.java)
        val sdkEnvironment = config.getLocation
        val gateway = PushTokenRepository(service, sdkEnvironment)
        args[0] = context
        args[1] = gateway
        args[2] = profileAuthenticator
        args[3] = credentialStore
        // The factory receives the four arguments in this order, and its result must be an
        // SdkSession or the cast fails.
        session = ComponentFactory.create(args, 2017585557, -2017585546, System.currentTimeMillis().toInt())
                as SdkSession
        // The session already exists when this returns, so the completable carries no work.
        // prepareRequest defers this call so that the build runs once per subscription.
        return Completable.complete()
    }

    /**
     * Loads the stored token and sends it through the facade. Any failure, from the load or the
     * send, becomes an SdkException with the push token registration code.
     */
    private fun processToken(): SingleSource<*> {
        val step = callCounter + 39
        callParity = step % 128
        if (step % 2 == 0) {
            tokenSource.load().flatMap { token -> handleToken(token) }.onErrorResumeNext { e: Throwable -> onTokenFailure(e) }
            throw NullPointerException()
        }
        return tokenSource.load().flatMap { token -> handleToken(token) }.onErrorResumeNext { e: Throwable -> onTokenFailure(e) }
    }

    private fun buildPendingSingle(): SingleSource<*> {
        return dispatch(arrayOf<Any?>(this), 119428833, -119428828, System.identityHashCode(this)) as SingleSource<*>
    }

    /**
     * Only checks that a token exists: a loaded empty string gives false and any other string
     * gives true. Nothing is sent.
     */
    private fun verifyToken(): SingleSource<*> {
        callParity = (callCounter + 117) % 128
        val single = tokenSource.load().flatMap { token -> checkToken(token) }.onErrorResumeNext { e: Throwable -> onVerifyFailure(e) }
        callParity = (callCounter + 107) % 128
        return single
    }

    /**
     * The keys sum to -1084535608 + 1084535615 = 7, the one case that dispatch handles, so the
     * result is a failed Single carrying e wrapped as a request error, or e itself if it is
     * already an SdkException.
     */
    private fun requestErrorResult(e: Throwable): SingleSource<*> {
        callParity = (callCounter + 49) % 128
        val single = dispatch(arrayOf<Any?>(this, CallsignError.REQUEST_ERROR, e), -1084535608, 1084535615,
            System.identityHashCode(this)) as Single<*>
        val step = callCounter + 119
        callParity = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return single
    }

    /**
     * Goes through the same dispatch case, 7, as requestErrorResult, with the same arguments, so
     * it yields the same failed Single.
     */
    private fun requestFailureResult(e: Throwable): SingleSource<*> {
        callParity = (callCounter + 119) % 128
        val single = dispatch(arrayOf<Any?>(this, CallsignError.REQUEST_ERROR, e), -1084535608, 1084535615,
            System.identityHashCode(this)) as Single<*>
        val step = callCounter + 47
        callParity = step % 128
        if (step % 2 == 0) {
            val unreachable = 97 / 0
        }
        return single
    }

    private fun buildQueuedSingle(): SingleSource<*> {
        return dispatch(arrayOf<Any?>(this), 1336529115, -1336529102, System.identityHashCode(this)) as SingleSource<*>
    }

    /**
     * Removes the SDK's notification. In debuggable builds, or when app info is unknown, it first
     * asserts that context has been set.
     */
    private fun cancelNotification() {
        callCounter = (callParity + 101) % 128
        val hasContext = if (this::context.isInitialized) 1 else 0
        val appInfo = AppInfoHolder.applicationInfo
        // The check only applies to debuggable builds or when the application info is unknown
        if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (hasContext == 0) {
                throw AssertionError("Required value is null")
            }
        }
        ComponentFactory.getInstance()
        (ComponentFactory.create(arrayOf<Any?>(context), 352781128, -352781128, System.currentTimeMillis().toInt())
                as NotificationManagerCompat).cancel(99)
        val step = callParity + 13
        callCounter = step % 128
        if (step % 2 != 0) {
            val unreachable = 61 / 0
        }
    }

    /**
     * fromAction delays the cancel until subscription and repeats it on each subscription, so
     * building this completable has no side effect.
     */
    private fun runInitialAction(): Completable {
        callCounter = (callParity + 39) % 128
        val completable = Completable.fromAction { performInitialAction() }
        val step = callCounter + 31
        callParity = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return completable
    }

    /**
     * Registers a profile after building the session. On success only AccountActivatedEvent is
     * posted, and the notification stays. A failure is logged, then wrapped with the account
     * activation code.
     */
    private fun registerProfile(profile: Profile, requestId: String): CompletableSource {
        val step = callParity + 123
        callCounter = step % 128
        val completable: Completable
        if (step % 2 != 0) {
            completable = prepareRequest(profile.userName, requestId).andThen(profileAuthenticator.register(profile))
                .doOnComplete { onRegistered(requestId) }
                .onErrorResumeNext { e -> reportError(e) }.onErrorResumeNext { e -> onRegisterFailure(e) }
            val unreachable = 70 / 0
        } else {
            completable = prepareRequest(profile.userName, requestId).andThen(profileAuthenticator.register(profile))
                .doOnComplete { onRegistered(requestId) }
                .onErrorResumeNext { e -> reportError(e) }.onErrorResumeNext { e -> onRegisterFailure(e) }
        }
        return completable
    }

    /**
     * Public entry for incoming push payloads. Both branches delegate to the facade; the parity
     * test only advances the shared counters.
     */
    fun handlePushNotification(
        data: Map<String, String>,
        receiverClass: Class<out CallsignBroadcastReceiver>?
    ): Single<Boolean> {
        val step = callParity + 1
        callCounter = step % 128
        if (step % 2 != 0) {
            return processPushNotification(data, receiverClass)
        }
        return processPushNotification(data, receiverClass)
    }

    /**
     * Submits the request and emits its TransactionResult, cancelling the notification and posting
     * RequestCompletedEvent on success. Example: an IOException("timeout") becomes
     * SdkException(request error, "timeout", cause) in the first handler, and the second handler
     * passes that SdkException on unchanged.
     */
    private fun submitRequest(profile: Profile, requestId: String, details: RequestDetails): SingleSource<*> {
        val step = callParity + 61
        callCounter = step % 128
        if (step % 2 != 0) {
            prepareRequest(profile.userName, requestId).andThen(profileAuthenticator.submit(profile, details))
                .doOnSuccess { onSubmitted(requestId) }.onErrorResumeNext { e: Throwable -> toTransactionError(e) }
                .onErrorResumeNext { e: Throwable -> onSubmitFailure(e) }
            throw NullPointerException()
        }
        val single = prepareRequest(profile.userName, requestId).andThen(profileAuthenticator.submit(profile, details))
            .doOnSuccess { onSubmitted(requestId) }.onErrorResumeNext { e: Throwable -> toTransactionError(e) }
            .onErrorResumeNext { e: Throwable -> onSubmitFailure(e) }
        callParity = (callCounter + 47) % 128
        return single
    }

    /**
     * Clears the stored state, writes 0, then cancels the notification. The cancel runs only if
     * both writes succeed.
     */
    private fun resetState(): Completable {
        callParity = (callCounter + 5) % 128
        val completable = stateRepository.clear().andThen(stateRepository.setValue(0))
            .flatMapCompletable { value -> onStateReset(value) }
        callCounter = (callParity + 51) % 128
        return completable
    }

    /**
     * Defer keeps the token chain from being assembled until this step is reached, that is, after
     * the earlier startup steps have finished or been skipped.
     */
    private fun deferFinalStep(): Completable {
        callCounter = (callParity + 95) % 128
        val completable = Completable.defer { finalStep() }
        callParity = (callCounter + 83) % 128
        return completable
    }

    // A push goes to the facade (SdkManager), the fullest slice, which runs the request it names.
    private fun processPushNotification(
        data: Map<String, String>,
        receiverClass: Class<out CallsignBroadcastReceiver>?
    ): Single<Boolean> = SdkManager.getInstance().handlePushNotification(data, receiverClass)

    // The request runs in a session of its own, made for the gateway before it is answered.
    private fun prepareRequest(userName: String?, requestId: String): Completable = Completable.defer { createSession() }

    // An answered request's notification is no longer needed.
    private fun onApproved(requestId: String) {
        // The cancel comes first. If it throws, for example the context assertion, the event is
        // not posted and the error flows to the caller's error handlers.
        cancelNotification()
        eventPublisher.postEvent(RequestCompletedEvent(requestId))
    }

    /**
     * A successful submit ends like an approval: the notification is cancelled and
     * RequestCompletedEvent is posted.
     */
    private fun onSubmitted(requestId: String) = onApproved(requestId)

    private fun onRegistered(requestId: String) {
        eventPublisher.postEvent(AccountActivatedEvent())
    }

    /**
     * Logs the error message, which may be null, and re-emits the same error so that the next
     * handler can wrap it.
     */
    private fun reportError(e: Throwable): CompletableSource {
        SdkLogger.getInstance().log(TAG, e.message)
        return Completable.error(e)
    }

    /**
     * Wraps approval failures with the request error code, unless the error is already an
     * SdkException.
     */
    private fun onApproveFailure(e: Throwable): CompletableSource = Completable.error(toSdkError(CallsignError.REQUEST_ERROR, e))

    private fun onRegisterFailure(e: Throwable): CompletableSource =
        Completable.error(toSdkError(CallsignError.ACCOUNT_ACTIVATION_ERROR, e))

    /**
     * Typed as a TransactionResult Single so that it fits the submit chain's error handler.
     */
    private fun toTransactionError(e: Throwable): Single<TransactionResult> = Single.error(toSdkError(CallsignError.REQUEST_ERROR, e))

    /**
     * Applied after toTransactionError, so the error it receives is already an SdkException and is
     * returned unchanged.
     */
    private fun onSubmitFailure(e: Throwable): Single<TransactionResult> = toTransactionError(e)

    // Push handling is on: the stored push token is checked.
    private fun onEnabledState(enabled: Boolean): Single<Boolean> =
        if (enabled) Single.wrap(verifyToken()).map { it as Boolean } else Single.just(false)

    /**
     * Errors raised by the token check are already SdkExceptions, so only isEnabled failures get
     * the request error code here.
     */
    private fun onEnabledStateFailure(e: Throwable): Single<Boolean> = Single.error(toSdkError(CallsignError.REQUEST_ERROR, e))

    /**
     * Reads the same enabled flag that checkEnabledState uses.
     */
    private fun loadStoredValue(): Single<Boolean> = stateRepository.isEnabled()

    // Push handling switched off leaves no state behind.
    private fun applyStoredValue(enabled: Boolean): Completable = if (enabled) Completable.complete() else resetState()

    private fun performInitialAction() = cancelNotification()

    /**
     * Drops the Boolean from processToken, so only success or failure reaches the startup chain.
     */
    private fun finalStep(): Completable = Single.wrap(processToken()).ignoreElement()

    // The push token is registered with the gateway through the facade.
    private fun handleToken(token: String): Single<Boolean> =
        SdkManager.getInstance().setPushNotificationToken(token).toSingleDefault(true)

    /**
     * Shared by token sending and token checking, so both failures carry the same push token
     * registration code.
     */
    private fun onTokenFailure(e: Throwable): Single<Boolean> =
        Single.error(toSdkError(CallsignError.PUSH_TOKEN_REGISTRATION_FAILED, e))

    private fun checkToken(token: String): Single<Boolean> = Single.just(token.isNotEmpty())

    private fun onVerifyFailure(e: Throwable): Single<Boolean> = onTokenFailure(e)

    /**
     * Ignores the written value; it only turns the reset into a deferred notification cancel.
     */
    private fun onStateReset(value: Int): Completable = Completable.fromAction { cancelNotification() }

    /**
     * Idempotent: an SdkException is kept as is, so chained handlers never nest one SdkException
     * inside another. Other errors keep their message and become the cause.
     */
    private fun toSdkError(error: CallsignError, e: Throwable): Throwable =
        if (e is SdkException) e else SdkException(error, e.message, e)

    companion object {
        // Read by decodeMethodName only when it builds a name longer than one byte.
        private val nameBytes: ByteArray? = null
        private var firstRoundExtra: Char = '\u0000'
        private var secondRoundKey: Char = '\u0000'
        private var encodedTable: CharArray? = null
        private var secondRoundExtra: Char = '\u0000'
        private var firstRoundKey: Char = '\u0000'
        // decoderState and decoderCheck are counters that decodeString rewrites modulo 128.
        private var decoderState: Int = 0
        private var decoderCheck: Int = 0
        // callCounter and callParity start at 0 and only ever get small non-negative sums reduced
        // modulo 128, so both stay in 0..127. They are shared by all instances and are not
        // synchronised.
        private var callCounter: Int = 0
        private var callParity: Int = 0

        private const val TAG = "PushNotificationHandler"

        // Case 7 (the keys' sum) maps an error to a failed Single of that SDK error; the handlers of the other
        // cases are not in the first commit, and nothing outside this class sends their keys.
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
            // For this case, args must hold the handler, a CallsignError and a Throwable at
            // indexes 0, 1 and 2. The hash parameter is not read.
            if (first + second == 7) {
                val cause = args[2] as Throwable
                return Single.error<Any>((args[0] as PushNotificationHandler).toSdkError(args[1] as CallsignError, cause))
            }
            // Any other key sum ends in this exception, which names the sum in its message.
            throw UnsupportedOperationException("PushNotificationHandler.dispatch: case " + (first + second) + " has no handler")
        }

        /**
         * Decodes [input] two characters at a time through 16 mixing rounds whose steps are looked up
         * by reflection, and stores the first [length] decoded characters in [out].
         */
        private fun decodeString(input: String?, length: Int, out: Array<Any?>) {
            // Only advances the decoder counters; either branch turns a non-null input into its
            // characters.
            val step = decoderState + 13
            decoderCheck = step % 128
            val chars: CharArray?
            if (step % 2 == 0) {
                val unreachable = 24 / 0
                if (input == null) {
                    chars = null
                } else {
                    chars = input.toCharArray()
                    decoderCheck = (decoderState + 45) % 128
                }
            } else if (input == null) {
                chars = null
            } else {
                chars = input.toCharArray()
                decoderCheck = (decoderState + 45) % 128
            }
            // A null input fails here with a NullPointerException.
            val source = chars!!
            val state = DecodeState()
            val decoded = CharArray(source.size)
            state.index = 0
            val pair = CharArray(2)
            // Consumes characters in pairs, so an odd-length input would read past the end at
            // position + 1.
            while (state.index < source.size) {
                val position = state.index
                decoderState = (decoderCheck + 37) % 128
                pair[0] = source[position]
                pair[1] = source[position + 1]
                // The running sum starts at 58224 and drops by 40503 after each of the 16 rounds.
                // Each round first rebuilds the right character from the left one, then rebuilds
                // the left one from the new right one.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = pair[1]
                    val left = pair[0]
                    // Combines the left character plus the sum with the left character shifted by
                    // 4 plus the low 16 bits of a key-derived value. The reflected method then
                    // joins this with the right character, the left shifted right by 5, and the
                    // round extra.
                    val mixed = (left.code + sum) xor
                            ((left.code shl 4) + ((firstRoundKey.code.toLong() xor 0x28b856dca3e6ac51L).toInt() and 0xFFFF))
                    val shifted = left.code ushr 5
                    val extra = firstRoundExtra
                    val newRight: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = extra.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = right.code
                        // The resolved Method is cached under an int key, so class loading and
                        // name building happen only on the first call.
                        val cache = ReflectionCache.methodCache
                        var method = cache.get(-478893432)
                        if (method == null) {
                            val location = ReflectionCache.loadClass(
                                32 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                (37504 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                                Color.green(0) + 2182
                            ) as Class<*>
                            val marker: Byte = -1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(52.toByte(), marker, (marker + 1).toByte(), nameOut)
                            val methodName = nameOut[0] as String
                            val parameterTypes = arrayOfNulls<Class<*>>(4)
                            val intType = Int::class.javaPrimitiveType
                            parameterTypes[0] = intType
                            parameterTypes[1] = intType
                            parameterTypes[2] = intType
                            parameterTypes[3] = intType
                            method = location.getMethod(methodName, *parameterTypes)
                            cache.put(-478893432, method)
                        }
                        // The static method takes four ints, and its result must be a Char.
                        newRight = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures in InvocationTargetException, so the cause is
                        // rethrown to surface the real error.
                        throw e.cause ?: e
                    }
                    pair[1] = newRight
                    val leftAgain = pair[0]
                    // Same shape as the first half-round, but it uses the new right character and
                    // the second-round key and extra.
                    val mixedAgain = (newRight.code + sum) xor
                            ((newRight.code shl 4) + ((secondRoundKey.code.toLong() xor 0x28b856dca3e6ac51L).toInt() and 0xFFFF))
                    val shiftedAgain = newRight.code ushr 5
                    val extraAgain = secondRoundExtra
                    val newLeft: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = extraAgain.code
                        args[2] = shiftedAgain
                        args[1] = mixedAgain
                        args[0] = leftAgain.code
                        val cache = ReflectionCache.methodCache
                        // Uses the same cache key as the first half-round, so whichever half loads
                        // the method first serves both.
                        var method = cache.get(-478893432)
                        if (method == null) {
                            val location = ReflectionCache.loadClass(
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 32,
                                (37504 - (Process.myTid() shr 22)).toChar(),
                                ExpandableListView.getPackedPositionType(0L) + 2182
                            ) as Class<*>
                            val marker: Byte = -1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(52.toByte(), marker, (marker + 1).toByte(), nameOut)
                            val methodName = nameOut[0] as String
                            val parameterTypes = arrayOfNulls<Class<*>>(4)
                            val intType = Int::class.javaPrimitiveType
                            parameterTypes[0] = intType
                            parameterTypes[1] = intType
                            parameterTypes[2] = intType
                            parameterTypes[3] = intType
                            method = location.getMethod(methodName, *parameterTypes)
                            cache.put(-478893432, method)
                        }
                        newLeft = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = newLeft
                    sum -= 40503
                    round++
                }
                // The pair is written at the current index before the reflected call below moves
                // the index on.
                val target = state.index
                decoded[target] = pair[0]
                decoded[target + 1] = pair[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    val cache = ReflectionCache.methodCache
                    var method = cache.get(-1014622739)
                    if (method == null) {
                        val location = ReflectionCache.loadClass(
                            KeyEvent.getDeadChar(0, 0) + 34,
                            (7911 - KeyEvent.normalizeMetaState(0)).toChar(),
                            3265 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        ) as Class<*>
                        val marker: Byte = -1
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(55.toByte(), marker, (marker + 1).toByte(), nameOut)
                        // Unlike the round step, this method takes two Object parameters, and both
                        // receive the same state object.
                        method = location.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache.put(-1014622739, method)
                    }
                    // Advances the decode position
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length characters, so length must not exceed the input's
            // length.
            out[0] = String(decoded, 0, length)
        }

        /** Builds a short name from [nameBytes], starting at [offset], and stores it in [out]. */
        private fun decodeMethodName(base: Byte, offset: Byte, lengthFlag: Byte, out: Array<Any?>) {
            // Callers pass lengthFlag 0, so size = 1 - 0 * 2 = 1, and the loop stores one byte and
            // returns before it reads nameBytes.
            val size = 1 - lengthFlag * 2
            var index = offset + 4
            val source = nameBytes
            var value = base + 65
            val bytes = ByteArray(size)
            var position: Int
            // Only when nameBytes is null is the start index added to the first value; in both
            // cases writing starts at position 0.
            if (source == null) {
                value += index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                index++
                if (next == size) {
                    // Each byte becomes the character with the same unsigned value
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
                    return
                }
                // Each later byte is the previous value plus the next nameBytes entry; this is
                // reached only when size is greater than 1.
                value = source!![index] + value
                position = next
            }
        }

        // Repacks args as the handler and a nullable String and passes them to dispatch along with
        // the handler's identity hash. A wrong type in either slot fails with a
        // ClassCastException.
        private fun forwardWithString(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(2)
            val handler = args[0] as PushNotificationHandler
            forwarded[0] = handler
            forwarded[1] = args[1] as String?
            val step = callCounter + 57
            callParity = step % 128
            val parity = step % 2
            val identityHashCode = System.identityHashCode(handler)
            if (parity == 0) {
                dispatch(forwarded, -1834901369, 1834901378, identityHashCode)
                throw NullPointerException()
            }
            dispatch(forwarded, -1834901369, 1834901378, identityHashCode)
            callCounter = (callParity + 81) % 128
            return null
        }

        // Same repacking and dispatch keys as forwardWithString; only the counter step differs, 15
        // instead of 57, and no counter is written afterwards.
        private fun forwardStringArgument(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(2)
            val handler = args[0] as PushNotificationHandler
            forwarded[0] = handler
            forwarded[1] = args[1] as String?
            val step = callCounter + 15
            callParity = step % 128
            val parity = step % 2
            val identityHashCode = System.identityHashCode(handler)
            if (parity == 0) {
                dispatch(forwarded, -1834901369, 1834901378, identityHashCode)
                throw NullPointerException()
            }
            dispatch(forwarded, -1834901369, 1834901378, identityHashCode)
            return null
        }
    }
}
