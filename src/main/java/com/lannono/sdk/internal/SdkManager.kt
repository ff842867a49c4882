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
import api.SdkApi
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.datacollector.AnonymousCollectionDetails
import com.lannono.datacollector.CollectionDetails
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignException
import com.lannono.sdk.activation.Profile
import com.lannono.sdk.activation.UsernameAvailability
import com.lannono.sdk.authentication.ExternalAuthFragmentFactory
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
import d10.g_2
import java.lang.reflect.Method
import java.util.Arrays
import requests.RequestProcessor
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single

open class SdkManager : SdkApi, RequestProcessor {
    private lateinit var context: Context
    private lateinit var sdkState: SdkState
    private lateinit var requestRepository: RequestRepository
    private lateinit var errorReporter: ErrorReporter
    private lateinit var settingsProvider: SettingsProvider
    private lateinit var featureConfig: FeatureConfig
    private lateinit var psd2Requirement: Psd2Requirement
    private lateinit var authenticatorRegistry: AuthenticatorRegistry
    private lateinit var authenticatorService: AuthenticatorService
    private lateinit var metricsCollector: MetricsCollector
    private val fragmentSpecFactory: FragmentSpecFactory
    private val sessionController: SessionController
    private val uiController: UiController
    private lateinit var sdkController: EventLogger
    private lateinit var dataCollector: DataCollector
    private lateinit var priority: OpenIdRequestHandler
    private lateinit var pushTokenRegistry: PushTokenRegistry
    private lateinit var authIdProvider: AuthenticatorIdProvider
    private lateinit var receiveContent: ContentReceiver
    private lateinit var deliveryMode: DeliveryMode
    private lateinit var requestData: RequestDataList
    private lateinit var statusBarBackground: ProfileIdSettings
    private lateinit var retryPolicy: SchedulerProvider
    private lateinit var cacheQuality: CacheQuality
    private lateinit var errorDialogHolder: ErrorDialogHolder
    private lateinit var touchDelegate: TouchDelegateProvider
    private lateinit var loadingIndicator: LoadingIndicator
    private lateinit var validator: InputValidator
    private lateinit var logger: SdkLogger
    private lateinit var tracker: EventTracker
    private lateinit var propertyName: SessionInfo

    object Holder {
        @SuppressLint("StaticFieldLeak")
        private val instance = SdkManager()

        @JvmStatic
        fun getInstance(): SdkManager = instance
    }

