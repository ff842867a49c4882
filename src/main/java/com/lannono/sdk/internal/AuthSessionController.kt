package com.lannono.sdk.internal

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.os.SystemClock
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class AuthSessionController(
    context: Context,
    private val scope: CoroutineScope,
    private val callbacks: AuthCallbacks,
) : printStackTrace() {
    interface AuthCallbacks {
        fun provide(): com.lannono.sdk.internal.Options?
        fun check(value: String): Boolean
    }

    private val cancel: getLocationEnhanceService
    private val getDrawableState: io.reactivex.disposables.CompositeDisposable
    private val indexOfChild: performPrepareOptionsMenu
    private val withTimestamp: setDrawerTitle
    private val setX: resetPattern
    private val setY: getDefaultAuthenticationValidityDurationSeconds
    private val setZ: setMeasuredDimension<getUnifiedUserId>
    private val setLayoutDirection: setMeasuredDimension<getUnifiedUserId>
    private val setMaxEms: setMeasuredDimension<getUnifiedUserId>
    private val ConsentBuilder: setMeasuredDimension<String>
    private val setIconSize: setMeasuredDimension<String>
    private val getNestedScrollAxes: setMeasuredDimension<String>
    private val passcodeGetType: setMeasuredDimension<getUnifiedUserId>
    private val getCounty: setMeasuredDimension<getFlags>
    private val getRoles: setMeasuredDimension<getUnifiedUserId>
    private val setDebtor: setMeasuredDimension<getUnifiedUserId>
    private val setViewTranslationCallback: setMeasuredDimension<getUnifiedUserId>
    private val setAdapter: setMeasuredDimension<getUnifiedUserId>
    private val printStackTrace: setMeasuredDimension<getParentFragment>
    private val setVersion: getFlowId
    private val access200: setMeasuredDimension<getParentFragment>
    private val isLayoutRequested: setMeasuredDimension<getParentFragment>
    private val setCancelable: setMeasuredDimension<getParentFragment>
    private val setInProgressXY: setMeasuredDimension<Long>
    private val setChildrenDrawingCacheEnabled: setMeasuredDimension<List<getDebtorSortCode>>
    private val setObjectValues: setMeasuredDimension<List<fillInStackTrace>>
    private val getKeyListener: setMeasuredDimension<getDecision>
    private val getFailureCode: setMeasuredDimension<getParentFragment>
    private val getVerticalScrollbarTrackDrawable: setMeasuredDimension<getParentFragment>
    private val isDuplicateParentStateEnabled: setMeasuredDimension<List<getTime>>

    init {
        cancel = getLocationEnhanceService.getAuthenticatorId
        getDrawableState = io.reactivex.disposables.CompositeDisposable()
        getLocationEnhanceService.getAuthenticatorId
        val direction = setTextDirection(context)
        indexOfChild = performPrepareOptionsMenu(
            getSmallestDisplacement(context),
            setStrokeColorResource(direction),
            setAccessibilityTraversalBefore(direction),
            getGravity(direction),
            setSupportImageTintMode(context),
            ContextSource(context),
        )
        // Start time used to report how long the collection took.
        withTimestamp = setDrawerTitle().apply { dispatchDisplayHint = SystemClock.uptimeMillis() }
        setX = deleteValue()
        setY = getDefaultAuthenticationValidityDurationSeconds(context, indexOfChild)
        setZ = addAuthMetadata(setY.indexOfChild)
        setLayoutDirection = genericAction(setY.indexOfChild)
        setMaxEms = setInitialSavedState(setY.indexOfChild)
        ConsentBuilder = setSelectionFromTop(setY.indexOfChild)
        setIconSize = others(setY.indexOfChild)
        getNestedScrollAxes = setOutlineAmbientShadowColor(setY.indexOfChild)
        passcodeGetType = dispatchWindowFocusChanged(setY.cancel, removeViewsInLayout.getInstance())
        getCounty = recordTouch(removeViewsInLayout.getInstance())
        getRoles = WithTimestampCollector(setY.withTimestamp)
        setDebtor = UserIdCollector(setY.setX)
        setViewTranslationCallback = getTextSizeUnit(setY.cancel, setY.dispatchDisplayHint)
        setAdapter = setTransformationMethod(setY.dataProvider)
        printStackTrace = setPathPermissions(setY.getAuthenticatorId)
        setVersion = getFlowId(setY.getAuthenticatorId)
        access200 = getExitAnim(setY.getAuthenticatorId)
        isLayoutRequested = restoreHierarchyState(setY.getAuthenticatorId)
        setCancelable = Completable(setY.getAuthenticatorId)
        setInProgressXY = invalidateDrawable(setY.getLocation)
        setChildrenDrawingCacheEnabled = isAllCaps(setY.dataProvider, setY.cancel)
        setObjectValues = EntriesCollector(setY.cancel)
        getKeyListener = getCompoundDrawablesRelative(setY.dataProvider, removeViewsInLayout.getInstance())
        getFailureCode = getInstanceId(setY.getAuthenticatorId)
        getVerticalScrollbarTrackDrawable = dispatchVisibilityChanged(setY.dataProvider)
        isDuplicateParentStateEnabled = getElevation(setY.dataProvider) as setMeasuredDimension<List<getTime>>
    }

    companion object getLocation

    // Feeds every source into a fresh getLocations and records the elapsed time once all are done.
    private fun createStream(callbacks: AuthCallbacks, title: setDrawerTitle): io.reactivex.Single<getLocations> {
        val locations = getLocations()
        getFlowId.cancel(
            arrayOf<Any?>(setVersion, callbacks.provide()!!),
            -29382763,
            29382763,
            System.identityHashCode(setVersion),
        )
        return io.reactivex.Observable.m(
            setVersion, access200, getFailureCode, isLayoutRequested, setCancelable, setZ, setLayoutDirection,
            setMaxEms, ConsentBuilder, setIconSize, getNestedScrollAxes, passcodeGetType, getCounty, getRoles,
            setDebtor, setViewTranslationCallback, setAdapter, printStackTrace, setChildrenDrawingCacheEnabled,
            setInProgressXY, setObjectValues, getKeyListener, getVerticalScrollbarTrackDrawable,
            isDuplicateParentStateEnabled,
        )
            .A(setX.getAuthenticatorId())
            .j { getAuthenticatorId(callbacks, locations, it) }
            .j { locations.getAuthenticatorId(SystemClock.uptimeMillis() - title.dispatchDisplayHint) }
            .B(locations)
    }

    // Collects one source into locations if the callbacks allow it; failures are reported and skipped.
    private fun <T> getAuthenticatorId(
        callbacks: AuthCallbacks,
        locations: getLocations,
        source: setMeasuredDimension<T>,
    ): io.reactivex.Completable {
        return io.reactivex.Single.s(source)
            .B(setX.getAuthenticatorId())
            .j(getDrawableState::c)
            .n { callbacks.check(it.dispatchDisplayHint()) }
            .c(setMeasuredDimension.getAuthenticatorId(source))
            .e { it.collectInto(locations) }
            .k { getLocation(source) }
            .q()
    }

    private fun getLocation(source: setMeasuredDimension<*>) {
        setBaselineAlignBottom.getLocation().getDrawableState()
        dispatchSetActivated.getLocation()
        source.dispatchDisplayHint()
        SystemClock.elapsedRealtime()
        ImageFormat.getBitsPerPixel(0)
        View.resolveSize(0, 0)
    }

    private fun <T> io.reactivex.Single<T>.cancel(scope: CoroutineScope): Deferred<T> =
        scope.async { d10.b_2.b(this@cancel) }

    override suspend fun loadChallenge(
        activity: Activity,
        request: getSharedElementTargetNames,
    ): Deferred<getSharedElementTargetNames> {
        return createStream(callbacks, withTimestamp)
            .t { request.withLocations(it) }
            .cancel(scope)
    }

    override fun getLocation() {
        getDrawableState.e()
    }

    override fun dispatchDisplayHint() {
        getDrawableState.e()
    }
}
