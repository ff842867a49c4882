/*
 * Acts as a process-wide SDK engine. One instance, reached through InstanceHolder, holds
 * late-bound collaborators and builds RxJava pipelines for passcodes, requirements, transactions,
 * data collection and transaction notifications. initialize(context) must run before any pipeline,
 * because it fills the storage and state fields that ensureReady() and getState() read. Pipelines
 * that reach the network share one guard: it rejects an unset API client with an AssertionError
 * when the app is debuggable or its ApplicationInfo is unknown. Failures are wrapped by toSdkError
 * into an SdkException carrying a CallsignError, and route() dispatches some work by the sum of
 * two integer keys.
 */
package com.lannono.sdk.internal

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.lannono.arocontroller.model.RequirementMode
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType
import com.lannono.datacollector.AnonymousCollectionDetails
import com.lannono.datacollector.CollectionDetails
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignSdkState
import com.lannono.sdk.R
import com.lannono.sdk.authentication.domain.model.RequestDetails
import com.lannono.sdk.authentication.domain.model.TransactionRequest
import com.lannono.sdk.authentication.domain.model.openid.OpenIdResult
import com.lannono.sdk.authentication.domain.model.transactioncontext.CollectorType
import com.lannono.sdk.broadcaster.CallsignBroadcastReceiver
import com.lannono.sdk.common.data.network.model.TransactionResult
import io.reactivex.subjects.CompletableSubject
import sdkapi.SdkEngine
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Implements SdkEngine. Its state lives in lateinit fields, so reading any of them before it is
 * assigned throws UninitializedPropertyAccessException.
 */
class CallsignSdkCore : SdkEngine {

    /**
     * Holds one eagerly created instance, built when the companion is first loaded, so
     * getInstance() returns the same object on every call.
     */
    class InstanceHolder {
        companion object {
            /**
             * The instance is static, so it outlives any screen; initialize keeps
             * context.applicationContext in appContext rather than the caller's Context.
             */
            @SuppressLint("StaticFieldLeak")
            private val INSTANCE: CallsignSdkCore = CallsignSdkCore()

            @JvmStatic
            fun getInstance(): CallsignSdkCore = INSTANCE
        }
    }

    companion object {
        /**
         * These fields are shared by every instance; each counter update takes % 128, so after an
         * update both stay within 0..127.
         */
        private var seedChar: Char = 0.toChar()
        private var flowCounter = 0
        private var flowState = 0

        /**
         * Reads the engine from args[0], so any other type there fails with ClassCastException
         * before any work is built.
         */
        @JvmStatic
        private fun startPasscodeFlow(args: Array<Any?>): Any? {
            val core = args[0] as CallsignSdkCore
            val i = flowState + 107
            flowCounter = i % 128
            if (i % 2 != 0) {
                core.ensureReady().andThen(core.passcodeSource.loadPasscode())
                    .onErrorResumeNext { e: Throwable -> core.handlePasscodeError(e) }
                throw NullPointerException()
            }
            // The pipeline is lazy: nothing loads until it is subscribed. ensureReady() must
            // complete first, and any error, whether from the guard or from the loader, becomes
            // PASSCODE_ERROR through toSdkError unless it already is an SdkException.
            val single = core.ensureReady().andThen(core.passcodeSource.loadPasscode())
                .onErrorResumeNext { e: Throwable -> core.handlePasscodeError(e) }
            flowState = (flowCounter + 87) % 128
            return single
        }
    }