    override fun fetchPendingRequests(): Single<List<PendingRequest>> {
        flowCounterB = (flowCounterA + 29) % 128
        val result: Single<List<PendingRequest>> = sdkState.checkReady().d(Single.f { loadPendingRequests() })
            .v { e -> onPendingRequestsError(e) }
        val i = flowCounterA + 65
        flowCounterB = i % 128
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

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

    override fun initializeWithSdn(sdn: String): Completable {
        flowCounterA = (flowCounterB + 41) % 128
        val result = psd2Requirement.resolve(sdn).k { name -> onSdnResolved(name) }.r()
        flowCounterB = (flowCounterA + 57) % 128
        return result
    }

    @Deprecated("since 5.11.0")
    override fun initiateRequest(transactionRequest: TransactionRequest): Completable {
        flowCounterB = (flowCounterA + 93) % 128
        val result = sdkState.checkReady().j(uiController::showLoadingIndicator).i(uiController::hideLoadingIndicator)
            .c(Completable.f { startRequest(transactionRequest) }).s { e -> onInitiateRequestError(e) }
        flowCounterA = (flowCounterB + 73) % 128
        return result
    }

    @Deprecated("since 5.11.0")
    override fun reactivateAccount(profile: Profile): Completable {
        flowCounterB = (flowCounterA + 93) % 128
        val i = (ViewConfiguration.getFadingEdgeLength() shr 16) + 127
        val out = arrayOfNulls<Any>(1)
        decodeTable(i, null, null, "", out)
        val decodedValue = (out[0] as String).intern()
        val sdkState = this.sdkState
        val checks = sdkState.checkInitialized().c(sdkState.checkConfigured())
        val result = checks.c(Completable.f { performReactivation(profile, decodedValue) })
        flowCounterB = (flowCounterA + 41) % 128
        return result
    }

    @Deprecated("since 5.11.0")
    override fun registerAccount(profile: Profile): Completable {
        flowCounterA = (flowCounterB + 115) % 128
        val i = TextUtils.lastIndexOf("", '0', 0, 0) + 16
        val out = arrayOfNulls<Any>(1)
        decodeShifted("", i, out)
        val decodedValue = (out[0] as String).intern()
        val sdkState = this.sdkState
        val checks = sdkState.checkInitialized().c(sdkState.checkConfigured())
        val result = checks.c(Completable.f { performRegistration(profile, decodedValue) })
        val i1 = flowCounterA + 65
        flowCounterB = i1 % 128
        if (i1 % 2 != 0) {
            30 / 0
        }
        return result
    }

    @Deprecated("since 5.10.0")
    override fun registerExternalAuthenticator(scheme: String, factory: ExternalAuthFragmentFactory) {
        val uiController = this.uiController
        val authenticatorRegistry = this.authenticatorRegistry
        uiController.registerAuthenticator(authenticatorRegistry, MechanismType.MANAGED_EXTERNAL, scheme,
            ExternalAuthenticatorProvider(uiController, factory, scheme))
        flowCounterB = (flowCounterA + 87) % 128
    }

    override fun setLoadingIndicator(fragment: androidx.fragment.app.l_2) {
        val i = flowCounterB + 31
        flowCounterA = i % 128
        if (i % 2 != 0) {
            val uiController = this.uiController
            val fragmentClass = fragment.javaClass
            val arguments: Bundle? = fragment.arguments
            FragmentSpecFactory.initialize()
            uiController.loadingIndicator = FragmentSpecFactory.create(fragmentClass, arguments)
            flowCounterB = (flowCounterA + 95) % 128
            return
        }
        val uiController = this.uiController
        val fragmentClass = fragment.javaClass
        val arguments: Bundle? = fragment.arguments
        FragmentSpecFactory.initialize()
        uiController.loadingIndicator = FragmentSpecFactory.create(fragmentClass, arguments)
        throw NullPointerException()
    }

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

    private fun pushRegistrationFailed(error: Throwable): CompletableSource {
        flowCounterA = (flowCounterB + 75) % 128
        val result = handleError(CallsignError.PUSH_TOKEN_REGISTRATION_FAILED, error)
        flowCounterA = (flowCounterB + 99) % 128
        return result
    }

    fun initializeWithConfiguration(configuration: Configuration): Completable {
        return psd2Requirement.initialize(configuration)
            .k(this::onInitialized)
            .r()
    }

    fun initiateOpenIdRequest(request: OpenIdRequestDetails): Single<OpenIdResult> {
        if (isNotInitialized()) {
            val os = arrayOfNulls<Any>(1)
            decryptString(TextUtils.lastIndexOf("", '0', 0, 0) + 128, null, null, "", os)
            return Single.l(CallsignSdkNotInitializedException((os[0] as String).intern()))
        }

        if (request.clientId.isEmpty()) {
            val os = arrayOfNulls<Any>(1)
            decryptString(127 - (ViewConfiguration.getFadingEdgeLength() shr 16), null, null, "", os)
            throw IllegalArgumentException((os[0] as String).intern())
        }

        return sdkState.checkActivated()
            .j { loadingIndicator.showInitialLoadingIndicator() }
            .d(
                g_2.b(priority.dispatcher) {
                    priority.requestOpenId(request)
                }
            )
            .g { loadingIndicator.hideInitialLoadingIndicator() }
            .k(this::onOpenIdResult)
            .v(this::onOpenIdError)
    }

    fun initiateRequestWithResult(
        requestId: String,
        requestDetails: RequestDetails?
    ): Single<TransactionResult> {
        checkRequestId(requestId)
        return sdkState.checkActivated()
            .j { loadingIndicator.showLoadingIndicator() }
            .d(Single.f { initiateRequest(requestId, requestDetails) })
            .v(this::onInitiateRequestError)
            .g { loadingIndicator.hideLoadingIndicator() }
    }

    fun isCurrentDevice(deviceId: String): Single<Boolean> {
        return sdkState.checkActivated()
            .d(fetchDeviceId().t { deviceId == it }.v(this::onIsCurrentDeviceError))
    }

    fun isRegistered(username: String): Single<UsernameAvailability> {
        val builder = StringBuilder()
        val prefix = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getJumpTapTimeout() shr 16) + 13, prefix)
        sdkController.log(
            LogEvent(3000, builder.append((prefix[0] as String).intern()).append(username).toString())
        )

