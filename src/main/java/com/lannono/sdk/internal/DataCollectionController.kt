/*
 * Drives one data-collection requirement from construction to a reported result. Construction
 * resolves the SDK components, blocks until the collection payload is built, turns each requested
 * collector type into a ChallengeLoader and hands the list to the UI presenter.
 * startDataCollection, startCollecting, onActivityStarted and submitBehaviorData run the
 * collectors and then pass the payload to runMechanism. runMechanism turns the outcome or error
 * into complete or fail calls on the listener; a user cancellation is only logged. The started
 * flag is shared by runMechanism, onCollectionFailure and onActivityStarted, and every message
 * string comes from the companion's char table through decode.
 */
package com.lannono.sdk.internal

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.datacollector.CollectionMode
import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker
import com.google.gson.Gson
import java.lang.reflect.Method
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class DataCollectionController(
    context: Context,
    private val request: RequirementData,
    private val listener: CollectionResultListener,
) : ActivityCollectionHandler {
    private val context: Context = context
    private val stateHolder: SdkComponents = SdkComponents.getInstance()
    private val presenter: com.lannono.sdk.authentication.ui.common.presentation.UiPresenter =
        stateHolder.getUiPresenter()
    private val mechanismHandlerSource: ChallengeDataStore = stateHolder.getChallengeDataStore()

    /**
     * Property initializers run in declaration order, so statusHolder must stay above
     * mechanismHandler, which reads it. Likewise scope and context must stay above trackers,
     * because createTrackers passes both to the collectors it builds.
     */
    private val statusHolder: MechanismFactory = loadStatusHolder()
    /**
     * Built eagerly, so a failure here aborts construction with an SdkException.
     */
    private val mechanismHandler: CollectionPayload = loadMechanismHandler()
    private val uiPresenter: UiPresenter = loadUiPresenter()
    private val listenersHolder: CollectedDataHolder<List<CollectedData>> = SdkComponents.getCollectedDataHolder()
    private val scope: CoroutineScope = MainScope()
    private val trackers: List<ChallengeLoader>? = createTrackers()
    /**
     * Set to true once a mechanism run returns a result or a collection failure is handled; after
     * that, onActivityStarted only hides the loading indicator.
     */
    private var started: Boolean = false

    /**
     * Runs after all properties are set, so trackers already exists when it is handed to the
     * presenter, and it may be null.
     */
    init {
        initListenersHolder()
        presenter.setActiveDataCollectors(trackers)
    }

    /**
     * Logs first, then runs the collectors against the given activity; it does not present the
     * mechanism.
     */
    suspend fun startCollecting(activity: Activity) {
        logMessage(
            decode(
                (signOf(Process.getElapsedCpuTime()) + 3120).toChar(),
                (ViewConfiguration.getPressedStateDuration() shr 16) + 25,
                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 104,
            ).intern()
        )
        collectTrackers(activity)
    }

    /**
     * A null tracker list means no collector type was configured, and the call returns at once. If
     * any loadChallenge fails, awaitAll fails and the error reaches the caller.
     */
    private suspend fun collectTrackers(activity: Activity?) {
        // Starts every collector first, then waits for all of them together.
        trackers?.map { it.loadChallenge(activity, mechanismHandler) }?.awaitAll()
    }

    /**
     * The first start runs the collectors and then the mechanism. Any later start, once started is
     * true, just clears the loading indicator so the flow is not repeated.
     */
    override suspend fun onActivityStarted(activity: Activity) {
        if (started) {
            presenter.hideLoadingIndicator()
            return
        }
        collectTrackers(activity)
        runMechanism(mechanismHandler)
    }

    /**
     * Stops the tracker and waits for its data. If the tracker returns null, nothing is stored,
     * but the mechanism still runs, so the flow goes on without behavior data.
     */
    suspend fun submitBehaviorData(
        tracker: BehaviorTracker,
        authId: String,
        mechanismType: MechanismType,
        sourceUi: SourceUi,
    ) {
        val data = tracker.stopAndGetData().await() as DynamicData?
        if (data != null) {
            data.sourceUi = sourceUi
            applyBehaviorData(data, authId, mechanismType)
        }
        runMechanism(mechanismHandler)
    }

    /**
     * Also catches exceptions thrown by handleAroResult and the listener calls inside it, so those
     * go to handleCollectionError as well. The finally block disposes the view tracker even if
     * error handling itself throws. The success path disposes it after the result has been
     * reported.
     */
    private suspend fun runMechanism(mechanism: CollectionPayload) {
        try {
            // Suspends until the presenter's result arrives and casts it to Boolean, so any other
            // type is treated as an error by the catch.
            val success = uiPresenter.presentMechanism(mechanism).await() as Boolean
            started = true
            handleAroResult(success, mechanism)
        } catch (error: Throwable) {
            try {
                handleCollectionError(error)
            } finally {
                releaseTracker()
            }
            return
        }
        releaseTracker()
    }

    /**
     * Gets the logger through SdkComponents.dispatch each time it is called, then writes the
     * message as a LogEvent with code 8010.
     */
    private fun logMessage(message: String) {
        (SdkComponents.dispatch(arrayOf<Any?>(), 721803426, -721803424, System.currentTimeMillis().toInt()) as EventLogger)
            .log(LogEvent(8010, message))
    }

    /**
     * Used when the flow cannot continue. The listener gets the throwable before the presenter is
     * finished.
     */
    private fun runAuthFlow(throwable: Throwable) {
        listener.fail(throwable)
        presenter.finish()
    }

    /**
     * Reports a FAILURE result with no response body through complete, not fail.
     */
    private fun reportFailure() {
        val foreground = buildResult(RequirementResultType.FAILURE, null)
        listener.complete(foreground)
    }

    private fun buildResult(type: RequirementResultType, details: String?): RequirementResult =
        listenersHolder.resultBuilder(type).withResponse(details).build()

    /**
     * PIN and SWIPE data go to their own slots, and authId is ignored for them. Every other
     * mechanism type stores the data under authId.
     */
    private fun applyBehaviorData(
        b: DynamicData,
        authId: String,
        mechanismType: MechanismType,
    ) {
        when (mechanismType) {
            MechanismType.PIN -> mechanismHandler.setPinBehaviorData(b)
            MechanismType.SWIPE -> mechanismHandler.setSwipeBehaviorData(b)
            else -> mechanismHandler.setBehaviorData(authId, b)
        }
    }

    /**
     * A true result completes with COMPLETED_UNKNOWN_OUTCOME and the payload serialized to JSON by
     * Gson as the response. A false result reports FAILURE.
     */
    private fun handleAroResult(
        isAro: Boolean,
        mechanism: CollectionPayload,
    ) {
        logMessage(
            decode(
                (7246 - MotionEvent.axisFromString("")).toChar(),
                38 - Color.blue(0),
                View.resolveSize(0, 0) + 251,
            ).intern()
        )
        if (isAro) {
            SdkLog.logger()
            val aroResult = buildResult(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME, Gson().toJson(mechanism))
            listener.complete(aroResult)
            return
        }
        SdkLog.logger()
        decode(
            (18259 - View.resolveSizeAndState(0, 0, 0)).toChar(),
            21 - signOf(ExpandableListView.getPackedPositionForChild(0, 0)),
            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 324,
        )
        reportFailure()
    }

    /**
     * The fragment gets this controller as its listener right after it is shown.
     */
    private fun showBehaviorFragment() {
        val fragment = BehaviorFragment.newInstance()
        presenter.showFragment(fragment)
        fragment.listener = this
    }

    /**
     * Fails construction with an SdkException when no MechanismFactory is available.
     */
    private fun loadStatusHolder(): MechanismFactory {
        return stateHolder.getMechanismFactory() ?: throw SdkException(
            decode(
                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                74 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                547 - View.MeasureSpec.getMode(0),
            ).intern()
        )
    }

    /**
     * blockingGet blocks the constructing thread until createMechanism produces its value. Any
     * exception is logged and then rethrown as an SdkException that keeps the original as its
     * cause.
     */
    private fun loadMechanismHandler(): CollectionPayload {
        return try {
            statusHolder.createMechanism(request)
                .blockingGet() as CollectionPayload
        } catch (e: Exception) {
            logMessage(
                decode(
                    (signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 24567).toChar(),
                    TextUtils.getOffsetBefore("", 0) + 40,
                    signOf(ExpandableListView.getPackedPositionForChild(0, 0)) + 177,
                ).intern()
            )
            throw SdkException(
                decode(
                    (ImageFormat.getBitsPerPixel(0) + 1).toChar(),
                    TextUtils.lastIndexOf("", '0') + 36,
                    signOf(SystemClock.elapsedRealtime()) + 215,
                ).intern(),
                e,
            )
        }
    }

    /**
     * Releases every collector, not only the view-tracking one that releaseTracker disposes.
     */
    override fun finishCollectors() {
        trackers?.forEach { it.release() }
    }

    /**
     * Checks reinitialization before cancellation, so an error flagged as both goes to runAuthFlow
     * with the original, unmapped error. A cancellation that needs no reinitialization is only
     * logged and the listener hears nothing. Everything else goes to onCollectionFailure with the
     * mapped exception.
     */
    private fun handleCollectionError(error: Throwable) {
        val exception = AuthFlowException.mapError(CallsignError.DATA_COLLECTION_FAILED, error)
        if (!exception.isReinitializationRequired) {
            if (!exception.isUserCancellationError) {
                onCollectionFailure(exception)
                return
            }
            SdkLog.logger()
            return
        }
        SdkLog.logger()
        runAuthFlow(error)
    }

    /**
     * A missing requirement config counts as not policy-driven.
     */
    private fun isPolicyDriven(): Boolean {
        val config = request.dataCollectorRequirementData
        if (config == null) {
            SdkLog.logger()
            decode(
                (TextUtils.indexOf("", "", 0, 0) + 32157).toChar(),
                64 - signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)),
                ViewConfiguration.getEdgeSlop() shr 16,
            )
            return false
        }
        return config.mode == CollectionMode.POLICY_DRIVEN
    }

    /**
     * Without a requirement config nothing starts. In POLICY_DRIVEN mode the behavior fragment is
     * always shown. Otherwise the fragment is shown only when the collector types include the type
     * built below; if they do not, the collectors and mechanism run on the main scope with no
     * activity.
     */
    fun startDataCollection() {
        val config = request.dataCollectorRequirementData
        if (config == null) {
            SdkLog.logger()
            decode(
                (32158 - signOf(ViewConfiguration.getZoomControlsTimeout())).toChar(),
                64 - TextUtils.getTrimmedLength(""),
                KeyEvent.keyCodeFromString(""),
            )
            return
        }
        logMessage(
            decode(
                (2154 - MotionEvent.axisFromString("")).toChar(),
                (ViewConfiguration.getJumpTapTimeout() shr 16) + 25,
                65 - signOf(AudioTrack.getMaxVolume()),
            ).intern()
        )
        val collectorTypes = config.requirementsCollectorTypes
        if (!isPolicyDriven()) {
            if (collectorTypes != null) {
                val fragmentType = decode(
                    Color.argb(0, 0, 0, 0).toChar(),
                    TextUtils.indexOf("", '0') + 16,
                    90 - signOf(ViewConfiguration.getScrollFriction()),
                ).intern()
                if (collectorTypes.contains(fragmentType)) {
                    showBehaviorFragment()
                    return
                }
            }
            // Launched on MainScope because this method is not suspending. Collectors must finish
            // before the mechanism is presented.
            scope.launch {
                collectTrackers(null)
                runMechanism(mechanismHandler)
            }
            return
        }
        showBehaviorFragment()
    }

    /**
     * Sets started before reporting, so a later onActivityStarted does not restart the flow. When
     * there is no authenticator requirement and the mode is not policy-driven, the flow fails and
     * the presenter finishes. For example, a policy-driven request with no authenticator data
     * reports FAILURE through complete instead.
     */
    private fun onCollectionFailure(exception: AuthFlowException) {
        started = true
        if (!hasFallback() && !isPolicyDriven()) {
            SdkLog.logger()
            runAuthFlow(exception)
            return
        }
        SdkLog.logger()
        reportFailure()
    }

    /**
     * Returns null when the config or its type list is missing. Otherwise it builds one loader per
     * entry, in list order, so a repeated type gives separate loaders. An unknown type throws an
     * SdkException whose message ends with that type, which aborts construction.
     */
    private fun createTrackers(): List<ChallengeLoader>? {
        val config = request.dataCollectorRequirementData
        if (config == null) {
            SdkLog.logger()
            decode(
                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                TextUtils.indexOf("", '0') + 68,
                signOf(PointF.length(0.0f, 0.0f)) + 621,
            )
            return null
        }
        val tracking = config.requirementsCollectorTypes ?: return null
        return tracking.map { type ->
            when (type) {
                decode(
                    (Process.myPid() shr 22).toChar(),
                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 13,
                    688 - TextUtils.indexOf("", ""),
                ).intern() -> {
                    // Only this branch needs the filter config and the controller's scope.
                    val collectorConfig = createCollectorConfig()
                    SdkComponents.createScopedCollector(context, scope, collectorConfig)
                }
                decode(
                    Gravity.getAbsoluteGravity(0, 0).toChar(),
                    15 - signOf(PointF.length(0.0f, 0.0f)),
                    AndroidCharacter.getMirror('0').code + 41,
                ).intern() -> SdkComponents.createConfiguredCollector(config.additionalCollectorAttributes, config)
                decode(
                    (signOf(ViewConfiguration.getZoomControlsTimeout()) - 1).toChar(),
                    11 - ExpandableListView.getPackedPositionType(0L),
                    702 - signOf(SystemClock.uptimeMillis()),
                ).intern() -> SdkComponents.dispatch(
                    arrayOf<Any?>(
                        SdkComponents.dispatch(
                            arrayOf<Any?>(context),
                            2100062443,
                            -2100062434,
                            System.currentTimeMillis().toInt(),
                        ) as CallModeCheck,
                        SdkComponents.createCollectorSource(context),
                    ),
                    -1331529330,
                    1331529342,
                    System.currentTimeMillis().toInt(),
                ) as ChallengeLoader
                else -> {
                    logMessage(
                        decode(
                            (KeyEvent.normalizeMetaState(0) + 61026).toChar(),
                            signOf(ExpandableListView.getPackedPositionForChild(0, 0)) + 41,
                            712 - Color.alpha(0),
                        ).intern()
                    )
                    SdkLog.logger()
                    decode(
                        (View.MeasureSpec.makeMeasureSpec(0, 0) + 33147).toChar(),
                        34 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        752 - Color.argb(0, 0, 0, 0),
                    )
                    val message = StringBuilder(50)
                        .append(
                            decode(
                                (33147 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                                34 - KeyEvent.keyCodeFromString(""),
                                752 - View.resolveSizeAndState(0, 0, 0),
                            ).intern()
                        )
                        .append(type)
                        .toString()
                    throw SdkException(message)
                }
            }
        }
    }

    /**
     * Both a missing config and a missing timeout fall back to a timeout of 0L.
     */
    private fun createCollectorConfig() = request.dataCollectorRequirementData.let {
        AppListFilter.create(it?.additionalCollectorAttributes, it?.timeout ?: 0L)
    }

    /**
     * Starts the shared holder with the request's transaction id, which may be null, and an empty
     * data list, replacing any earlier state.
     */
    private fun initListenersHolder() {
        listenersHolder.state = CollectionSnapshot(request.metadata?.transactionId, emptyList())
    }

    /**
     * Any authenticator requirement counts as a fallback, whatever it contains.
     */
    private fun hasFallback(): Boolean = request.authenticatorRequirementData != null

    /**
     * Only the first ViewTrackingCollector's tracker is disposed; other trackers are left running
     * until finishCollectors releases them.
     */
    private fun releaseTracker() {
        val collector = trackers?.filterIsInstance<ViewTrackingCollector>()?.firstOrNull()
        if (collector != null) {
            collector.tracker.dispose()
        }
    }

    companion object {
        /**
         * Read by methodName after the seed-0 first byte, so it is not read in the calls decode
         * makes.
         */
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed: Int = 0
        private var decodeKey: Long = 0L
        /**
         * Must be filled before decode runs; the companion init does this when the class loads.
         */
        private lateinit var encodedChars: CharArray

        /**
         * initMethodNames must run before loadEncodedChars and before any decode call, because
         * decode uses both results.
         */
        init {
            initMethodNames()
            loadEncodedChars()
        }

        @JvmStatic
        fun initMethodNames() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 197
        }

        @JvmStatic
        fun loadEncodedChars() {
            val chars = CharArray(786)
            ByteBuffer.wrap("".toByteArray(charset("ISO-8859-1"))).asCharBuffer().get(chars, 0, 786)
            encodedChars = chars
            decodeKey = -1541325183736866727L
        }

        /**
         * Fails construction with an SdkException when the SDK has no presenter.
         */
        private fun loadUiPresenter(): UiPresenter {
            return SdkComponents.getInstance().presenter ?: throw SdkException(
                decode(
                    KeyEvent.getDeadChar(0, 0).toChar(),
                    73 - signOf(ExpandableListView.getPackedPositionForChild(0, 0)),
                    ExpandableListView.getPackedPositionGroup(0L) + 547,
                ).intern()
            )
        }

        // Decodes a string from the encoded char table through reflectively loaded helpers.
        private fun decode(key: Char, length: Int, offset: Int): String {
            // Reflective calls wrap their errors; the catch rethrows the cause when there is one,
            // so callers see the underlying exception.
            try {
                val state = DecodeState()
                val values = LongArray(length)
                state.index = 0
                // Only the reflective step call changes state.index, so the loop depends on it to
                // advance and end. Each index reads encodedChars at offset plus index, so offset
                // plus length must stay within the 786-char table.
                while (state.index < length) {
                    val index = state.index
                    val encoded = encodedChars[offset + index]
                    // Each helper Method is looked up once and then reused from
                    // ReflectionCache.methods under a fixed integer key.
                    val cache = ReflectionCache.methods
                    var toValue = cache[-223453388]
                    if (toValue == null) {
                        val owner = ReflectionCache.loadClass(
                            34 - signOf(Process.getElapsedCpuTime()),
                            (24461 - View.combineMeasuredStates(0, 0)).toChar(),
                            2607 - Color.alpha(0),
                        ) as Class<*>
                        toValue = owner.getMethod(methodName(0, -1, 0), Int::class.javaPrimitiveType)
                        cache[-223453388] = toValue
                    }
                    val value = (toValue as Method).invoke(null, encoded.code) as Long
                    var transform = cache[-1073382973]
                    if (transform == null) {
                        val owner = ReflectionCache.loadClass(
                            33 - Color.green(0),
                            (19927 - TextUtils.getOffsetBefore("", 0)).toChar(),
                            TextUtils.getOffsetAfter("", 0) + 1904,
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        transform = owner.getMethod(
                            methodName(0, -1, 2),
                            longType,
                            longType,
                            longType,
                            Int::class.javaPrimitiveType,
                        )
                        cache[-1073382973] = transform
                    }
                    // Each value depends on its own index, the shared decodeKey and the key
                    // character's code, so the same table slice gives a different string under a
                    // different key.
                    values[index] = (transform as Method).invoke(null, value, index.toLong(), decodeKey, key.code) as Long
                    var step = cache[1542414271]
                    if (step == null) {
                        val owner = ReflectionCache.loadClass(
                            64 - Color.alpha(0),
                            (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                            2036 - signOf(PointF.length(0.0f, 0.0f)),
                        ) as Class<*>
                        step = owner.getMethod(methodName(0, -1, 1), Any::class.java, Any::class.java)
                        cache[1542414271] = step
                    }
                    (step as Method).invoke(null, state, state)
                }
                val chars = CharArray(length)
                state.index = 0
                // The second pass keeps the low 16 bits of each long as a char.
                while (state.index < length) {
                    val index = state.index
                    chars[index] = values[index].toInt().toChar()
                    val cache = ReflectionCache.methods
                    var step = cache[1542414271]
                    if (step == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 64,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                            2036 - (ViewConfiguration.getEdgeSlop() shr 16),
                        ) as Class<*>
                        step = owner.getMethod(methodName(0, -1, 1), Any::class.java, Any::class.java)
                        cache[1542414271] = step
                    }
                    (step as Method).invoke(null, state, state)
                }
                return String(chars)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        /**
         * When seed is 0, size and last are 0, so the result is one byte and the loop returns
         * before it reads source. For example, methodName(0, -1, 1) writes 116 - 2 = 114 at index
         * 0 and returns. The java.lang.String(bytes, 0) constructor maps each byte to a char with
         * a zero high byte.
         */
        private fun methodName(seed: Byte, start: Int, shift: Short): String {
            var position = start + 4
            val source = methodNameBytes
            var current = 116 - shift * 2
            val size = seed * 3
            val result = ByteArray(1 - size)
            val last = 0 - size
            var index = -1
            if (source == null) {
                current += last
            }
            while (true) {
                position++
                index++
                result[index] = current.toByte()
                if (index == last) {
                    return java.lang.String(result, 0).toString()
                }
                current += source!![position]
            }
        }

        /**
         * Returns -1, 0 or 1 by the sign of value.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /**
         * NaN is neither greater than nor equal to 0, so it gives -1.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * As with the Float version, NaN gives -1.
         */
        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1
    }
}