    /**
     * Set from context.applicationContext; performAuthentication starts activities through it,
     * hence FLAG_ACTIVITY_NEW_TASK there.
     */
    private lateinit var appContext: Context
    private lateinit var accessor: ServiceLocator
    private lateinit var configHolder: SdkStateHolder
    private lateinit var passcodeSource: PasscodeSource
    private lateinit var sdkController: SdkController
    private lateinit var receiverHolder: CompletionBroadcaster
    /**
     * Used as-is by registerTransaction and submitRequest, neither of which adds a readiness
     * check.
     */
    private lateinit var transactionApi: SdkManager
    private lateinit var clientHolder: ApiFactory
    /**
     * Its storage and key hold the identifier read by buildCollectionSubject and deleted by
     * resetState().
     */
    private lateinit var requestTracker: IdentifierStore
    private lateinit var layoutSetup: SdkEnvironment
    /**
     * Obtained in initialize from ServiceLocator.createRequirement(context); its stateStore
     * supplies metricsHolder, configHolder's storage and sdkController.
     */
    private lateinit var stateStore: Psd2Requirement
    private lateinit var tokenHolder: AppContextHolder
    private lateinit var dispatchHint: DeviceIdSource
    private lateinit var authenticatorRef: DataCollectionManager
    /**
     * Backs getState(), the preferences check in ensureReady() and the state change in
     * completeInitialization().
     */
    private lateinit var metricsHolder: SdkStateStore

    /**
     * These are built when the instance is constructed, without a Context, unlike the lateinit
     * fields that initialize assigns.
     */
    private val sdkFactory: SdkFactory =
        SdkFactory.instance()
    private val patternHandler: PatternTracker =
        ServiceLocator.createPattern()
    private val authenticatorRegistry: AuthenticatorRegistry =
        AuthenticatorRegistry()
    private val challengeDataProvider: CallerInfo =
        CallerInfo()
    private val lifecycleTracker: SdkComponentProvider = SdkManager.getForegroundTracker()

    /**
     * The result's content is not read; the only effect is resetState(), which removes the stored
     * identifier.
     */
    private fun handleOpenIdResult(result: OpenIdResult) {
        val i = flowState + 103
        flowCounter = i % 128
        val parity = i % 2
        resetState()
        if (parity != 0) {
            throw NullPointerException()
        }
        val i2 = flowCounter + 15
        flowState = i2 % 128
        if (i2 % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Synchronized on the instance, so concurrent calls assign the fields one after another. Order
     * matters: stateStore must exist before metricsHolder and configHolder are taken from it, and
     * metricsHolder must exist before its preferences and controller are set.
     */
    @Synchronized
    fun initialize(context: Context) {
        flowState = (flowCounter + 105) % 128
        appContext = context.applicationContext
        stateStore = ServiceLocator.createRequirement(context)
        dispatchHint = ServiceLocator.dispatchDisplayHint(context)
        val storage = stateStore.stateStore
        metricsHolder = storage
        configHolder = SdkStateHolder(storage)
        val metrics = metricsHolder
        // The file opened here under stateKey is replaced two statements later by
        // "callsign_state", so "callsign_state" is the one metricsHolder keeps.
        metrics.preferences = context.getSharedPreferences(metrics.stateKey, 0)
        SdkFactory.instance()
        metrics.sdkController = SdkFactory.sdkController(context)
        metrics.preferences = context.getSharedPreferences("callsign_state", 0)
        // Each call resets the state to INITIAL, including a repeated call on an engine that was
        // already initialized.
        metrics.state = SdkStateStore.INITIAL
        receiverHolder = CompletionBroadcaster(context, challengeDataProvider)
        tokenHolder = SdkFactory.registry(context)
        sdkController = stateStore.stateStore.sdkController
        // The API-client guards read this value; while it is null they run their check as if the
        // app were debuggable.
        AppInfoHolder.applicationInfo = context.applicationInfo
        flowState = (flowCounter + 107) % 128
    }

    private fun registerTransaction(transactionRequest: TransactionRequest): io.reactivex.CompletableSource {
        flowState = (flowCounter + 71) % 128
        val completable: io.reactivex.Completable = transactionApi.initiateRequest(transactionRequest)
        flowCounter = (flowState + 107) % 128
        return completable
    }

    /**
     * Single.defer postpones showNotification until subscription. Channel creation, the permission
     * check and posting therefore happen per subscriber, and an exception thrown inside reaches
     * the subscriber as an error.
     */
    private fun handleNotification(
        notificationData: Map<String, String>,
        receiverClass: Class<out CallsignBroadcastReceiver>
    ): Single<Boolean> {
        flowState = (flowCounter + 83) % 128
        val single = Single.defer { showNotification(notificationData, receiverClass) }
        val i = flowCounter + 79
        flowState = i % 128
        if (i % 2 == 0) {
            throw NullPointerException()
        }
        return single
    }

    /**
     * primary selects loadPrimary, otherwise loadFallback. Either one runs only after
     * ensureReady() completes, and failures map to PASSCODE_ERROR through handlePasscodeTypeError.
     */
    private fun selectCompletable(primary: Boolean): SingleSource<*> {
        val i = flowCounter + 79
        flowState = i % 128
        if (i % 2 == 0) {
            ensureReady()
            throw NullPointerException()
        }
        val ready = ensureReady()
        val source = passcodeSource
        val single = if (primary) source.loadPrimary() else source.loadFallback()
        val result = ready.andThen(single).onErrorResumeNext { e: Throwable -> handlePasscodeTypeError(e) }
        flowCounter = (flowState + 87) % 128
        return result
    }

    /**
     * Creates a TransactionApi from the client's serviceFactory and fetches through a new
     * RequirementRepository, so nothing is kept between calls.
     */
    private fun getRequirement(requirementId: String): SingleSource<*> {
        val holder = clientHolder
        val client = holder.getAuthenticatorId
        val initialised = client.serviceFactory != null
        val appInfo = AppInfoHolder.applicationInfo
        // A missing client is only reported when the app is debuggable or its info is unknown
        if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!initialised) {
                throw AssertionError("ApiClient is not initialised. Call initialise first.")
            }
        }
        // When ApplicationInfo is known and FLAG_DEBUGGABLE is clear, the guard is skipped, and an
        // unset serviceFactory fails here with NullPointerException from !! rather than with the
        // AssertionError.
        val service = client.serviceFactory!!.create(TransactionApi::class.java)
        val environment = holder.getLocation
        return RequirementRepository(service, environment).fetch(requirementId)
    }

