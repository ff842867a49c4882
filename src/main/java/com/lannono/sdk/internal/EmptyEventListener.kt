package com.lannono.sdk.internal

import android.view.MotionEvent

import io.reactivex.Single

/**
 * A no-op implementation: every callback does nothing, and no sensor or touch state is kept.
 */
class EmptyEventListener : checkLayoutParams {

    override fun cancel() {

    }

    override fun getLocation() {

    }

    override fun cancel(event: SensorHub.OnAllSensorsReadyListener) {

    }

    override fun getLocation(first: Int, second: Int, third: Int, fourth: Int) {

    }

    /**
     * Gives each caller a fresh, empty DynamicData instead of a shared instance.
     */
    override fun getAuthenticatorId(): Single<DynamicData> {
        return Single.just(DynamicData())
    }

    override fun onTouch(event: MotionEvent) {

    }

    override fun reset() {

    }
}
