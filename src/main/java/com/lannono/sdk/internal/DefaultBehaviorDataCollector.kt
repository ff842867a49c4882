package com.lannono.sdk.internal

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.MotionEvent
import com.lannono.datacollector.behavior.SensorTrackerConfig
import io.reactivex.Single

/**
 * Records the user's behaviour on an authentication screen: touches, and linear acceleration,
 * gyroscope, magnetic field and orientation samples at GAME rate through a [SensorHub]. Sensors that report
 * nothing within two seconds of start are not waited for.
 */
internal class DefaultBehaviorDataCollector(context: Context) : DynamicDataCollector {

    private val stopwatch = Stopwatch()
    private val touches = mutableListOf<TouchSample>()
    private var gesture = 0
    private val hub: SensorHub

    init {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val config = SensorTrackerConfig(
            listOf(
                SensorTrackerConfig.Sensor.LINEAR_ACCELERATION,
                SensorTrackerConfig.Sensor.GYROSCOPE,
                SensorTrackerConfig.Sensor.MAGNETIC_FIELD,
                SensorTrackerConfig.Sensor.ORIENTATION
            ),
            SensorTrackerConfig.SamplingRate.GAME
        )
        fun tracker(type: Int) = MotionSensorTracker(manager, manager.getDefaultSensor(type), stopwatch, config)
        val magnetic = tracker(Sensor.TYPE_MAGNETIC_FIELD)
        val trackers = mutableListOf(tracker(Sensor.TYPE_LINEAR_ACCELERATION), tracker(Sensor.TYPE_GYROSCOPE), magnetic)
        // The orientation is worked out from the accelerometer and the magnetic field readings.
        manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { accelerometer ->
            trackers += DisplayState(config, manager, accelerometer, magnetic, stopwatch)
        }
        hub = SensorHub(*trackers.toTypedArray())
    }

    override fun setSensorsReadyListener(listener: SensorHub.OnAllSensorsReadyListener?) {
        hub.listener = listener
    }

    override fun start() {
        stopwatch.startTime = SystemClock.uptimeMillis()
        hub.forEachSensor(hub.AttachSensorAction())
        hub.mainHandler.postDelayed(hub.readyCheck, READY_TIMEOUT_MILLIS)
    }

    override fun onTouch(event: MotionEvent) {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) gesture++
        synchronized(touches) {
            touches += TouchSample(
                event.eventTime - stopwatch.startTime, event.x, event.y,
                event.touchMajor, event.touchMinor, event.size, gesture
            )
        }
    }

    /** The recorded data carries no view bounds. */
    override fun updateViewBounds(x: Int, y: Int, offsetX: Int, offsetY: Int) = Unit

    /** Keeps what was recorded for [observeDynamicData]; the sensors stay registered. */
    override fun stop() {
        hub.mainHandler.removeCallbacks(hub.readyCheck)
        SensorHub.trimSnapshotToLimit(hub)
        hub.forEachSensor(hub.StopTrackingAction())
    }

    /** Unregisters the sensors and drops everything recorded. */
    override fun reset() {
        hub.mainHandler.removeCallbacks(hub.readyCheck)
        hub.forEachSensor(hub.StopSensorAction())
        hub.listener = null
        synchronized(touches) { touches.clear() }
        gesture = 0
    }

    override fun observeDynamicData(): Single<DynamicData> =
        hub.observeSnapshot().map { data -> data.copy(touch = synchronized(touches) { touches.toList() }) }

    private companion object {
        const val READY_TIMEOUT_MILLIS = 2000L
    }
}
