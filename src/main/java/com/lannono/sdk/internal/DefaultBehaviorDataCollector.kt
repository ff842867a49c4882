package com.lannono.sdk.internal

import android.content.Context
import android.view.MotionEvent
import io.reactivex.Single

/**
 * Records the user's behaviour on an authentication screen through the SDK's [BehaviorTracker]:
 * touches, and linear acceleration, gyroscope, magnetic field and orientation samples at GAME rate.
 * Sensors that report nothing within two seconds of start are not waited for.
 */
internal class DefaultBehaviorDataCollector(context: Context) : DynamicDataCollector {

    private val tracker = BehaviorTracker(context)
    private var listener: SensorHub.OnAllSensorsReadyListener? = null

    override fun setSensorsReadyListener(listener: SensorHub.OnAllSensorsReadyListener?) {
        this.listener = listener
    }

    override fun start() = tracker.start(listener!!)

    override fun onTouch(event: MotionEvent) = tracker.onTouch(event)

    override fun updateViewBounds(x: Int, y: Int, offsetX: Int, offsetY: Int) = tracker.setViewport(offsetX, offsetY, x, y)

    /** Keeps what was recorded for [observeDynamicData]; the sensors stay registered. */
    override fun stop() = tracker.dispose()

    /** Unregisters the sensors and starts the touches afresh. */
    override fun reset() = tracker.reset()

    override fun observeDynamicData(): Single<DynamicData> = tracker.observeState()
}
