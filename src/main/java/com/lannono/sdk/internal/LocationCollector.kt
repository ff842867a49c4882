/*
 * Turns the device's location state into one entry of a collection payload, chosen from
 * permission, service availability and location mode. The constructor fixes a request config from
 * two integer settings and the requirement data. loadChallenge runs collect, which checks in order
 * for a non-null activity, a location permission, a buildable tracker and a location mode. Each
 * failed check records a single mock entry, except a null activity, which throws; only when every
 * check passes does the tracker supply the locations. The companion holds decode tables and keys,
 * set first by its init, and tick/tock counters shared by every instance.
 */
package com.lannono.sdk.internal

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers

/**
 * Construction only builds configuration; no tracker exists until the first collect that passes
 * the permission check.
 */
class LocationCollector(
    settings: Map<String, String>?,
    config: DataCollectorRequirementData
) : ChallengeLoader() {
    /**
     * Created lazily by ensureLocationClient and kept after stop, so later collects reuse the same
     * tracker instead of building another.
     */
    private var tracker: LocationSource? = null
    /**
     * Taken once from the SdkServices singleton; its deviceInfo supplies the SDK level that
     * collect uses to choose how the location mode is resolved.
     */
    private val services: SdkServices
    /**
     * Fixed at construction and passed to every AvailabilityStatus this instance creates, so each
     * tracker shares the same timeout, noise options and accuracy.
     */
    private val requestConfig: LocationRequestConfig

    init {
        val instance = SdkServices.getInstance()
        services = instance
        // The defaults passed to readIntOrDefault are 100 for the quantisation step size and 1000
        // for the additive noise scale.
        val quantisationStepSize = DefaultLocationRequestConfig.readIntOrDefault(settings, "quantisationStepSize", 100)
        val additiveNoiseScale = DefaultLocationRequestConfig.readIntOrDefault(settings, "additiveNoiseScale", 1000)
        val noiseConfig = LocationOptions(quantisationStepSize, additiveNoiseScale)
        // Timeout and accuracy come from the requirement data; only the noise options come from
        // the settings map.
        requestConfig = DefaultLocationRequestConfig(config.timeout, noiseConfig, config.locationAccuracy)
    }

    /**
     * Stops the tracker if one was created; the reference is not cleared, so a following collect
     * calls getLocation on the same stopped tracker.
     */
    fun stop() {
        // Every counter update takes the sum modulo 128, and both counters start at 0 or 1, so
        // they stay within 0..127.
        var tock = flowTock
        flowTick = (tock + 85) % 128
        val currentTracker = tracker
        if (currentTracker != null) {
            currentTracker.stop()
            flowTick = (flowTock + 109) % 128
            return
        }
        tock += 59
        flowTick = tock % 128
        if (tock % 2 != 0) {
            1 / 0
        }
    }

    /**
     * Releasing does nothing beyond stopping the tracker; the counter updates around the call are
     * the only other effects.
     */
    override fun release() {
        flowTock = (flowTick + 59) % 128
        stop()
        flowTock = (flowTick + 73) % 128
    }

    /**
     * Nothing starts here; collection begins only when loadChallenge calls collect.
     */
    override fun onStart() {}

    /**
     * Stopping the loader has the same effect as release.
     */
    override fun onStop() = stop()

    /** Collects the locations into the payload's geo-location part. */
    override suspend fun loadChallenge(activity: Activity?, payload: CollectionPayload): Deferred<CollectionPayload> {
        // collect receives a fresh LocationReport and is awaited before setGeoLocation, so the
        // payload gets the finished report and the returned deferred is already complete.
        payload.setGeoLocation(collect(activity, LocationReport()).await())
        return CompletableDeferred(payload)
    }

    /**
     * Checks run in a fixed order, and each failure returns a completed deferred holding one mock
     * entry: no permission gives an entry without a mode string, a missing location service gives
     * UNSUPPORTED, and a mode accepted by isLocationStringValid gives DISABLED. A null activity
     * throws CollectorException instead.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun collect(activity: Activity?, result: LocationReport): Deferred<LocationReport> {
        if (activity != null) {
            val applicationContext: Context = activity.applicationContext
            // Neither fine nor coarse permission is granted, so no tracker is built and the report
            // gets a single entry from requestLocationFlow.
            if (!hasLocationPermission(applicationContext)) {
                flowTick = (flowTock + 99) % 128
                val rotation = 20 - KeyEvent.keyCodeFromString("")
                val uptime = SystemClock.uptimeMillis()
                val offset = 144 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                val length = 43 - TextUtils.indexOf("", '0', 0)
                val out = arrayOfNulls<Any>(1)
                decodeChars("", rotation, false, offset, length, out)
                val message = out[0] as String
                val context: Context = activity.applicationContext
                return requestLocationFlow(result, context)
            }
            // Building the tracker is the step that detects an unavailable location service; that
            // exception is caught so the caller still gets a report.
            try {
                ensureLocationClient(activity)
            } catch (exception: LocationServiceNotFoundException) {
                if (exception.message == null) {
                    val rotation = 26 - View.resolveSize(0, 0)
                    val offset = 142 - TextUtils.getOffsetBefore("", 0)
                    val length = 34 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                    val out = arrayOfNulls<Any>(1)
                    decodeChars("", rotation, true, offset, length, out)
                    val message = out[0] as String
                }
                // unsupportedResult takes the report and the activity from positions 0 and 1 of
                // the array and returns a completed deferred, hence the cast.
                return unsupportedResult(
                    arrayOf<Any?>(result, activity),
                    -1150207569,
                    1150207569,
                    System.currentTimeMillis().toInt()
                ) as CompletableDeferred<LocationReport>
            }
            // The mode reader is given the content resolver, a context wrapper, the device info
            // and the location system service, which may be null.
            val services = this.services
            val contentResolver = activity.contentResolver
            val contextProvider = ContextProvider(activity)
            val deviceInfo = services.deviceInfo
            val locationManager = activity.getSystemService("location") as LocationManager?
            val checker = LocationModeReader(contentResolver, contextProvider, deviceInfo, locationManager)
            // On API 28 and above, the parity of the rolling counter decides whether the mode is
            // derived here from LocationManager and the granted permissions or read through
            // checker.getLocationMode; below 28, the reader is always used.
            val mode: String = run resolveMode@{
                if (checker.deviceInfo.sdkInt >= 28) {
                    val tick = flowTick + 121
                    var tock = tick % 128
                    flowTock = tock
                    if (tick % 2 != 0) {
                        val manager = checker.locationManager
                        // Without a LocationManager, the mode falls back to the literal Value not
                        // available.
                        if (manager == null) {
                            tock += 103
                            flowTick = tock % 128
                            if (tock % 2 != 0) {
                                throw NullPointerException()
                            }
                            return@resolveMode "Value not available"
                        }
                        // Location switched off in system settings wins over permissions and
                        // yields LOCATION_MODE_OFF.
                        if (!manager.isLocationEnabled) {
                            return@resolveMode "LOCATION_MODE_OFF"
                        }
                        val provider = checker.contextProvider
                        // A checkSelfPermission result of 0 means granted. Example: fine denied
                        // and coarse granted passes the check below, fails the fine check again at
                        // the end and yields LOCATION_MODE_APPROXIMATE.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(provider.context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                            val check = flowTock + 45
                            flowTick = check % 128
                            if (check % 2 != 0) {
                                androidx.core.content.ContextCompat.checkSelfPermission(provider.context, "android.permission.ACCESS_COARSE_LOCATION")
                                throw NullPointerException()
                            }
                            if (androidx.core.content.ContextCompat.checkSelfPermission(provider.context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                                return@resolveMode "LOCATION_MODE_OFF"
                            }
                        }
                        // Fine permission is tested again here because the branch above only
                        // rejects the case where neither permission is granted.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(checker.contextProvider.context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                            return@resolveMode "LOCATION_MODE_PRECISE"
                        }
                        return@resolveMode "LOCATION_MODE_APPROXIMATE"
                    }
                    return@resolveMode checker.getLocationMode()
                }
                checker.getLocationMode()
            }
            // A mode matching either string that isLocationStringValid compares against is
            // recorded as DISABLED, and the tracker is not asked for a location.
            if (isLocationStringValid(mode)) {
                val rotation = 8 - Color.blue(0)
                val offset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 143
                val length = 28 - Drawable.resolveOpacity(0, 0)
                val out = arrayOfNulls<Any>(1)
                decodeChars("", rotation, true, offset, length, out)
                val message = out[0] as String
                return requestLocationDenied(result, activity)
            }
            // The tracker was assigned by ensureLocationClient above; the !! throws
            // NullPointerException if create returned null.
            val currentTracker = tracker
            return currentTracker!!.getLocation(result, mode)
        }
        // Reached only for a null activity: the exception message is decoded by decodeBytes from
        // these arguments, and the exception is thrown instead of returning a partial report.
        val xorKey = (-121 - Color.alpha(0)).toByte()
        val start = -1704112797 - Drawable.resolveOpacity(0, 0)
        val shift = ((ViewConfiguration.getWindowTouchSlop() shr 8) + 3).toShort()
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        val stepSeed = -485188169 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
        val lengthSeed = -111 - View.resolveSize(0, 0)
        val out = arrayOfNulls<Any>(1)
        decodeBytes(xorKey, start, shift, stepSeed, lengthSeed, out)
        val message = (out[0] as String).intern()
        throw CollectorException(message)
    }

    /**
     * Builds the tracker only once per instance, dispatching on Dispatchers.Main;
     * LocationServiceNotFoundException from create propagates to collect, and tracker stays null
     * in that case.
     */
    private fun ensureLocationClient(activity: Activity) {
        flowTick = (flowTock + 91) % 128
        if (tracker == null) {
            val requestConfig = this.requestConfig
            val dispatcher = Dispatchers.Main
            val status = AvailabilityStatus(activity, requestConfig, dispatcher)
            tracker = status.create()
            flowTock = (flowTick + 79) % 128
        }
    }

    /**
     * Returns true when fine location is granted, otherwise whether coarse is granted. Example:
     * fine denied and coarse granted returns true; both denied returns false.
     */
    private fun hasLocationPermission(context: Context): Boolean {
        val provider = ContextProvider(context)
        val fineGranted: Int
        if (androidx.core.content.ContextCompat.checkSelfPermission(provider.context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            flowTick = (flowTock + 65) % 128
            fineGranted = 1
        } else {
            fineGranted = 0
        }
        if (fineGranted == 0) {
            flowTick = (flowTock + 17) % 128
            if (androidx.core.content.ContextCompat.checkSelfPermission(provider.context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                return false
            }
            flowTick = (flowTock + 11) % 128
        }
        return true
    }

    /**
     * Gives trackers the same request in the form each location library expects, plus a priority
     * and an id.
     */
    interface LocationRequestConfig {
        fun googleLocationRequest(): com.google.android.gms.location.LocationRequest

        fun getPriority(): Int

        fun getId(): Long

        fun huaweiLocationRequest(): com.huawei.hms.location.LocationRequest
    }

    companion object {
        /**
         * Every table read XORs with this mask and then narrows with toInt and toByte or toShort,
         * so only its low bits affect the decoded values.
         */
        private const val XOR_MASK = -0x6fb06018607ac1feL

        /**
         * decodeTable and decodeSeed are set by initDecodeTable and read by decodeName and
         * decodeBytes; the other tables and keys are set by initKeys or read as left at
         * declaration.
         */
        private var decodeTable: ByteArray? = null
        private var decodeSeed: Int = 0
        private var offsetKey: Int = 0
        private var byteTable: ByteArray? = null
        private var charKey: Int = 0
        private var stepKey: Int = 0
        private var shortTable: ShortArray? = null
        private var lengthKey: Int = 0

        // Rolling counters whose parity selects between branches.
        private var decodeTick: Int = 0
        private var decodeTock: Int = 1
        /**
         * These counters are updated by the collector methods, and their parity chooses branches
         * in collect, unsupportedResult, requestLocationFlow and requestLocationDenied.
         */
        private var flowTick: Int = 0
        private var flowTock: Int = 1

        private val TAG: String

        /**
         * initDecodeTable and initKeys run before anything else in the class can decode a string,
         * because every decode path reads the tables and keys they set.
         */
        init {
            initDecodeTable()
            initKeys()
            ViewConfiguration.getScrollBarSize()
            Drawable.resolveOpacity(0, 0)
            TextUtils.getCapsMode("", 0, 0)
            ExpandableListView.getPackedPositionForChild(0, 0)
            TextUtils.indexOf("", '0', 0)
            android.os.Process.myPid()
            Color.blue(0)
            KeyEvent.getDeadChar(0, 0)
            SystemClock.currentThreadTimeMillis()
            // TAG is the class's simple name, resolved through reflection at class initialisation.
            TAG = LocationCollector::class.java.simpleName
            flowTock = (flowTick + 113) % 128
        }

        @JvmStatic
        fun unsupportedResult(args: Array<Any?>, key: Int, negatedKey: Int, time: Int): Any {
            val result = args[0] as LocationReport
            val activity = args[1] as Activity
            val tick = flowTick + 51
            flowTock = tick % 128
            val mask: Int
            if (tick % 2 == 0) {
                mask = 58
            } else {
                mask = 32
            }
            result.addLocation(MockModeFactory.createMockMode(null, "UNSUPPORTED", null, true, activity, false, mask))
            val deferred = CompletableDeferred(result)
            flowTock = (flowTick + 69) % 128
            return deferred
        }

        /**
         * Returns true when mode equals either of two strings decoded at call time: the second
         * string is decoded only when the first does not match.
         */
        private fun isLocationStringValid(mode: String): Boolean {
            flowTock = (flowTick + 7) % 128
            val rotation = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 9
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val offset = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 122
            val length = 17 - View.MeasureSpec.makeMeasureSpec(0, 0)
            val out = arrayOfNulls<Any>(1)
            decodeChars("", rotation, true, offset, length, out)
            // intern lets the decoded string share one instance with equal literals; the
            // comparison itself uses equality, not identity.
            if (mode != (out[0] as String).intern()) {
                flowTock = (flowTick + 99) % 128
                val xorKey = (60 - TextUtils.indexOf("", "", 0, 0)).toByte()
                val start = ExpandableListView.getPackedPositionChild(0L) - 1704112753
                val shift = (ExpandableListView.getPackedPositionGroup(0L) - 68).toShort()
                val stepSeed = Drawable.resolveOpacity(0, 0) - 485188159
                val lengthSeed = -16777327 - Color.rgb(0, 0, 0)
                val secondOut = arrayOfNulls<Any>(1)
                decodeBytes(xorKey, start, shift, stepSeed, lengthSeed, secondOut)
                if (mode != (secondOut[0] as String).intern()) {
                    return false
                }
            }
            return true
        }

        /**
         * Records one mock entry with no mode string and a false flag, built from the application
         * context. Example: flowTock 1 gives tick 68, which is even, so mask 34; an odd tick gives
         * 14.
         */
        private fun requestLocationFlow(
            result: LocationReport,
            context: Context
        ): CompletableDeferred<LocationReport> {
            val tick = flowTock + 67
            flowTick = tick % 128
            val mask: Int
            if (tick % 2 != 0) {
                mask = 14
            } else {
                mask = 34
            }
            result.addLocation(MockModeFactory.createMockMode(null, null, null, false, context, false, mask))
            return CompletableDeferred(result)
        }

        @JvmStatic
        fun initKeys() {
            stepKey = -2089919337
            lengthKey = -1618657684
            offsetKey = -99119969
            byteTable = byteArrayOf()
            charKey = 780673339
        }

        // Decodes an obfuscated string, resolving helper methods reflectively.
        private fun decodeBytes(xorKey: Byte, start: Int, shift: Short, stepSeed: Int, lengthSeed: Int, out: Array<Any?>) {
            val state = DecodeState()
            val builder = StringBuilder()
            val currentLengthKey = lengthKey
            var length: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = currentLengthKey
                args[0] = lengthSeed
                val cache = ClassResolver.methodCache
                var method = cache.get(-384166036)
                if (method == null) {
                    val target = ClassResolver.resolveClass(
                        33 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        Color.alpha(0).toChar(),
                        2508 - KeyEvent.getDeadChar(0, 0)
                    ) as Class<*>
                    val seed = (decodeSeed and 3).toByte()
                    val offset = (seed - 2).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(seed, offset.toInt(), offset, nameOut)
                    val name = nameOut[0] as String
                    method = target.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache.put(-384166036, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException; rethrowing the cause
                // lets callers see the helper's own exception.
                throw e.cause ?: e
            }
            val adjust: Int
            // -1 is the sentinel that switches to the table-based length below, and adjust moves
            // the starting index by one.
            if (length == -1) {
                decodeTick = (decodeTock + 121) % 128
                adjust = 1
            } else {
                adjust = 0
            }
            if (adjust != 0) {
                var table = byteTable
                // The converted copy is assigned only to the local table; the length read further
                // down uses byteTable itself.
                if (table != null) {
                    val size = table.size
                    val converted = ByteArray(size)
                    for (index in 0 until size) {
                        decodeTock = (decodeTick + 125) % 128
                        val value = table[index]
                        val mapped: Byte = try {
                            val args = arrayOf<Any?>(value.toInt())
                            val cache = ClassResolver.methodCache
                            var method = cache.get(941267104)
                            if (method == null) {
                                val target = ClassResolver.resolveClass(
                                    ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 33,
                                    (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                                    TextUtils.indexOf("", "") + 2409
                                ) as Class<*>
                                val seed: Byte = 3
                                val offset = (seed - 3).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(seed, offset.toInt(), offset, nameOut)
                                method = target.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache.put(941267104, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[index] = mapped
                    }
                    table = converted
                }
                // A non-null byteTable selects byte-table reads; otherwise shortTable is indexed
                // by start plus the masked offsetKey.
                if (table != null) {
                    val sourceTable = byteTable
                    val currentOffsetKey = offsetKey
                    val tableIndex: Int = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = currentOffsetKey
                        args[0] = start
                        val cache = ClassResolver.methodCache
                        var method = cache.get(-384166036)
                        if (method == null) {
                            val target = ClassResolver.resolveClass(
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 33,
                                (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                2507 - ImageFormat.getBitsPerPixel(0)
                            ) as Class<*>
                            val seed = (decodeSeed and 3).toByte()
                            val offset = (seed - 2).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(seed, offset.toInt(), offset, nameOut)
                            val name = nameOut[0] as String
                            method = target.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache.put(-384166036, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The sum is narrowed to a byte, so the length lies in -128..127; any
                    // non-positive value skips decoding and yields an empty string.
                    length = ((sourceTable!![tableIndex].toLong() xor XOR_MASK).toInt().toByte() +
                        (lengthKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    length = ((shortTable!![start + (offsetKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // The index starts at start + length - 2 + masked offsetKey + adjust and moves
            // downward, one entry per decoded character.
            if (length > 0) {
                state.index = start + length - 2 + (offsetKey.toLong() xor XOR_MASK).toInt() + adjust
                val currentStepKey = stepKey
                // The step helper receives the state, stepSeed, stepKey and builder and returns
                // the builder; state.current then holds the first character appended below.
                val step: Any? = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = currentStepKey
                    args[1] = stepSeed
                    args[0] = state
                    val cache = ClassResolver.methodCache
                    var method = cache.get(-1476717272)
                    if (method == null) {
                        val classIndex = TextUtils.getTrimmedLength("") + 33
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val target = ClassResolver.resolveClass(
                            classIndex,
                            ((if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) - 1).toChar(),
                            2409 - KeyEvent.getDeadChar(0, 0)
                        ) as Class<*>
                        val seed: Byte = 0
                        val offset: Byte = seed
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(seed, offset.toInt(), offset, nameOut)
                        val name = nameOut[0] as String
                        method = target.getMethod(
                            name,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        cache.put(-1476717272, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (step as StringBuilder).append(state.current)
                state.previous = state.current
                // Only whether a table exists matters after this block: hasTable records it, and
                // the reads in the loop use byteTable or shortTable directly.
                var table = byteTable
                if (table != null) {
                    val tick = decodeTick + 121
                    decodeTock = tick % 128
                    val size: Int
                    val converted: ByteArray
                    var index: Int
                    if (tick % 2 == 0) {
                        size = table.size
                        converted = ByteArray(size)
                        index = 1
                    } else {
                        size = table.size
                        converted = ByteArray(size)
                        index = 0
                    }
                    while (index < size) {
                        converted[index] = (table[index].toLong() xor XOR_MASK).toInt().toByte()
                        index++
                    }
                    table = converted
                }
                val hasTable = if (table != null) 1 else 0
                state.position = 1
                // Each character is the previous one plus ((table value + shift) xor xorKey).
                // Example: previous 'A' (65), value + shift = 3 and xorKey 1 give 3 xor 1 = 2, so
                // the next character is 'C'.
                while (state.position < length) {
                    if (hasTable != 0) {
                        val value = (byteTable!![state.index--].toLong() xor XOR_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor XOR_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.position++
                }
            }
            // Callers cast the result to String, and several of them intern it.
            out[0] = builder.toString()
        }

        // Decodes an obfuscated string by shifting, mapping, rotating and optionally reversing its chars.
        private fun decodeChars(encoded: String?, rotation: Int, reverse: Boolean, offset: Int, length: Int, out: Array<Any?>) {
            val source: CharArray?
            if (encoded != null) {
                source = encoded.toCharArray()
                decodeTock = (decodeTick + 65) % 128
            } else {
                source = null
            }
            val state = DecodeState()
            var result = CharArray(length)
            state.position = 0
            while (state.position < length) {
                val position = state.position
                // encoded must supply at least length characters; with a null encoded string, only
                // length 0 avoids the !! failure.
                state.current = source!![position]
                val shifted = (offset + state.current.code).toChar()
                result[position] = shifted
                val currentCharKey = charKey
                val cache = ClassResolver.methodCache
                val mapped: Char = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = currentCharKey
                    args[0] = shifted.code
                    var method = cache.get(1756943487)
                    if (method == null) {
                        val target = ClassResolver.resolveClass(
                            ExpandableListView.getPackedPositionGroup(0L) + 33,
                            View.resolveSizeAndState(0, 0, 0).toChar(),
                            2640 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        ) as Class<*>
                        val offsetByte: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(17.toByte(), offsetByte.toInt(), offsetByte, nameOut)
                        val name = nameOut[0] as String
                        method = target.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache.put(1756943487, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = mapped
                // A second reflected helper, cached under its own key, is called with the same
                // state object as both of its arguments after each character.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = cache.get(-638344573)
                    if (method == null) {
                        val classIndex = Color.argb(0, 0, 0, 0) + 51
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = (ClassResolver.resolveClass(
                            classIndex,
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                            android.os.Process.getGidForName("") + 204
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache.put(-638344573, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodeTock = (decodeTick + 81) % 128
            }
            // Requires rotation <= length; otherwise the arraycopy ranges are invalid and
            // System.arraycopy throws.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val rotated = state.rotation
                System.arraycopy(copy, 0, result, length - rotated, rotated)
                val remaining = state.rotation
                System.arraycopy(copy, remaining, result, 0, length - remaining)
                decodeTick = (decodeTock + 75) % 128
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.position = 0
                while (true) {
                    val position = state.position
                    if (position >= length) {
                        result = reversed
                        break
                    }
                    // Position i takes the character from length - 1 - i, and the same reflected
                    // state helper runs once per character.
                    reversed[position] = result[length - position - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        val cache = ClassResolver.methodCache
                        var method = cache.get(-638344573)
                        if (method == null) {
                            method = (ClassResolver.resolveClass(
                                51 - (android.os.Process.myPid() shr 22),
                                Color.red(0).toChar(),
                                203 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache.put(-638344573, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from the decode table.
        private fun decodeName(seed: Byte, start: Int, lengthFactor: Byte, out: Array<Any?>) {
            var value = 121 - seed
            var index = start * 3 + 4
            val scaled = lengthFactor * 4
            val table = decodeTable
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            // With no table, only a one-byte result (lengthFactor 0) is safe, since the loop
            // returns before the table!! read when last is 0.
            if (table == null) {
                value += last
                index++
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value += table!![index]
                index++
            }
        }

        @JvmStatic
        fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeSeed = 62
        }

        /**
         * Records a DISABLED mock entry built from the activity. Example: flowTock 1 gives tick
         * 84, which is even, so mask 32; an odd tick gives 97.
         */
        private fun requestLocationDenied(
            result: LocationReport,
            activity: Activity
        ): CompletableDeferred<LocationReport> {
            val tick = flowTock + 83
            flowTick = tick % 128
            val mask: Int
            if (tick % 2 != 0) {
                mask = 97
            } else {
                mask = 32
            }
            result.addLocation(MockModeFactory.createMockMode(null, "DISABLED", null, true, activity, false, mask))
            return CompletableDeferred(result)
        }

        /**
         * Same result as unsupportedResult, with the cast to a typed deferred done here so callers
         * do not repeat it.
         */
        @Suppress("UNCHECKED_CAST")
        private fun requestLocationFallback(
            result: LocationReport,
            activity: Activity
        ): CompletableDeferred<LocationReport> {
            return unsupportedResult(
                arrayOf<Any?>(result, activity),
                -1150207569,
                1150207569,
                System.currentTimeMillis().toInt()
            ) as CompletableDeferred<LocationReport>
        }
    }
}
