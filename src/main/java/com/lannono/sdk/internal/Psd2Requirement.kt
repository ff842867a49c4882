/*
 * Runs the start-up of one SDK instance as RxJava Completable chains: the core bridge is started,
 * a configuration JSON is obtained (passed in, fetched from the server, or the stored copy when
 * the network is down), stored, and used to set up network headers. After that either the full
 * path runs (app registration, key exchange, guard activation) or, when the stored configuration
 * is unchanged and the session cache reports true, only setup and an integrity check run. All
 * steps share the components resolved at construction. start and requireState need
 * stateStore.preferences to be non-null and otherwise throw a not-initialized exception whose
 * message comes from decodeMessage.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignException
import com.lannono.sdk.CallsignSdkState
import com.lannono.sdk.initialization.CallsignSdkNotInitializedException
import com.lannono.sdk.initialization.Configuration
import com.google.gson.Gson
import java.lang.reflect.Method
import java.util.concurrent.Callable
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class Psd2Requirement(
    index: Int,
    context: Context
) {
    /**
     * Changing this after construction does not re-resolve components, which were fetched once
     * with the initial index.
     */
    @JvmField
    var instanceIndex: Int = index

    @JvmField
    var context: Context = context

    /**
     * Process-wide locator; getDrawableState is called on it in several error and fallback paths,
     * and the companion getLocation(requirement) exposes it.
     */
    private val serviceLocator: ServiceLocator = ServiceLocator.getLocation()
    private val components: SdkComponents = ServiceLocator.getLocation(instanceIndex, this.context)
    private val disposables = CompositeDisposable()

    /**
     * Only used to move the remote configuration request onto the background scheduler in
     * fetchRemoteConfiguration.
     */
    private val schedulers: SchedulerProvider = ServiceLocator.setX()

    /**
     * The same locator lookup with the same arguments is repeated inside registerApp; this
     * instance handles push tokens and registration steps.
     */
    private val deviceRegistrar = ServiceLocator.getLocation(
        arrayOf<Any?>(serviceLocator),
        -1701391484,
        1701391497,
        System.identityHashCode(serviceLocator)
    ) as DeviceRegistrar

    /**
     * Every configuration read and write below goes through coreBridge.cancel with
     * coreBridge.getAuthenticatorId as its first argument.
     */
    private val coreBridge: CoreBridge = components.dispatchDisplayHint
    private val sessionCache: SessionCache = components.getAuthenticatorId
    private val deliveryMode: DeliveryMode = components.setY
    private val apiFactory: ApiFactory = components.withTimestamp
    /**
     * Nullable; checkIntegrity, activateGuard and activateGuardIfRequired throw AssertionError
     * when it is null and isReleaseBuild returns false.
     */
    private val integrityGuard: IntegrityGuard? = components.getLocation
    /**
     * A non-null preferences on this store is the gate that start and requireState check before
     * doing any work.
     */
    internal val stateStore: SdkStateStore = components.stateStore
    val eventReporter: EventReporter = components.cancel

    companion object {
        private val TAG: String = Psd2Requirement::class.java.simpleName

        /**
         * Message used by failInitialization when app registration on the server fails.
         */
        private const val ERROR_MESSAGE_FAIL_INITIALIZE_NETWORK =
            "Failed to initialize on the server"

        /**
         * Message used by failInitialization when the key exchange fails.
         */
        private const val ERROR_MESSAGE_FAIL_REACH_SERVER =
            "Failed to establish a secure connection"

        // Tables and keys of the encoded exception messages.
        private const val TABLE_MASK = -0x6fb06018607ac1feL
        private val NAME_TABLE: ByteArray? = byteArrayOf()
        private val builderKey = -1495588180
        private val lengthKey = -1618657758
        private val offsetKey = 152692859
        private val byteTable: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null

        @JvmStatic
        fun getTag(): String = TAG

        /** The service locator an initializer works with. */
        @JvmStatic
        fun getLocation(requirement: Psd2Requirement): ServiceLocator = requirement.serviceLocator

        /** The service locator of the process. */
        @JvmStatic
        fun getLocation(): ServiceLocator = ServiceLocator.getLocation()

        /**
         * Decodes an encoded message into [out] at index 0, looking up the helper
         * methods by reflection and caching them.
         */
        private fun decodeMessage(
            key: Byte,
            start: Int,
            delta: Short,
            builderSeed: Int,
            lengthSeed: Int,
            out: Array<Any?>
        ) {
            // state carries the read cursor (cancel), the character counter (getLocation), the
            // current character (getAuthenticatorId) and the previous one (dispatchDisplayHint).
            val state = CipherState()
            val builder = StringBuilder()
            try {
                val nameOut = arrayOfNulls<Any>(1)
                // Methods found by reflection are cached in ReflectionCache.printStackTrace under
                // an integer key, so the class lookup and decodeName run only on first use; later
                // calls reuse the cached Method.
                var lengthMethod = ReflectionCache.printStackTrace[-384166036]
                if (lengthMethod == null) {
                    // The three arguments of the class lookup are computed from platform calls and
                    // passed to ReflectionCache.getLocation, which returns the class owning the
                    // method.
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val minVolume = AudioTrack.getMinVolume()
                    val owner = ReflectionCache.getLocation(
                        32 - java.lang.Long.signum(packedPosition),
                        (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1).toChar(),
                        ImageFormat.getBitsPerPixel(0) + 2509
                    ) as Class<*>
                    decodeName(2, 0, -1, nameOut)
                    lengthMethod = owner.getMethod(
                        nameOut[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.printStackTrace[-384166036] = lengthMethod
                }
                // The reflective call turns lengthSeed and lengthKey into the character count; a
                // result of -1 means the count must instead be read from the tables.
                var count = (lengthMethod as Method).invoke(null, lengthSeed, lengthKey) as Int

                val fromTable = if (count == -1) 1 else 0
                if (fromTable != 0) {
                    val source = byteTable
                    val decoded = if (source != null) {
                        // Each byte of byteTable is passed through a single-int method found by
                        // reflection; the result only decides which table the count is read from.
                        ByteArray(source.size) { position ->
                            var byteMethod = ReflectionCache.printStackTrace[941267104]
                            if (byteMethod == null) {
                                val owner = ReflectionCache.getLocation(
                                    33 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    (Process.myTid() shr 22).toChar(),
                                    2409 - (ViewConfiguration.getTouchSlop() shr 8)
                                ) as Class<*>
                                decodeName(3, 0, -1, nameOut)
                                byteMethod = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.printStackTrace[941267104] = byteMethod
                            }
                            (byteMethod as Method).invoke(null, source[position].toInt()) as Byte
                        }
                    } else {
                        null
                    }

                    // With byteTable present the count is read from it at a position given by the
                    // reflective offset method; otherwise shortTable is indexed directly. Either
                    // entry is XORed with TABLE_MASK and shifted by the masked lengthKey.
                    count = if (decoded != null) {
                        var offsetMethod = ReflectionCache.printStackTrace[-384166036]
                        if (offsetMethod == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner = ReflectionCache.getLocation(
                                34 - java.lang.Long.signum(uptimeMillis),
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                2508 - Color.red(0)
                            ) as Class<*>
                            decodeName(2, 0, -1, nameOut)
                            offsetMethod = owner.getMethod(
                                nameOut[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.printStackTrace[-384166036] = offsetMethod
                        }
                        val position = (offsetMethod as Method).invoke(null, start, offsetKey) as Int
                        ((byteTable!![position].toLong() xor TABLE_MASK).toInt().toByte() +
                                (lengthKey.toLong() xor TABLE_MASK).toInt()).toByte().toInt()
                    } else {
                        ((shortTable!![start + (offsetKey.toLong() xor TABLE_MASK).toInt()].toLong() xor TABLE_MASK)
                            .toInt().toShort() + (lengthKey.toLong() xor TABLE_MASK).toInt()).toShort().toInt()
                    }
                }

                // When count is zero or negative no characters are produced and out[0] receives
                // the empty builder's text.
                if (count > 0) {
                    // The read index starts at the last element of the message's slice and is
                    // decremented on each character, so table entries are consumed back to front.
                    state.cancel = start + count - 2 + (offsetKey.toLong() xor TABLE_MASK).toInt() + fromTable
                    var builderMethod = ReflectionCache.printStackTrace[-1476717272]
                    if (builderMethod == null) {
                        val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                        val owner = ReflectionCache.getLocation(
                            33 - (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1),
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                            (Process.myPid() shr 22) + 2409
                        ) as Class<*>
                        decodeName(0, 0, -1, nameOut)
                        builderMethod = owner.getMethod(
                            nameOut[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.printStackTrace[-1476717272] = builderMethod
                    }
                    // The reflective builder method receives state, builderSeed, builderKey and
                    // the builder, sets the first character in state and returns the builder,
                    // which gets that character appended.
                    val target = (builderMethod as Method).invoke(null, state, builderSeed, builderKey, builder)
                    (target as StringBuilder).append(state.getAuthenticatorId)
                    state.dispatchDisplayHint = state.getAuthenticatorId

                    val source = byteTable
                    val decoded = if (source != null) {
                        ByteArray(source.size) { (source[it].toLong() xor TABLE_MASK).toInt().toByte() }
                    } else {
                        null
                    }
                    val useBytes = decoded != null

                    state.getLocation = 1
                    // The counter starts at 1 because the first character already came from the
                    // builder method, so the loop adds count minus 1 characters and the result has
                    // count characters.
                    while (state.getLocation < count) {
                        // Each character is the previous character's code plus ((masked entry +
                        // delta), truncated to the table's width, XOR key); for example previous
                        // 'A' (65) with a truncated sum of 3 and key 0 gives 68, 'D'.
                        state.getAuthenticatorId = if (!useBytes) {
                            val value = (shortTable!![state.cancel--].toLong() xor TABLE_MASK).toInt().toShort()
                            (state.dispatchDisplayHint.code + ((value + delta).toShort().toInt() xor key.toInt())).toChar()
                        } else {
                            val value = (byteTable!![state.cancel--].toLong() xor TABLE_MASK).toInt().toByte()
                            (state.dispatchDisplayHint.code + ((value + delta).toByte().toInt() xor key.toInt())).toChar()
                        }
                        builder.append(state.getAuthenticatorId)
                        state.dispatchDisplayHint = state.getAuthenticatorId
                        state.getLocation++
                    }
                }
                out[0] = builder.toString()
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions in InvocationTargetException, so the cause is
                // rethrown when present to surface the real failure.
                throw e.cause ?: e
            }
        }

        /** Decodes the name of a reflectively looked up method into [out] at index 0. */
        private fun decodeName(seed: Int, lengthKey: Byte, offset: Byte, out: Array<Any?>) {
            // Builds a name one byte at a time: the first byte is 121 minus seed and each later
            // byte adds the next NAME_TABLE entry to the running value, so the table holds
            // differences between neighbouring bytes.
            var position = offset + 4
            val table = NAME_TABLE
            var value = 121 - seed
            val doubled = lengthKey * 2
            // The array length is 1 - 2*lengthKey, and the loop stops once index reaches last,
            // which is one less than that length.
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = -1
            // Without a table the starting value is replaced by position + last.
            if (table == null) {
                value = position + last
            }
            while (true) {
                index++
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte is read as unsigned and mapped to the character with that code, so
                    // values 128 to 255 do not become negative chars.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                value += table!![position]
            }
        }
    }

    /**
     * Each initialize overload funnels into start and emits the same components object once the
     * chain completes.
     */
    fun initialize(configuration: Configuration): Single<SdkComponents> =
        start(InitRequest(configuration)).andThen(Single.just(components))

    fun initialize(clientId: String): Single<SdkComponents> =
        start(InitRequest(ExternalAuthFragment(clientId))).andThen(Single.just(components))

    /**
     * Endpoint and pins travel inside ExternalAuthFragment and are applied by
     * fetchRemoteConfiguration before the init API client is created.
     */
    fun initialize(
        clientId: String,
        endpoint: String,
        pinningCertHashes: List<String>
    ): Single<SdkComponents> {
        val settings = NetworkSettings(endpoint, pinningCertHashes)
        return start(InitRequest(ExternalAuthFragment(clientId, settings)))
            .andThen(Single.just(components))
    }

    /** Service discovery: the gateway endpoint and certificate pins published for the SDN. */
    fun resolve(sdn: String): Single<ServiceDiscovery> =
        apiFactory.getAuthenticatorId.getLocation().create(ServiceDiscoveryApi::class.java)
            .serviceDiscovery(sdn, context.packageName, "android")
            .map { it.response }

    /**
     * Skips fetching and registration: the core is started, components are set up from the
     * configuration already held by the bridge, and the integrity check runs.
     */
    fun restore(): Single<SdkComponents> =
        initializeCore()
            .andThen(setUpComponents())
            .andThen(checkIntegrity())
            .toSingle { components }

    /**
     * Order: log the start event, start the core, fetch and apply the configuration, then force a
     * push-token registration. Push-token errors of type NonFatalInitException are dropped; any
     * other failure goes through onInitializationFailed.
     */
    private fun start(request: InitRequest): Completable {
        if (stateStore.preferences != null) {
            eventReporter.getAuthenticatorId(SdkEvent.getAuthenticatorId(request))
            val initialization = initializeCore().andThen(initializeWith(request))
            val pushToken = registerPushToken(true)
            return initialization
                .andThen(pushToken.onErrorComplete { isNonFatal(it) })
                .onErrorResumeNext { onInitializationFailed(it) }
        }
        // Without preferences no chain is returned: the decodeMessage arguments are computed from
        // platform calls and the decoded, interned message is thrown synchronously.
        val fraction = TypedValue.complexToFraction(0, 0f, 0f)
        val key = (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1).toByte()
        val start = 1768106375 - View.MeasureSpec.getMode(0)
        val threadTime = SystemClock.currentThreadTimeMillis()
        val delta = ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1).toShort()
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val builderSeed = -962468972 + java.lang.Long.signum(globalActionKeyTimeout)
        val lengthSeed = (ViewConfiguration.getTapTimeout() shr 16) - 33
        val out = arrayOfNulls<Any>(1)
        decodeMessage(key, start, delta, builderSeed, lengthSeed, out)
        throw CallsignSdkNotInitializedException((out[0] as String).intern())
    }

    /**
     * Logs the current state as event 1070 on every call; registerPushToken calls this at
     * subscription time.
     */
    private fun requireState(): CallsignSdkState {
        val store = stateStore
        if (store.preferences != null) {
            val state = store.state
            eventReporter.getAuthenticatorId(SdkEvent(1070, "SDK state: $state"))
            return state
        }
        // Same fall-through as start: the message is decoded and the not-initialized exception is
        // thrown.
        val key = TextUtils.indexOf("", "").toByte()
        val start = (ViewConfiguration.getJumpTapTimeout() shr 16) + 1768106375
        val delta = TextUtils.getOffsetAfter("", 0).toShort()
        val fraction = TypedValue.complexToFraction(0, 0f, 0f)
        val builderSeed = -962468971 - (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1)
        val lengthSeed = (ViewConfiguration.getScrollDefaultDelay() shr 16) - 33
        val out = arrayOfNulls<Any>(1)
        decodeMessage(key, start, delta, builderSeed, lengthSeed, out)
        throw CallsignSdkNotInitializedException((out[0] as String).intern())
    }

    /**
     * The core bridge is started with the app's files directory and a device id; any failure
     * becomes an INITIALIZATION_ERROR carrying the original error.
     */
    private fun initializeCore(): Completable {
        val deviceId = ServiceLocator.dispatchDisplayHint(context).getLocation()
        val filesPath = context.filesDir.absolutePath
        return coreBridge.cancel(filesPath, deviceId)
            .onErrorResumeNext { integralPartError(it) }
    }

    /**
     * defer delays fetchConfiguration until subscription; without it the network settings would be
     * applied and the request built when start assembles the chain, before initializeCore has run.
     */
    private fun initializeWith(request: InitRequest): Completable = Completable.defer {
        fetchConfiguration(request).flatMapCompletable { applyConfiguration(it) }
    }

    /**
     * A passed-in Configuration is wrapped in ConfigurationSnapshot and serialized with Gson, so
     * both paths hand applyConfiguration a JSON string.
     */
    private fun fetchConfiguration(request: InitRequest): Single<String> {
        val configuration = request.configuration
            ?: return fetchRemoteConfiguration(context, request.cancel)
        val gson = Gson()
        return Single.just(configuration)
            .map { ConfigurationSnapshot(it) }
            .map { gson.toJson(it) }
    }

    /**
     * The network settings are applied first, before the InitApi client is created from the API
     * factory.
     */
    private fun fetchRemoteConfiguration(context: Context, auth: ExternalAuthFragment): Single<String> {
        applyNetworkSettings(auth.networkSettings)
        val packageName = context.packageName
        val initService = InitService(
            apiFactory.getAuthenticatorId.getLocation().create(InitApi::class.java),
            apiFactory.getLocation
        )
        return initService.getAuthenticatorId(auth.getAuthenticatorId, packageName)
            .subscribeOn(schedulers.backgroundScheduler())
            .onErrorResumeNext { recoverConfiguration(it) }
    }

    private fun applyNetworkSettings(settings: NetworkSettings?) {
        deliveryMode.getLocation(settings)
    }

    /**
     * Only NETWORK_ERROR falls back to the stored configuration; any other error code becomes
     * "Failed to fetch service configuration".
     */
    internal fun recoverConfiguration(error: Throwable): Single<String> {
        if ((error as CallsignInternalException).getError() == CallsignError.NETWORK_ERROR) {
            return storedConfigurationOr(error)
        }
        return configurationFetchFailed(error)
    }

    /** Falls back to the stored configuration when the network is not reachable. */
    private fun storedConfigurationOr(error: Throwable): Single<String> {
        // A null or blank stored configuration counts as absent and yields NETWORK_ERROR with the
        // original error attached.
        val storedConfiguration = coreBridge.cancel.getAuthenticatorId(coreBridge.getAuthenticatorId)
        if (storedConfiguration.isNullOrBlank()) {
            return networkUnavailable(error)
        }
        return Single.just(storedConfiguration)
    }

    private fun networkUnavailable(error: Throwable): Single<String> {
        val builder = CallsignInternalException.Builder(CallsignError.NETWORK_ERROR)
        builder.message = "Internet connection is not available"
        builder.getLocation = error
        return Single.error(builder.cancel())
    }

    private fun configurationFetchFailed(error: Throwable): Single<String> {
        val builder = CallsignInternalException.Builder(CallsignError.INITIALIZATION_ERROR)
        builder.message = "Failed to fetch service configuration"
        builder.getLocation = error
        return Single.error(builder.cancel())
    }

    /**
     * Used by initializeCore to turn any core start failure into INITIALIZATION_ERROR.
     */
    internal fun integralPartError(error: Throwable): Completable {
        val builder = CallsignInternalException.Builder(CallsignError.INITIALIZATION_ERROR)
        builder.message = "Integral part of Callsign SDK could not be initialized"
        builder.getLocation = error
        return Completable.error(builder.cancel())
    }

    /**
     * requiresFullInit runs immediately, before the store call below, which runs only on
     * subscription, so the comparison sees the previously stored JSON rather than the new one.
     * Both branches store the JSON first because setUpComponents reads it back.
     */
    internal fun applyConfiguration(json: String): Completable {
        // Light path: the guard is activated only if the saved state asks for it, then components
        // are set up and integrity is checked.
        if (!requiresFullInit(json)) {
            return coreBridge.cancel.getAuthenticatorId(coreBridge.getAuthenticatorId, json)
                .andThen(activateGuardIfRequired())
                .andThen(setUpComponents())
                .andThen(checkIntegrity())
        }
        // Full path: components are set up, the app is registered and keys exchanged, then the
        // guard is activated.
        return coreBridge.cancel.getAuthenticatorId(coreBridge.getAuthenticatorId, json)
            .andThen(setUpComponents())
            .andThen(registerApp(context))
            .andThen(activateGuard())
    }

    /**
     * Returns false only when the bridge check passes, the configuration is unchanged and
     * sessionCache.getAuthenticatorId() is true; any failing condition forces the full path.
     */
    private fun requiresFullInit(json: String): Boolean {
        if (coreBridge.cancel.dispatchDisplayHint(coreBridge.getAuthenticatorId)) {
            if (!isConfigurationChanged(json) && sessionCache.getAuthenticatorId()) {
                return false
            }
        }
        return true
    }

    /**
     * A missing or unparsable stored configuration counts as changed; a received JSON that fails
     * to parse yields null, which differs from any stored snapshot.
     */
    private fun isConfigurationChanged(json: String): Boolean {
        val received = toSnapshot(json)
        val stored = toSnapshot(coreBridge.cancel.getAuthenticatorId(coreBridge.getAuthenticatorId))
            ?: return true
        return stored != received
    }

    private fun toSnapshot(json: String?): ConfigurationSnapshot? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return parseSnapshot(json)
    }

    /**
     * Gson parse failures are caught and turned into null, so a malformed JSON never aborts the
     * comparison.
     */
    private fun parseSnapshot(json: String): ConfigurationSnapshot? {
        return try {
            Gson().fromJson(json, ConfigurationSnapshot::class.java)
        } catch (e: Exception) {
            serviceLocator.getDrawableState()
            null
        }
    }

    /**
     * fromAction runs configureComponents at subscription, and any exception it throws becomes
     * INITIALIZATION_ERROR.
     */
    private fun setUpComponents(): Completable =
        Completable.fromAction { configureComponents() }
            .onErrorResumeNext {
                Completable.error(
                    CallsignInternalException.from(CallsignError.INITIALIZATION_ERROR, it).getAuthenticatorId()
                )
            }

    /**
     * Reads the stored configuration and pushes endpoint, pins and call timeout into deliveryMode,
     * then sets the SDK key, device id, locale and app version on the request headers.
     */
    private fun configureComponents() {
        val configuration = coreBridge.cancel.getLocation(coreBridge.getAuthenticatorId)
        val deviceId = ServiceLocator.dispatchDisplayHint(context).getLocation()
        val endpoint = configuration.endpoint
        val pinningCertHashes = configuration.pinningCertHashes
        val callTimeout = configuration.callTimeout
        val settings = NetworkSettings(endpoint, pinningCertHashes, callTimeout)
        deliveryMode.getLocation(settings)

        val sdkKey = configuration.sdkKey
        val appContext = context
        deliveryMode.getAuthenticatorId.cancel(sdkKey)
        val headers = deliveryMode.getAuthenticatorId
        RequestHeaders.getLocation(
            arrayOf<Any?>(headers, deviceId),
            1659792056,
            -1659792056,
            System.identityHashCode(headers)
        )
        val locale = appContext.resources.configuration.locale
        deliveryMode.getAuthenticatorId.cancel(locale)

        val packageManager = appContext.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(appContext.packageName, 0)
            deliveryMode.getAuthenticatorId.dispatchDisplayHint(packageInfo.versionName)
            deliveryMode.getAuthenticatorId.getLocation(packageInfo.versionCode.toString())
        } catch (e: PackageManager.NameNotFoundException) {
            ServiceLocator.getLocation().getDrawableState()
        }

        // The push-token sync is subscribed fire-and-forget into disposables, so setUpComponents
        // completes without waiting for it and its errors only reach getDrawableState.
        val pushTokenSync = syncPushToken()
        disposables.add(
            pushTokenSync.subscribe(
                { },
                { serviceLocator.getDrawableState() }
            )
        )
    }

    /**
     * The registrar step runs first; the Boolean from setX(instanceIndex) becomes the force flag
     * for registerPushToken.
     */
    private fun syncPushToken(): Completable =
        deviceRegistrar.dispatchDisplayHint()
            .andThen(deviceRegistrar.setX(instanceIndex))
            .flatMapCompletable { registerPushToken(it) }

    /**
     * defer makes requireState read the state at subscription; when preferences are null the
     * exception it throws becomes an error signal. Nothing is sent when the state is
     * INITIALIZATION_REQUIRED or force is false.
     */
    internal fun registerPushToken(force: Boolean): Completable = Completable.defer {
        if (requireState() != CallsignSdkState.INITIALIZATION_REQUIRED && force) {
            val pushTokenService = PushTokenRepository(
                apiFactory.getAuthenticatorId.getLocation().create(PushTokenService::class.java),
                apiFactory.getLocation
            )
            // The token from the registrar is sent to the server, then the deferred registrar call
            // runs; any failure along the way is logged and swallowed by logPushTokenFailure.
            deviceRegistrar.cancel(instanceIndex)
                .flatMapCompletable { pushTokenService.registerPushToken(it) }
                .andThen(Completable.defer { deviceRegistrar.getDrawableState(instanceIndex) })
                .onErrorComplete { logPushTokenFailure(it) }
        } else {
            Completable.complete()
        }
    }

    /**
     * Always returns true, so every push-token error is completed rather than propagated; internal
     * errors log their error-code name, others their message or "Unknown", as event 7013.
     */
    internal fun logPushTokenFailure(error: Throwable): Boolean {
        val message = if (error is CallsignInternalException) {
            "Failed to register push token with the error " + error.getError().name
        } else {
            "Failed to register push token with the error: " + (error.message ?: "Unknown")
        }
        eventReporter.getAuthenticatorId(SdkEvent(7013, message))
        serviceLocator.getDrawableState()
        return true
    }

    /**
     * Only NonFatalInitException lets start ignore a push-token failure; everything else still
     * reaches onInitializationFailed.
     */
    internal fun isNonFatal(error: Throwable): Boolean {
        val nonFatal = error is NonFatalInitException
        if (nonFatal) {
            serviceLocator.getDrawableState()
        }
        return nonFatal
    }

    /**
     * Application info, package name and signature are read at subscription; event 1010 is logged,
     * then the registrar step, server registration and key exchange run in that order.
     */
    private fun registerApp(context: Context): Completable = Completable.defer {
        val packageManager = context.packageManager
        val name = context.applicationInfo.name
        val packageName = context.packageName
        ServiceLocator.getLocation(
            arrayOf<Any?>(serviceLocator),
            -1701391484,
            1701391497,
            System.identityHashCode(serviceLocator)
        ) as DeviceRegistrar
        val signature = DeviceRegistrar.getAppSignature(packageName, packageManager)
        eventReporter.getAuthenticatorId(SdkEvent(1010))
        deviceRegistrar.dispatchDisplayHint()
            .andThen(registerOnServer(packageManager, name, packageName, signature))
            .andThen(exchangeKeys())
    }

    private fun registerOnServer(
        packageManager: PackageManager,
        name: String?,
        packageName: String,
        signature: AppSignature
    ): Completable {
        // The version name is read inside a Callable so a PackageManager failure becomes an error
        // signal of the chain instead of a synchronous throw.
        val registration = Single.fromCallable(versionNameCallable(packageManager, packageName))
            .flatMap { versionName ->
                coreBridge.cancel.getAuthenticatorId(
                    coreBridge.getAuthenticatorId,
                    name,
                    packageName,
                    versionName,
                    signature
                )
            }
        val keyExchange = KeyExchangeService(
            apiFactory.getAuthenticatorId.getLocation().create(KeyExchangeApi::class.java),
            apiFactory.getLocation
        )
        // The bridge's registration payload goes to the server, the response is stored through the
        // bridge, and the session cache is cleared on success; any failure ends in
        // failInitialization with the server-initialization message.
        return registration
            .flatMap { keyExchange.registerApp(it) }
            .flatMapCompletable { coreBridge.cancel.storeRegistration(coreBridge.getAuthenticatorId, it) }
            .doOnComplete { invalidateSession() }
            .onErrorResumeNext { failInitialization(it, ERROR_MESSAGE_FAIL_INITIALIZE_NETWORK) }
    }

    private fun versionNameCallable(packageManager: PackageManager, packageName: String): Callable<String> =
        Callable { getVersionName(packageManager, packageName) }

    private fun getVersionName(packageManager: PackageManager, packageName: String): String =
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).versionName

    /**
     * Each key-exchange step feeds the next, alternating between bridge and server: handshake,
     * server key, acceptance, confirmation, completion; event 1020 marks the start.
     */
    private fun exchangeKeys(): Completable {
        val keyExchange = KeyExchangeService(
            apiFactory.getAuthenticatorId.getLocation().create(KeyExchangeApi::class.java),
            apiFactory.getLocation
        )
        eventReporter.getAuthenticatorId(SdkEvent(1020))
        return coreBridge.cancel.createHandshake(coreBridge.getAuthenticatorId)
            .flatMap { keyExchange.requestServerKey(it) }
            .flatMap { coreBridge.cancel.acceptServerKey(coreBridge.getAuthenticatorId, it) }
            .flatMap { keyExchange.confirmKey(it) }
            .flatMapCompletable { coreBridge.cancel.completeKeyExchange(coreBridge.getAuthenticatorId, it) }
            .onErrorResumeNext { failInitialization(it, ERROR_MESSAGE_FAIL_REACH_SERVER) }
    }

    /**
     * Internal exceptions are passed on unchanged; others are wrapped as INITIALIZATION_ERROR with
     * the given message. In both cases the session cache is cleared and getRoles is called on the
     * registrar before the error is emitted.
     */
    private fun failInitialization(error: Throwable, message: String): Completable {
        val exception = if (error !is CallsignInternalException) {
            val builder = CallsignInternalException.Builder(CallsignError.INITIALIZATION_ERROR)
            builder.message = message
            builder.getLocation = error
            builder.cancel()
        } else {
            error
        }
        sessionCache.clear()
        deviceRegistrar.getRoles()
        return Completable.error(exception)
    }

    /**
     * Logs event 7011 with the error-code name, a build tag and the stack trace; exceptions of
     * type CallsignException are re-emitted as they are, others are wrapped as
     * INITIALIZATION_ERROR.
     */
    internal fun onInitializationFailed(error: Throwable): Completable {
        val initializationError = CallsignError.INITIALIZATION_ERROR
        val message = initializationError.name +
                ", 5.25.0.1492570086.43253c59, stacktrace: " +
                error.stackTrace.toList()
        eventReporter.getAuthenticatorId(SdkEvent(7011, message))
        if (error is CallsignException) {
            return Completable.error(error)
        }
        return Completable.error(
            CallsignInternalException.from(initializationError, error).getAuthenticatorId()
        )
    }

    /**
     * Called from registerOnServer only after the stored registration completes, so a failed
     * registration does not reach this clear.
     */
    private fun invalidateSession() {
        eventReporter.getAuthenticatorId(SdkEvent(7014, "Invalidate cs upon successful init process"))
        sessionCache.clear()
    }

    // Debuggable builds require the guard to be present; other builds use it directly.
    private fun isReleaseBuild(): Boolean {
        // A missing applicationInfo counts as not a release build, so the guard checks below then
        // require a non-null guard.
        val applicationInfo = AppInfoHolder.applicationInfo
        return applicationInfo != null &&
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
    }

    private fun checkIntegrity(): Completable = Completable.fromAction {
        val guard = integrityGuard
        if (!isReleaseBuild() && guard == null) {
            throw AssertionError("Required value is null")
        }
        guard!!.getLocation()
    }

    private fun activateGuard(): Completable = Completable.fromAction {
        val guard = integrityGuard
        if (!isReleaseBuild() && guard == null) {
            throw AssertionError("Required value is null")
        }
        guard!!.activate()
    }

    /**
     * Reads the saved state under "STATE_KEY", defaulting to the initial state's text; only
     * INITIALIZATION_REQUIRED triggers activation. preferences must be non-null, which start has
     * already checked.
     */
    private fun activateGuardIfRequired(): Completable = Completable.fromAction {
        val preferences = stateStore.preferences!!
        val state = CallsignSdkState.toCallsignSdkState(
            preferences.getString("STATE_KEY", SdkStateStore.INITIAL.toString())
        )
        if (state == CallsignSdkState.INITIALIZATION_REQUIRED) {
            val guard = integrityGuard
            if (!isReleaseBuild() && guard == null) {
                throw AssertionError("Required value is null")
            }
            guard!!.activate()
        }
    }
}