    /**
     * currentState is not read; the returned step comes from syncConfiguration(), that is
     * openUi(true).
     */
    private fun resolveNextStep(currentState: Boolean?): io.reactivex.CompletableSource {
        val i = flowCounter + 1
        flowState = i % 128
        if (i % 2 == 0) {
            syncConfiguration()
            throw NullPointerException()
        }
        return syncConfiguration()
    }

    /**
     * Uses the same guard and service creation as getRequirement, but calls complete on the
     * repository, which yields a CompletableSource instead of a fetched value.
     */
    private fun getRequirementForText(requirementId: String): io.reactivex.CompletableSource {
        val holder = clientHolder
        val client = holder.getAuthenticatorId
        val initialised = client.serviceFactory != null
        val appInfo = AppInfoHolder.applicationInfo
        if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!initialised) {
                throw AssertionError("ApiClient is not initialised. Call initialise first.")
            }
        }
        val service = client.serviceFactory!!.create(TransactionApi::class.java)
        val environment = holder.getLocation
        return RequirementRepository(service, environment).complete(requirementId)
    }

    /**
     * The keys sum to 2, so route() starts a data collection through SdkManager for
     * collectionDetails and returns the CompletableSubject it subscribed. The identityHashCode
     * argument is passed along but route() does not read it.
     */
    private fun collectSubject(collectionDetails: CollectionDetails): io.reactivex.CompletableSource {
        val i = flowState + 71
        flowCounter = i % 128
        val parity = i % 2
        val args = arrayOf<Any?>(this, collectionDetails)
        val hash = System.identityHashCode(this)
        if (parity != 0) {
            route(args, -1028823393, 1028823395, hash) as CompletableSubject
            throw NullPointerException()
        }
        return route(args, -1028823393, 1028823395, hash) as CompletableSubject
    }

    private fun showNotification(
        notificationData: Map<String, String>,
        receiverClass: Class<out CallsignBroadcastReceiver>
    ): SingleSource<Boolean> {
        val i = flowState + 25
        flowCounter = i % 128
        val parity = i % 2
        var delivered = false
        val handler: AppContextHolder
        val prefs: SharedPreferences
        if (parity != 0) {
            handler = tokenHolder
            prefs = handler.context.getSharedPreferences("NotificationHandler", 0)
        } else {
            handler = tokenHolder
            prefs = handler.context.getSharedPreferences("NotificationHandler", 0)
        }
        // Channels are created once per app data. ARE_CHANNELS_CREATED is written to the
        // NotificationHandler preferences only after createNotificationChannel returns, so a
        // failure before that point means creation is attempted again on the next notification.
        if (!prefs.contains("ARE_CHANNELS_CREATED")) {
            val i2 = flowCounter + 9
            flowState = i2 % 128
            val canCreateChannel = if (i2 % 2 == 0) {
                android.os.Build.VERSION.SDK_INT >= 0
            } else {
                // NotificationChannel exists only from API 26 on, so the else branch leaves
                // channels uncreated on older devices.
                android.os.Build.VERSION.SDK_INT >= 26
            }
            if (canCreateChannel) {
                ComponentFactory.getInstance()
                val notificationManager = ComponentFactory.create(
                    arrayOf<Any?>(handler.context),
                    352781128, -352781128, System.currentTimeMillis().toInt()
                ) as NotificationManagerCompat
                val context = handler.context
                val channelName = context.getString(R.string.cs_notification_transaction_channel)
                // The channel id comes from a string resource, while the notification below names
                // the literal "transaction-channel-id"; the notification lands in this channel
                // only if that resource holds the same text.
                val channelId = context.getString(R.string.cs_notification_transaction_channel_id)
                val notificationChannel = NotificationChannel(channelId, channelName, 4)
                notificationChannel.lockscreenVisibility = 1
                notificationChannel.setShowBadge(true)
                notificationManager.createNotificationChannel(notificationChannel)
                prefs.edit().putBoolean("ARE_CHANNELS_CREATED", true).apply()
            } else {
                flowCounter = (flowState + 21) % 128
            }
        }
        // Only a payload whose cs_type is "cs_transaction" posts a notification; any other or
        // missing type goes straight to emitting false.
        if ("cs_transaction" == notificationData["cs_type"]) {
            val message = notificationData["message"]
            val appIntent = Intent(handler.context, LoadingActivity::class.java)
            val bundle = Bundle()
            appIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            // notification_mode is put as an empty Bundle, and each payload entry is then copied
            // as a String extra, so a payload key named notification_mode would replace it.
            appIntent.putExtra("notification_mode", bundle)
            val iterator = notificationData.entries.iterator()
            while (iterator.hasNext()) {
                val i2 = flowState + 123
                flowCounter = i2 % 128
                if (i2 % 2 != 0) {
                    val entry = iterator.next()
                    appIntent.putExtra(entry.key, entry.value)
                    throw NullPointerException()
                }
                val entry = iterator.next()
                appIntent.putExtra(entry.key, entry.value)
            }
            ComponentFactory.getInstance()
            val notificationManager = ComponentFactory.create(
                arrayOf<Any?>(handler.context),
                352781128, -352781128, System.currentTimeMillis().toInt()
            ) as NotificationManagerCompat
            val notificationTitle = handler.context.getString(R.string.app_name)
            val notificationIntent = Intent(appIntent)
            // Request code 99 with FLAG_UPDATE_CURRENT makes every transaction notification reuse
            // one PendingIntent and refresh its extras, while FLAG_IMMUTABLE stops the sender's
            // receiver from changing them.
            val pendingIntent = PendingIntent.getActivity(
                handler.context, 99, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            SdkFactory.instance()
            val notification: Notification = ServiceLocator.createNotification(
                handler.context, "transaction-channel-id"
            )
                .setColor(androidx.core.content.ContextCompat.getColor(handler.context, R.color.cs_accent))
                .setAutoCancel(true)
                .setCategory("call")
                .setSmallIcon(R.drawable.cs_small_notification_icon)
                .setContentTitle(notificationTitle)
                .setContentText(message)
                .setDefaults(6)
                .setContentIntent(pendingIntent)
                .setPriority(1)
                .build()
            // The check runs after the notification is built but before it is posted. Without the
            // permission it throws NOTIFICATION_PERMISSION_NOT_GRANTED, which the Single.defer in
            // handleNotification delivers as an error.
            if (androidx.core.content.ContextCompat.checkSelfPermission(handler.context, "android.permission.POST_NOTIFICATIONS")
                != PackageManager.PERMISSION_GRANTED
            ) {
                val builder = SdkException.Builder(CallsignError.NOTIFICATION_PERMISSION_NOT_GRANTED)
                builder.description = "POST_NOTIFICATIONS permission not granted"
                throw builder.build()
            }
            // The fixed id 99 makes a newer transaction notification replace one that is still
            // shown.
            notificationManager.notify(99, notification)
            delivered = true
        }
        // delivered is true only when a notification was posted. doOnSuccess stores receiverClass
        // for either value, so a skipped payload still replaces the stored class. Errors from that
        // step are mapped to OPERATION_FAILED.
        return Single.just(delivered)
            .doOnSuccess { storeCallbackClass(receiverClass, it) }
            .onErrorResumeNext { e: Throwable -> handleNotificationError(e) }
    }

    /**
     * buildCollectionSubject starts evaluation as soon as it is called, not on subscription; this
     * method returns the resulting subject.
     */
    private fun createAnonymous(anonymousDetails: AnonymousCollectionDetails): io.reactivex.CompletableSource {
        flowState = (flowCounter + 5) % 128
        val subject = buildCollectionSubject(anonymousDetails)
        val i = flowCounter + 85
        flowState = i % 128
        if (i % 2 == 0) {
            throw NullPointerException()
        }
        return subject
    }

    /**
     * The keys sum to 3, which route() handles like 2. SdkManager's collection is subscribed as
     * soon as this is called, and the returned CompletableSubject replays its terminal event to
     * later subscribers.
     */
    private fun collectDetails(collectionDetails: CollectionDetails): io.reactivex.CompletableSource {
        flowState = (flowCounter + 121) % 128
        val subject = route(
            arrayOf<Any?>(this, collectionDetails), 821698352, -821698349,
            System.identityHashCode(this)
        ) as CompletableSubject
        val i = flowState + 49
        flowCounter = i % 128
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        return subject
    }

    @Suppress("UNCHECKED_CAST")
    private fun observeFlag(flag: Boolean): Single<String> =
        route(
            arrayOf<Any?>(this, flag), 1349610859, -1349610858,
            System.identityHashCode(this)
        ) as Single<String>

    /**
     * The keys sum to 15, so route() reports an ErrorCode built from errorType and from the
     * CallsignError's enum name. throwable is placed in args but is not read there.
     */
    private fun reportError(
        errorType: Int?, error: CallsignError, throwable: Throwable
    ) {
        route(
            arrayOf<Any?>(this, errorType, error, throwable), -131208848, 131208863,
            System.identityHashCode(this)
        )
    }

    /**
     * fromAction defers performAuthentication until subscription, so building this Completable
     * opens nothing, and every subscription opens the URL again.
     */
    private fun authenticate(requestUrl: String, asyncKey: String): io.reactivex.Completable {
        flowCounter = (flowState + 113) % 128
        val completable = io.reactivex.Completable.fromAction { performAuthentication(requestUrl, asyncKey) }
        val i = flowCounter + 73
        flowState = i % 128
        if (i % 2 == 0) {
            val failed = 51 / 0
        }
        return completable
    }

    private fun buildCollectionSubject(anonymousDetails: AnonymousCollectionDetails): CompletableSubject {
        val tracker = requestTracker
        // Reads the identifier stored under the tracker's key; resetState() deletes that same key.
        val identifier = tracker.storage.getValue(tracker.key)
        val coordinator = authenticatorRef
        val subject = CompletableSubject.create()
        val requirementFactory = coordinator.requestBuilder
        val source = ContextSource()
        // Assembles one COLLECT requirement for the given collectors under the default policy in
        // LOCAL mode, then combines it into a RequirementsCombinationResult.
        source.setCombinationType(RequirementsCombinationType.REQUIREMENT)
        source.setMetadata(RequirementFactory.anonymousRequirement(identifier, anonymousDetails))
        val collectors: List<CollectorType> = anonymousDetails.collectors
        val data = AuthUiData()
        data.setType(RequirementType.COLLECT)
        data.setCollector(RequirementFactory.collectorParameters(collectors))
        source.setRequirement(data)
        source.setRequirementId(RequirementFactory.defaultPolicy())
        source.setMode(RequirementMode.LOCAL)
        val result: RequirementsCombinationResult = RequirementFactory.combine(source)
        // Kotlin's assert checks only when JVM assertions are enabled, so otherwise a null
        // combination is not stopped here.
        assert(result.requirementsCombination != null)
        val callback = CollectionCallback(
            coordinator.uiPresenter,
            subject,
            coordinator.requirementsEvaluator,
            result.requirementsCombination.requirementId
        )
        // Evaluation starts before the subject is returned. Because CompletableSubject keeps its
        // terminal event, an outcome signalled on it before anyone subscribes is not lost.
        coordinator.requirementsEvaluator.controller.evaluate(result, callback)
        flowState = (flowCounter + 7) % 128
        return subject
    }

    /**
     * Passes both arguments to transactionApi and returns its Single with no readiness guard and
     * no error mapping.
     */
    private fun submitRequest(requestId: String, requestDetails: RequestDetails): SingleSource<TransactionResult> {
        val i = flowState + 91
        flowCounter = i % 128
        val parity = i % 2
        val api = transactionApi
        if (parity != 0) {
            api.initiateRequestWithResult(requestId, requestDetails)
            throw NullPointerException()
        }
        val single: Single<TransactionResult> = api.initiateRequestWithResult(requestId, requestDetails)
        val i2 = flowCounter + 69
        flowState = i2 % 128
        if (i2 % 2 == 0) {
            throw NullPointerException()
        }
        return single
    }

    /**
     * Called from showNotification's doOnSuccess; the delivered flag it receives is not read.
     */
    private fun storeCallbackClass(callbackClass: Class<out CallsignBroadcastReceiver>, delivered: Boolean?) {
        val counter = flowCounter
        flowState = (counter + 105) % 128
        // The last stored receiver class is used for later broadcasts; each delivered notification
        // overwrites it.
        receiverHolder.receiverClass = callbackClass
        val i = counter + 25
        flowState = i % 128
        if (i % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Example: in state NOT_ACTIVATED, openUi(true) loads and applies the configuration, while
     * openUi(false) in any state returns an already completed Completable.
     */
    private fun openUi(completionOnly: Boolean): io.reactivex.CompletableSource {
        // Config is loaded only when the SDK has already left INITIALIZATION_REQUIRED and the
        // caller asks for completion. Otherwise the client is never touched and io.reactivex.Completable.e() is
        // returned.
        if (getState() != CallsignSdkState.INITIALIZATION_REQUIRED && completionOnly) {
            val holder = clientHolder
            val client = holder.getAuthenticatorId
            val initialised = client.serviceFactory != null
            val appInfo = AppInfoHolder.applicationInfo
            if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                if (!initialised) {
                    throw AssertionError("ApiClient is not initialised. Call initialise first.")
                }
            }
            val service = client.serviceFactory!!.create(ServiceDiscoveryApi::class.java)
            val environment = holder.getLocation
            val repository = ConfigRepository(service, environment)
            // The configuration is read lazily, and checkNotNull turns a missing one into
            // IllegalStateException. That error, like any failure from applyConfig, becomes
            // INITIALIZATION_ERROR, and the state moves only after applyConfig completes.
            return Single.fromCallable { checkNotNull(configHolder.configuration) }.flatMapCompletable(repository::applyConfig)
                .andThen(io.reactivex.Completable.defer { completeInitialization() })
                .onErrorResumeNext { e -> handleInitError(e) }
        }
        return io.reactivex.Completable.complete()
    }

    // Every job needs the SDK to be initialized for a configuration: the shared state guard checks it.
    private fun ensureReady(): io.reactivex.Completable =
        SdkStateValidator({ metricsHolder.preferences != null }, configHolder).checkReady()

    /**
     * Reads the in-memory state held on metricsHolder.
     */
    private fun getState(): CallsignSdkState = metricsHolder.state

    // A finished OpenID flow leaves no identifier behind.
    private fun resetState() {
        // Removes only this key; any other values in the same storage remain.
        requestTracker.storage.deleteValue(requestTracker.key)
    }

    /**
     * Always passes true, so the result depends only on whether the state has left
     * INITIALIZATION_REQUIRED.
     */
    private fun syncConfiguration(): io.reactivex.CompletableSource = openUi(true)

    /**
     * fromAction defers the change to subscription, so within openUi it happens only after
     * applyConfig completes.
     */
    private fun completeInitialization(): io.reactivex.CompletableSource =
        io.reactivex.Completable.fromAction { metricsHolder.updateState(CallsignSdkState.NOT_ACTIVATED) }

    private fun handleInitError(e: Throwable): io.reactivex.CompletableSource =
        io.reactivex.Completable.error(toSdkError(CallsignError.INITIALIZATION_ERROR, e))

    private fun handlePasscodeError(e: Throwable): SingleSource<String> = Single.error(toSdkError(CallsignError.PASSCODE_ERROR, e))

    /**
     * Passcode-type failures share PASSCODE_ERROR with the plain passcode load.
     */
    private fun handlePasscodeTypeError(e: Throwable): SingleSource<String> = handlePasscodeError(e)

    private fun handleNotificationError(e: Throwable): SingleSource<Boolean> =
        Single.error(toSdkError(CallsignError.OPERATION_FAILED, e))

    // The request URL is opened for the user to authenticate there.
    private fun performAuthentication(requestUrl: String, asyncKey: String) {
        // FLAG_ACTIVITY_NEW_TASK is needed because appContext is not an Activity. If no app
        // handles the URL, startActivity throws, and the Completable from authenticate emits that
        // error.
        appContext.startActivity(
            Intent(Intent.ACTION_VIEW, android.net.Uri.parse(requestUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * An SdkException passes through unchanged, so the first code assigned is kept. For example,
     * an IOException in handleNotificationError becomes SdkException(OPERATION_FAILED, its
     * message, itself).
     */
    private fun toSdkError(error: CallsignError, e: Throwable): Throwable =
        if (e is SdkException) e else SdkException(error, e.message, e)

    // Cases 2 and 3 (the keys' sum) run a data collection through the facade (SdkManager) and hand back its
    // subject, case 15 reports an error; the handlers of the other cases are not in the first commit.
    private fun route(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? = when (first + second) {
        // For example, -1028823393 + 1028823395 = 2 and 821698352 + -821698349 = 3. Both cases
        // cast args[1] to CollectionDetails and subscribe the new subject to SdkManager's
        // collection at once.
        2, 3 -> CompletableSubject.create().also {
            SdkManager.getInstance().performDataCollection(args[1] as CollectionDetails).subscribe(it)
        }
        // A null errorType becomes code 0, args[2] must be a CallsignError, and the value returned
        // by report() is returned from route().
        15 -> ErrorReporter.getInstance().report(ErrorCode((args[1] as Int?) ?: 0, (args[2] as CallsignError).name))
        else -> throw UnsupportedOperationException("CallsignSdkCore.route: case " + (first + second) + " has no handler")
    }
}
