/*
 * Collects behaviour data by combining motion-sensor readings with touch samples and keystroke
 * data, and hands the combined result out as a `DynamicData` `Single`. The constructor builds one
 * sensor tracker per configured sensor. Each tracker shares the `touchState` stopwatch with the
 * touch recorder. `start` stamps that stopwatch, attaches the sensors and arms a ready check.
 * `onTouch` then feeds touch samples into a subject, and `observeState` or `observeSamples` zips
 * the sensor snapshot with the touch or keystroke list. `stop`, `dispose` and `reset` each zero
 * the touch and keystroke counters, so the next gesture opens a fresh subject.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.MotionEvent
import com.lannono.datacollector.behavior.SensorTrackerConfig
import io.reactivex.Single

internal class BehaviorTracker(
    context: Context,
    config: SensorTrackerConfig = defaultConfig
) : TouchTracker(TouchState()), KeystrokeSource {

    companion object {
        /**
         * Used when the caller passes no config: all four sensors, sampled at the GAME rate.
         */
        private val defaultConfig = SensorTrackerConfig.Builder()
            .apply {
                sensors.add(SensorTrackerConfig.Sensor.LINEAR_ACCELERATION)
                sensors.add(SensorTrackerConfig.Sensor.GYROSCOPE)
                sensors.add(SensorTrackerConfig.Sensor.MAGNETIC_FIELD)
                sensors.add(SensorTrackerConfig.Sensor.ORIENTATION)
                samplingRate = SensorTrackerConfig.SamplingRate.GAME
            }
            .let { SensorTrackerConfig(it.sensors, it.samplingRate) }
    }

    private val sensorHub: SensorHub
    private val recorder: TouchRecorder
    val sampleStream: KeystrokeTracker

    private val service: SdkComponents = SdkComponents.Holder.instance
    internal val touchState = Stopwatch()

    init {
        sensorHub =
            if (config.sensors.isEmpty()) {
                SensorHub()
            } else {
                val listeners = ArrayList<MotionSensorTracker>()
                val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

                if (config.sensors.contains(SensorTrackerConfig.Sensor.LINEAR_ACCELERATION)) {
                    val sensor = manager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
                    listeners.add(MotionSensorTracker(manager, sensor, touchState, config))
                }
                if (config.sensors.contains(SensorTrackerConfig.Sensor.GYROSCOPE)) {
                    val sensor = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
                    listeners.add(MotionSensorTracker(manager, sensor, touchState, config))
                }
                // The magnetic tracker is built if either option is set. It is registered directly
                // only for MAGNETIC_FIELD, but `DisplayState` always receives it. For example, a
                // config with only ORIENTATION leaves `listeners` holding just the `DisplayState`.
                if (config.sensors.contains(SensorTrackerConfig.Sensor.MAGNETIC_FIELD) ||
                    config.sensors.contains(SensorTrackerConfig.Sensor.ORIENTATION)
                ) {
                    val sensor = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
                    val magnetic = MotionSensorTracker(manager, sensor, touchState, config)
                    if (config.sensors.contains(SensorTrackerConfig.Sensor.MAGNETIC_FIELD)) {
                        listeners.add(magnetic)
                    }

                    if (config.sensors.contains(SensorTrackerConfig.Sensor.ORIENTATION)) {
                        val accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                        listeners.add(DisplayState(config, manager, accelerometer, magnetic, touchState))
                    }
                }
                SensorHub(*listeners.toTypedArray())
            }

        SdkUtils.ensureLoaded()
        val displayUtils = SdkUtils.displayUtils
        val density = DisplayUtils.getDensity(context.resources)
        // The callback runs `dispatchTimeout`, which fires the hub's ready check at once.
        recorder = TouchRecorder(displayUtils, touchState, density, TouchRecorder.getLocation { this.dispatchTimeout() })
        sampleStream = KeystrokeTracker(this)
    }

    /**
     * Must run before samples are expected, since it sets the start time on the stopwatch shared
     * with every sensor tracker.
     */
    fun start(listener: SensorHub.OnAllSensorsReadyListener) {
        touchState.startTime = SystemClock.uptimeMillis()
        sensorHub.listener = listener
        // If the sensors have not reported within 2000 ms, the ready check runs anyway; `reset`
        // cancels this pending run.
        sensorHub.mainHandler.postDelayed(sensorHub.readyCheck, 2000L)
        sensorHub.forEachSensor(sensorHub.AttachSensorAction())
    }

    fun stop() {
        // The snapshot is cleared under the hub's lock so that it does not race with sensor
        // callbacks writing to it.
        synchronized(sensorHub.lock) {
            sensorHub.snapshot = null
        }
        sensorHub.forEachSensor(sensorHub.StopTrackingAction())
        sensorHub.forEachSensor(sensorHub.StopSensorAction())
        recorder.dispatchDisplayHint.set(0)
        sampleStream.counter.set(0)
    }

    fun dispose() {
        // Unlike `stop`, this keeps the snapshot (trimmed to its limit) and leaves the sensors
        // themselves running.
        SensorHub.trimSnapshotToLimit(sensorHub)
        sensorHub.forEachSensor(sensorHub.StopTrackingAction())
        recorder.dispatchDisplayHint.set(0)
        sampleStream.counter.set(0)
    }

    fun reset() {
        // This stops the sensors, detaches the listener and cancels any pending ready check, but
        // leaves the snapshot as it is.
        sensorHub.forEachSensor(sensorHub.StopSensorAction())
        sensorHub.listener = null
        sensorHub.mainHandler.removeCallbacks(sensorHub.readyCheck)
        recorder.dispatchDisplayHint.set(0)
        sampleStream.counter.set(0)
    }

    fun onTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN && event.pointerCount == 1) {
            // Only the first single-pointer down since the last stop, dispose or reset creates a
            // new subject. Later downs just raise the counter, which is stamped into each sample:
            // the second gesture's samples carry 2.
            if (recorder.dispatchDisplayHint.incrementAndGet() == 1) {
                SdkUtils.ensureLoaded()
                recorder.cancel = SdkUtils.newTouchSubject()
                recorder.getAuthenticatorId?.onFirstTouch()
            }
        }
        // Only events whose action pointer index is 0 are recorded.
        if (event.actionIndex == 0) {
            val subject = recorder.cancel
            if (subject != null) {
                // Batched historical points first, then the current one; times are relative to the tracking start
                for (i in 0 until event.historySize) {
                    subject.onNext(
                        TouchSample(
                            event.getHistoricalEventTime(i) - recorder.config.startTime,
                            event.getHistoricalX(i),
                            event.getHistoricalY(i),
                            event.getHistoricalTouchMajor(i),
                            event.getHistoricalTouchMinor(i),
                            event.getHistoricalSize(i),
                            recorder.dispatchDisplayHint.get()
                        )
                    )
                }
                subject.onNext(
                    TouchSample(
                        event.eventTime - recorder.config.startTime,
                        event.x,
                        event.y,
                        event.touchMajor,
                        event.touchMinor,
                        event.size,
                        recorder.dispatchDisplayHint.get()
                    )
                )
            }
        }
    }

    fun setViewport(left: Int, top: Int, right: Int, bottom: Int) {
        recorder.getLocation = TouchSample.Bounds(left, top, right, bottom)
    }

    fun observeState(): Single<DynamicData> {
        // `zipWith` emits only once both the sensor snapshot and the touch list are available.
        return sensorHub.observeSnapshot()
            .zipWith(recorder.strategies()) { state, samples -> SampleAppendReducer(state, samples) }
    }

    fun observeSamples(): Single<DynamicData> {
        return sensorHub.observeSnapshot()
            .zipWith(
                sampleStream.keystrokeSubject
                    ?.let {
                        // The subject is completed first because `toList` emits only on
                        // completion. Without it, the zip would never emit. With no subject, an
                        // empty list is used instead.
                        it.onComplete()
                        it.toList()
                    } ?: Single.just(emptyList<KeystrokeData>())
            ) { state, samples -> SampleReplaceReducer(state, samples) }
    }

    /**
     * Lets the touch recorder force the ready check early, without waiting for the 2000 ms delay.
     */
    fun dispatchTimeout() {
        sensorHub.readyCheck.run()
    }
}
