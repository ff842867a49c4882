/*
 * Builds a device profile for a challenge request by running a fixed set of data collectors and
 * attaching the result to the caller's payload. The init block creates shared CollectorSources
 * from the context and wires every collector to it, then starts a stopwatch. loadChallenge calls
 * createStream, which runs each collector on the scheduler from setX, skips those the filter
 * disables, and fills one DeviceProfile. The resulting Single is turned into a Deferred in the
 * given coroutine scope. Each collector subscription is tracked in a CompositeDisposable, which
 * release and onStop clear.
 */
package com.lannono.sdk.internal

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.os.SystemClock
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.await

class AuthSessionController(
    context: Context,
    private val scope: CoroutineScope,
    private val callbacks: DeviceScanner.Filter,
) : ChallengeLoader() {
    interface AuthCallbacks {
        fun provide(): AppListFilter.Options?
        fun check(value: String): Boolean
    }

    private val cancel: LocationEnhanceService
    private val getDrawableState: io.reactivex.disposables.CompositeDisposable
    private val indexOfChild: performPrepareOptionsMenu
    private val withTimestamp: Stopwatch
    private val setX: CallScheduler
    private val setY: CollectorSources
    private val setZ: DataCollector
    private val setLayoutDirection: DataCollector
    private val setMaxEms: DataCollector
    private val ConsentBuilder: DataCollector
    private val setIconSize: DataCollector
    private val getNestedScrollAxes: DataCollector
    private val passcodeGetType: DataCollector
    private val getCounty: DataCollector
    private val getRoles: DataCollector
    private val setDebtor: DataCollector
    private val setViewTranslationCallback: DataCollector
    private val setAdapter: DataCollector
    private val printStackTrace: DataCollector
    private val setVersion: StringSetCollector
    private val access200: DataCollector
    private val isLayoutRequested: DataCollector
    private val setCancelable: DataCollector
    private val setInProgressXY: DataCollector
    private val setChildrenDrawingCacheEnabled: DataCollector
    private val setObjectValues: DataCollector
    private val getKeyListener: DataCollector
    private val getFailureCode: DataCollector
    private val getVerticalScrollbarTrackDrawable: DataCollector
    private val isDuplicateParentStateEnabled: DataCollector

    /**
     * Order matters here: setY needs indexOfChild, and every collector from setZ onward reads its
     * inputs from setY, so moving one of these assignments above its source fails to compile.
     */
    init {
        cancel = LocationEnhanceService.getAuthenticatorId
        getDrawableState = io.reactivex.disposables.CompositeDisposable()
        LocationEnhanceService.getAuthenticatorId
        val direction = PassThroughValueTransformer(context)
        indexOfChild = performPrepareOptionsMenu(
            getSmallestDisplacement(context),
            setStrokeColorResource(direction),
            setAccessibilityTraversalBefore(direction),
            getGravity(direction),
            KeyguardScreenLockCheck(context),
            SdnStatusChecker(context),
        )
        // Start time used to report how long the collection took.
        withTimestamp = Stopwatch().apply { startTime = SystemClock.uptimeMillis() }
        // Supplies the scheduler that both the outer stream and each per-collector Single
        // subscribe on.
        setX = IoCallScheduler()
        setY = CollectorSources(context, indexOfChild)
        setZ = addAuthMetadata(setY.indexOfChild)
        setLayoutDirection = DeviceModelSignal(setY.indexOfChild)
        setMaxEms = OsVersionTask(setY.indexOfChild)
        ConsentBuilder = HardwareFeature(setY.indexOfChild)
        setIconSize = BoardNameProvider(setY.indexOfChild)
        getNestedScrollAxes = SecurityPatchProvider(setY.indexOfChild)
        passcodeGetType = dispatchWindowFocusChanged(setY.cancel, Clock.getDefault())
        getCounty = DeviceTimeCollector(Clock.getDefault())
        getRoles = WithTimestampCollector(setY.withTimestamp)
        setDebtor = UserIdCollector(setY.setX)
        setViewTranslationCallback = getTextSizeUnit(setY.cancel, setY.dispatchDisplayHint)
        setAdapter = setTransformationMethod(setY.dataProvider)
        printStackTrace = ScreenLockCollector(setY.getAuthenticatorId)
        // The bound references are resolved now but invoked only when the collector calls them,
        // and blockingGet then waits on that calling thread for the Single's value.
        setVersion = StringSetCollector(CollectorContext(setY.getAuthenticatorId.getRoles::cancel))
        access200 = TimingSource(AuthContext(setY.getAuthenticatorId.getLocation::blockingGet))
        isLayoutRequested = TokenLoader(AuthContext(setY.getAuthenticatorId.cancel::blockingGet))
        setCancelable = Completable(AuthContext(setY.getAuthenticatorId.getAuthenticatorId::blockingGet))
        setInProgressXY = invalidateDrawable(setY.getLocation)
        setChildrenDrawingCacheEnabled = isAllCaps(setY.dataProvider, setY.cancel)
        setObjectValues = EntriesCollector(setY.cancel)
        getKeyListener = getCompoundDrawablesRelative(setY.dataProvider, Clock.getDefault())
        getFailureCode = getInstanceId(setY.getAuthenticatorId)
        getVerticalScrollbarTrackDrawable = DeveloperOptionsCheck(setY.dataProvider)
        // The cast is checked when the controller is constructed, so a result that is not a
        // DataCollector throws ClassCastException there.
        isDuplicateParentStateEnabled = getElevation(setY.dataProvider) as DataCollector
    }

    companion object getLocation

    // Feeds every source into a fresh device profile and records the elapsed time once all are done.
    private fun createStream(callbacks: DeviceScanner.Filter, title: Stopwatch): io.reactivex.Single<DeviceProfile> {
        // A new profile is made on each call, so repeated loadChallenge calls never share
        // collected values.
        val locations = DeviceProfile()
        StringSetCollector.dispatch(
            arrayOf<Any?>(setVersion, callbacks.options),
            -29382763,
            29382763,
            System.identityHashCode(setVersion),
        )
        // All 24 collector fields are emitted here, and flatMapCompletable subscribes to their
        // inner Completables without waiting for one another, so they can finish in any order.
        // Because each inner stream swallows its errors, the outer stream still completes and
        // emits the profile. The duration is measured from the stopwatch started at construction,
        // not from this call: a start of 1000 ms and completion at 1450 ms records 450.
        return io.reactivex.Observable.fromArray(
            setVersion, access200, getFailureCode, isLayoutRequested, setCancelable, setZ, setLayoutDirection,
            setMaxEms, ConsentBuilder, setIconSize, getNestedScrollAxes, passcodeGetType, getCounty, getRoles,
            setDebtor, setViewTranslationCallback, setAdapter, printStackTrace, setChildrenDrawingCacheEnabled,
            setInProgressXY, setObjectValues, getKeyListener, getVerticalScrollbarTrackDrawable,
            isDuplicateParentStateEnabled,
        )
            .subscribeOn(setX.getAuthenticatorId())
            .flatMapCompletable { getAuthenticatorId(callbacks, locations, it) }
            .doOnComplete { locations.setCollectionDuration(SystemClock.uptimeMillis() - title.startTime) }
            .toSingleDefault(locations)
    }

    // Collects one source into locations if the callbacks allow it; failures are reported and skipped.
    private fun getAuthenticatorId(
        callbacks: DeviceScanner.Filter,
        locations: DeviceProfile,
        source: DataCollector,
    ): io.reactivex.Completable {
        // filter turns the Single into a Maybe, so a disabled collector ends empty and
        // ignoreElement completes without touching the profile. Registering in doOnSubscribe lets
        // clear() dispose collectors that are still pending.
        return io.reactivex.Single.just(source)
            .subscribeOn(setX.getAuthenticatorId())
            .doOnSubscribe(getDrawableState::add)
            .filter { callbacks.isEnabled(it.name) }
            .map(DataCollector.getAuthenticatorId(source))
            .doOnSuccess { it.collectInto(locations) }
            .doOnError { getLocation(source) }
            .onErrorComplete().ignoreElement()
    }

    private fun getLocation(source: DataCollector) {
        SharedSdkServices.getLocation().getDrawableState()
        SdkLog.logger()
        source.name
        SystemClock.elapsedRealtime()
        ImageFormat.getBitsPerPixel(0)
        View.resolveSize(0, 0)
    }

    /**
     * The Single is subscribed inside the async coroutine. Its error is rethrown when the Deferred
     * is awaited, and cancelling the scope cancels the await, which disposes the subscription.
     */
    private fun <T> io.reactivex.Single<T>.cancel(scope: CoroutineScope): Deferred<T> =
        scope.async { this@cancel.await() }

    override suspend fun loadChallenge(
        activity: Activity?,
        request: CollectionPayload,
    ): Deferred<CollectionPayload> {
        // The profile is passed to setAndroidSdkPayload on the request, and whatever that returns
        // becomes the Deferred's value.
        return createStream(callbacks, withTimestamp)
            .map { request.setAndroidSdkPayload(it) }
            .cancel(scope)
    }

    override fun onStart() {}

    /**
     * clear() disposes every tracked subscription but leaves the container usable, so later loads
     * can still register new ones.
     */
    override fun release() {
        getDrawableState.clear()
    }

    /**
     * Same as release: pending collectors are disposed, and the controller can start a new
     * collection afterwards.
     */
    override fun onStop() {
        getDrawableState.clear()
    }
}
