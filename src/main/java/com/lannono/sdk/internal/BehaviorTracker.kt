/*
 * Collects motion-sensor readings and touch samples for one tracking session and merges them into
 * DynamicData results. The constructor builds a SensorHub from the requested sensors. It also
 * builds a TouchRecorder and a SampleStream, which share one TouchState with the sensor listeners.
 * start sets the session's time baseline, arms a 2-second timeout and dispatches Start to the hub;
 * onTouch then pushes samples into the recorder's subject. observeState and observeSamples wait
 * for the hub's sensors-ready result before merging touch or keystroke lists into it, and stop,
 * dispose and reset all zero both sequence counters.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.MotionEvent
import com.lannono.datacollector.behavior.SensorTrackerConfig
import io.reactivex.Single

class BehaviorTracker(
    context: Context,
    config: SensorTrackerConfig = defaultConfig
) : TouchTracker {

    companion object {
        /**
         * Used when no config is passed: four sensors at the GAME sampling rate, read back out of
         * the builder into a new SensorTrackerConfig.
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
    val sampleStream: SampleStream

    private val service: SdkService = SdkService.Holder.instance
    /**
     * Shared by every sensor listener, the recorder and the sample stream; its lastTouchMillis is
     * the time origin for every touch sample.
     */
    private val touchState = TouchState()

    init {
        sensorHub =
            if (config.sensors.isEmpty()) {
                SensorHub()
            } else {
                val listeners = ArrayList<SensorListener?>()
                val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

                if (config.sensors.contains(SensorTrackerConfig.Sensor.LINEAR_ACCELERATION)) {
                    // getDefaultSensor returns null on devices without this sensor type; the
                    // listener is built either way.
                    val sensor = manager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
                    listeners.add(SensorListener(manager, sensor, touchState, config))
                }
                if (config.sensors.contains(SensorTrackerConfig.Sensor.GYROSCOPE)) {
                    val sensor = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
                    listeners.add(SensorListener(manager, sensor, touchState, config))
                }
                // Either option needs the magnetic listener: ORIENTATION passes it to DisplayState
                // with the accelerometer, and it is registered on its own only for MAGNETIC_FIELD.
                // For example, ORIENTATION alone yields one DisplayState entry and no separate
                // magnetic entry.
                if (config.sensors.contains(SensorTrackerConfig.Sensor.MAGNETIC_FIELD) ||
                    config.sensors.contains(SensorTrackerConfig.Sensor.ORIENTATION)
                ) {
                    val sensor = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
                    val magnetic = SensorListener(manager, sensor, touchState, config)
                    if (config.sensors.contains(SensorTrackerConfig.Sensor.MAGNETIC_FIELD)) {
                        listeners.add(magnetic)
                    }

                    if (config.sensors.contains(SensorTrackerConfig.Sensor.ORIENTATION)) {
                        val accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                        listeners.add(DisplayState(config, manager, accelerometer, magnetic, touchState))
                    }
                }
                SensorHub(*listeners.toTypedArray<SensorListener?>())
            }

        SdkUtils.ensureLoaded()
        val displayUtils = SdkUtils.displayUtils
        val density = DisplayUtils.getDensity(context.resources)
        // The first-touch callback given here calls dispatchTimeout, sending a Timeout event to
        // the hub.
        recorder = TouchRecorder(displayUtils, touchState, density, TouchRecorder.OnFirstTouchListener { this.dispatchTimeout() })
        sampleStream = SampleStream(touchState)
    }

    override fun start(listener: SensorHub.OnAllSensorsReadyListener) {
        // Baseline for touch times: MotionEvent event times use the same uptime clock, so a touch
        // at uptime 10,350 after a start at 10,000 is recorded as 350.
        touchState.lastTouchMillis = SystemClock.uptimeMillis()
        sensorHub.listener = listener
        // The ready listener is set before Start is dispatched; reset is what removes this
        // 2-second callback again.
        sensorHub.handler.postDelayed(sensorHub.timeoutRunnable, 2000L)
        sensorHub.dispatch(sensorHub.Start())
    }

    override fun stop() {
        // pending is cleared under the hub's lock before Clear and Finish are queued.
        synchronized(sensorHub.lock) {
            sensorHub.pending = null
        }
        sensorHub.dispatch(sensorHub.Clear())
        sensorHub.dispatch(sensorHub.Finish())
        // Zeroing the touch sequence makes the next single-finger ACTION_DOWN count as a first
        // touch again, which installs a new touch subject.
        recorder.touchSequence.set(0)
        sampleStream.counter.set(0)
    }

    override fun dispose() {
        // Trims the hub's snapshot before clearing it, and unlike stop dispatches no Finish.
        SensorHub.trimSnapshotToLimit(sensorHub)
        sensorHub.dispatch(sensorHub.Clear())
        recorder.touchSequence.set(0)
        sampleStream.counter.set(0)
    }

    override fun reset() {
        // Undoes start: stops the hub, detaches the ready listener and cancels the pending
        // timeout.
        sensorHub.dispatch(sensorHub.Stop())
        sensorHub.listener = null
        sensorHub.handler.removeCallbacks(sensorHub.timeoutRunnable)
        recorder.touchSequence.set(0)
        sampleStream.counter.set(0)
    }

    override fun onTouch(event: MotionEvent) {
        // Only a single-pointer ACTION_DOWN advances the sequence; when it reaches 1, a fresh
        // subject replaces any earlier one and the first-touch callback fires.
        if (event.action == MotionEvent.ACTION_DOWN && event.pointerCount == 1) {
            if (recorder.touchSequence.incrementAndGet() == 1) {
                SdkUtils.ensureLoaded()
                recorder.touchSubject = SdkUtils.newTouchSubject()
                recorder.onFirstTouchListener?.onFirstTouch()
            }
        }
        // Samples are emitted only for events with action index 0, and only while the recorder
        // holds a subject.
        if (event.actionIndex == 0) {
            val subject = recorder.touchSubject
            if (subject != null) {
                // Batched historical points first, then the current one; times are relative to the tracking start
                for (i in 0 until event.historySize) {
                    // Each sample carries the current sequence number, tying it to the touch that
                    // started it.
                    subject.onNext(
                        TouchSample(
                            event.getHistoricalEventTime(i) - recorder.touchState.lastTouchMillis,
                            event.getHistoricalX(i),
                            event.getHistoricalY(i),
                            event.getHistoricalTouchMajor(i),
                            event.getHistoricalTouchMinor(i),
                            event.getHistoricalSize(i),
                            recorder.touchSequence.get()
                        )
                    )
                }
                subject.onNext(
                    TouchSample(
                        event.eventTime - recorder.touchState.lastTouchMillis,
                        event.x,
                        event.y,
                        event.touchMajor,
                        event.touchMinor,
                        event.size,
                        recorder.touchSequence.get()
                    )
                )
            }
        }
    }

    override fun setViewport(left: Int, top: Int, right: Int, bottom: Int) {
        // Each call replaces the recorder's bounds.
        recorder.bounds = TouchSample.Bounds(left, top, right, bottom)
    }

    override fun observeState(): Single<DynamicData> {
        // Waits for the hub's sensors-ready result; the lambda hands it and the recorder's samples
        // to SampleAppendReducer, which sets them as the touch list.
        return sensorHub.onSensorsReady()
            .F(recorder.strategies()) { state, samples -> SampleAppendReducer(state, samples) }
    }

    fun observeSamples(): Single<DynamicData> {
        // Completes the keystroke subject before reading it; a completed RxJava subject ignores
        // later onNext calls. With no subject, an empty keystroke list is used.
        return sensorHub.onSensorsReady()
            .F(
                sampleStream.subject
                    ?.let {
                        it.onComplete()
                        it.C()
                    } ?: Single.s(emptyList<KeystrokeData>())
            ) { state, samples -> SampleReplaceReducer(state, samples) }
    }

    fun dispatchTimeout() {
        // Also reached from the recorder's first-touch callback set up in the constructor.
        sensorHub.dispatch(sensorHub.Timeout())
    }
}
