/*
 * Implements DynamicDataCollector with no behaviour. The lifecycle, sensor listener, view bounds,
 * touch and reset calls are all ignored, and observeDynamicData emits a freshly built default
 * DynamicData, so callers can run without any collected data.
 */
package com.lannono.sdk.internal

import android.view.MotionEvent

import io.reactivex.Single

internal class EmptyEventListener : DynamicDataCollector {

    override fun stop() {

    }

    override fun start() {

    }

    override fun setSensorsReadyListener(event: SensorHub.OnAllSensorsReadyListener) {

    }

    override fun updateViewBounds(first: Int, second: Int, third: Int, fourth: Int) {

    }

    override fun observeDynamicData(): Single<DynamicData> {
        return Single.just(DynamicData())
    }

    override fun onTouch(event: MotionEvent) {

    }

    override fun reset() {

    }
}