        if (InputValidator.isInvalid(username)) {
            val minVolume = AudioTrack.getMinVolume()
            val os = arrayOfNulls<Any>(1)
            decodeString("", 16 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), os)
            return Single.l(
                CallsignException(
                    CallsignErrorDetails(
                        CallsignError.INVALID_PROFILE_DATA,
                        (os[0] as String).intern(),
                        null
                    )
                )
            )
        }

        val sanitizedUsername = Profile.sanitizeInput(username)

        if (!Profile.isUsernameValid(sanitizedUsername)) {
            val os = arrayOfNulls<Any>(1)
            decodeString("", 15 - TextUtils.lastIndexOf("", '0', 0), os)
            return Single.l(
                CallsignException(
                    CallsignErrorDetails(
                        CallsignError.INVALID_PROFILE_DATA,
                        (os[0] as String).intern(),
                        null
                    )
                )
            )
        }

        return sdkState.checkInitialized().d(Single.f {
            checkUsernameAvailability(sanitizedUsername)
        })
    }

    fun logoutUser(): Completable {
        return wipeData()
    }

    fun <T> observe(eventType: Class<T>): Observable<T> {
        // The event stream is resolved through the collector's static dispatcher
        val os = arrayOfNulls<Any>(1)
        os[0] = dataCollector
        val events = DataCollector.dispatch(
            os,
            1258560046,
            -1258560043,
            System.identityHashCode(os[0])
        ) as EventStream
        return events.observe(eventType)
    }

    fun performAnonymousDataCollection(collectionDetails: AnonymousCollectionDetails): Completable {
        return sdkState.checkInitialized()
            .c(
                Completable.f {
                    collectAnonymousData(
                        collectionDetails
                    )
                }.p(retryPolicy.background())
                    .s(this::onAnonymousDataCollectionError)
            )
    }

    fun performDataCollection(collectionDetails: CollectionDetails): Completable {
        return sdkState.checkInitialized()
            .c(
                Completable.f {
                    collectData(
                        collectionDetails
                    )
                }.p(retryPolicy.background())
                    .s(this::onDataCollectionError)
            )
    }

    fun performDeviceInfoCollection(collectionDetails: CollectionDetails): Completable {
        return sdkState.checkInitialized()
            .c(
                Completable.f {
                    collectDeviceInfo(
                        collectionDetails
                    )
                }.s(this::onDeviceInfoCollectionError)
            )
    }

    override fun processRequest(requestId: String): Completable {
        if (isNotInitialized()) {
            val os = arrayOfNulls<Any>(1)
            decryptString(TextUtils.indexOf("", '0') + 128, null, null, "", os)
            return Completable.m(CallsignSdkNotInitializedException((os[0] as String).intern()))
        }

        val digestCompletable = sdkState.checkActivated()
            .c(Completable.f { handleRequest(requestId) })
            .j { onRequestProcessed() }
            .s(this::onProcessRequestError)

        // Runs the setup first when it has not been done yet
        return if (isSetUp()) digestCompletable else setUp().c(
            digestCompletable
        )
    }

    fun reactivateAccountWithResult(
        profile: Profile,
        withDetails: RequestDetails?
    ): Single<TransactionResult> {
        val os = arrayOfNulls<Any>(1)
        decodeString("", 27 - Color.red(0), os)
        val decoded = (os[0] as String).intern()

        return sdkState.checkInitialized()
            .c(sdkState.checkNotActivated())
            .d(
                Single.f {
                    authenticateWithDetails(profile, decoded, withDetails)
                }
            )
    }

    fun registerAccountWithResult(
        profile: Profile,
        withDetails: RequestDetails?
    ): Single<TransactionResult> {
        val os = arrayOfNulls<Any>(1)
        decryptString((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 127, null, null, "", os)
        val decoded = (os[0] as String).intern()

        return sdkState.checkInitialized()
            .c(sdkState.checkNotActivated())
            .d(
                Single.f {
                    registerAccount(
                        profile,
                        decoded,
                        withDetails
                    )
                }
            )
    }

    fun registerCustomErrorFragments(fragments: List<CustomErrorDialogFragment>) {
        errorDialogHolder.customErrorFragments = fragments
    }

    fun setIncludeLegacyProfileId(include: Boolean) {
        statusBarBackground.setIncludeLegacyProfileId(include)
    }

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
            .d(pushTokenRegistry.updateToken(pushToken))
            .p(this::onPushTokenUpdated)
            .s(this::onPushTokenError)
    }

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
            .c(Completable.f { clearAllData() })
    }

    object InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        val instance =
            SdkManager()
    }

    companion object {
        private val decoderKey: Int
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
            val instance = args[0] as SdkManager
            val error = args[1] as Throwable
            val i = flowCounterA + 39
            flowCounterB = i % 128
            if (i % 2 != 0) {
                dispatch(arrayOf<Any?>(instance, CallsignError.DEVICE_MANAGEMENT_ERROR, error), -1084535608,
                    1084535615, System.identityHashCode(instance)) as Single<*>
                throw NullPointerException()
            }
            val result = dispatch(arrayOf<Any?>(instance, CallsignError.DEVICE_MANAGEMENT_ERROR, error), -1084535608,
                1084535615, System.identityHashCode(instance)) as Single<*>
            flowCounterB = (flowCounterA + 63) % 128
            return result
        }

        // Logs the message in args[1] unless the feature flag checked here is enabled.
        @JvmStatic
        private fun checkFeatureAndLog(args: Array<Any?>): Any? {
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
                SdkLogger.log((tag as String).intern(), message)
            }
            return null
        }

        // Sends an error event built from the code in args[1], the error in args[2] and the stack trace of args[3].
        @JvmStatic
        private fun reportErrorEvent(args: Array<Any?>): Any? {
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
            errorReporter.report(ErrorEvent(intValue, message))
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
            val bytes = if (byteSource != null) {
                decodeCounterA = (decodeCounterB + 39) % 128
                byteSource.toByteArray(charset(""))
            } else {
                null
            }
            val chars = charSource?.toCharArray()
            val state = DecodeState()
            var table = charTable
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
            out[0] = String(result)
        }
    }
}
