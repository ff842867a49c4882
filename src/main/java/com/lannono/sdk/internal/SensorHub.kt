/*
 * Coordinates a set of motion sensor trackers and keeps the latest bundle of their readings. The
 * hub becomes each tracker's listener. When every tracker with a hardware sensor has a pending
 * reset, onReset starts tracking and notifies the listener. readyCheck covers trackers that never
 * report by marking them ready before notifying. Nested SensorAction classes change tracker state
 * and are applied through forEachSensor, and trimSnapshotToLimit builds a capped snapshot under
 * lock that observeSnapshot hands out.
 */
package com.lannono.sdk.internal

import android.hardware.Sensor
import android.os.Handler
import io.reactivex.Single

/**
 * Collects readings from all sensors and bundles them into [DynamicData].
 */
internal class SensorHub(vararg sensors: MotionSensorTracker) : MotionSensorTracker.Listener {

    internal val sensors: Array<out MotionSensorTracker>
    /**
     * Written only by trimSnapshotToLimit and read by observeSnapshot, both while holding lock.
     */
    internal var snapshot: DynamicData? = null
    internal val lock = Any()
    internal var listener: OnAllSensorsReadyListener? = null
    private val callerClassResolver: Resources
    internal val mainHandler: Handler
    internal val readyCheck: Runnable

    init {
        this.sensors = sensors
        ServiceLocator.getInstance()
        this.mainHandler = ServiceLocator.createMainHandler()
        this.callerClassResolver = ServiceLocator.getInstance().resources
        // Holds onAllSensorsChecked as a Runnable; running it makes every tracker that is still
        // waiting count as ready.
        this.readyCheck = Runnable { onAllSensorsChecked(this) }
    }

    /**
     * Emits the value present at call time, or an empty DynamicData when no snapshot has been
     * built yet; later snapshots are not pushed to existing subscribers.
     */
    fun observeSnapshot(): Single<DynamicData> = synchronized(lock) {
        val current = snapshot
        if (current != null) {
            Single.just(current)
        } else {
            Single.just(DynamicData())
        }
    }

    override fun onReset() {
        // Called by each tracker; only a call that finds every tracker ready moves them to
        // TRACKING_STARTED and notifies the listener.
        if (allSensorsReady()) {
            Resources.callerClassName()
            forEachSensor(StartTrackingAction())
            listener?.onAllSensorsReadyOrTimedOut()
        }
    }

    /**
     * Trackers without a hardware sensor are ignored, so an array holding none of them, or an
     * empty array, counts as ready.
     */
    private fun allSensorsReady(): Boolean {
        val length = sensors.size
        for (i in 0 until length) {
            val sensor = sensors[i]
            if (sensor.sensor != null && !sensor.resetPending.get()) {
                return false
            }
        }
        return true
    }

    companion object {

        /**
         * Builds the snapshot from the sensor buffers. If it holds more than 45000 records in
         * total, every list is shortened by the same ratio so that the total fits.
         */
        @JvmStatic
        fun trimSnapshotToLimit(hub: SensorHub): Unit = synchronized(hub.lock) {
            val linearAcceleration = hub.sensorDataOfType(Sensor.TYPE_LINEAR_ACCELERATION)
            val gyroscope = hub.sensorDataOfType(Sensor.TYPE_GYROSCOPE)
            val accelerometer = hub.sensorDataOfType(Sensor.TYPE_ACCELEROMETER)
            val magneticField = hub.sensorDataOfType(Sensor.TYPE_MAGNETIC_FIELD)
            var snapshot = DynamicData(
                accelerometer = linearAcceleration,
                gyroscope = gyroscope,
                magneticField = magneticField,
                orientation = accelerometer
            )
            val snapshotSize = snapshot.accelerometer.size +
                    snapshot.gyroscope.size +
                    snapshot.orientation.size +
                    snapshot.magneticField.size

            if (snapshotSize > 45000) {
                // Example: 60000 records give scale 1 - 15000/60000 = 0.75, so lists of 20000,
                // 20000, 10000 and 10000 become 15000, 15000, 7500 and 7500. take keeps the
                // earliest samples, and toInt rounds down, so the total can end slightly below
                // 45000.
                val scale = 1.0f - (snapshotSize - 45000).toFloat() / snapshotSize
                snapshot = DynamicData(
                    accelerometer = snapshot.accelerometer.take(
                        (snapshot.accelerometer.size * scale).toInt()
                    ),
                    gyroscope = snapshot.gyroscope.take(
                        (snapshot.gyroscope.size * scale).toInt()
                    ),
                    magneticField = snapshot.magneticField.take(
                        (snapshot.magneticField.size * scale).toInt()
                    ),
                    orientation = snapshot.orientation.take(
                        (snapshot.orientation.size * scale).toInt()
                    )
                )
            }

            hub.snapshot = snapshot

        }

        private fun onAllSensorsChecked(hub: SensorHub) {
            // Acts only if some tracker is still waiting; after marking all of them ready, the
            // listener is notified even though not every reset arrived.
            if (!hub.allSensorsReady()) {
                hub.forEachSensor(hub.MarkReadyAction())
                Resources.callerClassName()
                hub.listener?.onAllSensorsReadyOrTimedOut()
            }
        }
    }

    fun interface OnAllSensorsReadyListener {
        fun onAllSensorsReadyOrTimedOut()
    }

    interface SensorAction {
        fun applyToSensor(sensorIndex: Int)
    }

    inner class AttachSensorAction : SensorAction {

        override fun applyToSensor(sensorIndex: Int) {
            this@SensorHub.sensors[sensorIndex].start()
            // Makes the hub receive this tracker's onReset calls.
            this@SensorHub.sensors[sensorIndex].listener = this@SensorHub
        }
    }

    inner class MarkReadyAction : SensorAction {

        override fun applyToSensor(sensorIndex: Int) {
            this@SensorHub.sensors[sensorIndex].resetPending.set(true)
        }
    }

    inner class StartTrackingAction : SensorAction {

        override fun applyToSensor(sensorIndex: Int) {
            val sensor = this@SensorHub.sensors[sensorIndex]
            // Trackers that have not reported a reset keep their current state.
            if (sensor.resetPending.get()) {
                sensor.state = MotionSensorTracker.SensorState.TRACKING_STARTED
                ServiceLocator.getInstance().resources
                SdkLog.TAG
            }
        }
    }

    inner class StartTrackingKeepDataAction : SensorAction {

        override fun applyToSensor(sensorIndex: Int) {
            val sensor = this@SensorHub.sensors[sensorIndex]
            if (sensor.resetPending.get()) {
                sensor.state = MotionSensorTracker.SensorState.TRACKING_STARTED_KEEP_DATA
                ServiceLocator.getInstance().resources
                SdkLog.TAG
            }
        }
    }

    inner class StopTrackingAction : SensorAction {

        override fun applyToSensor(sensorIndex: Int) {
            val sensor = this@SensorHub.sensors[sensorIndex]
            sensor.state = MotionSensorTracker.SensorState.TRACKING_STOPPED
            // Buffered samples and the last reading are discarded, so a later snapshot starts from
            // empty.
            sensor.samples.clear()
            sensor.lastValues = null
            ServiceLocator.getInstance().resources
            SdkLog.TAG
        }
    }

    inner class StopSensorAction : SensorAction {

        override fun applyToSensor(sensorIndex: Int) {
            val sensor = this@SensorHub.sensors[sensorIndex]
            // Clearing resetPending makes allSensorsReady treat this tracker as waiting again.
            sensor.resetPending.set(false)
            sensor.state = MotionSensorTracker.SensorState.SENSOR_STOPPED
            sensor.sensorManager.unregisterListener(sensor)
            // An orientation sensor also started its magnetic-field tracker.
            if (sensor is DisplayState) sensor.sensorManager.unregisterListener(sensor.gravityTracker)
            sensor.samples.clear()
            sensor.lastValues = null
            ServiceLocator.getInstance().resources
            SdkLog.TAG
        }
    }

    fun forEachSensor(action: SensorAction) {
        val length = sensors.size
        for (i in 0 until length) {
            // Trackers whose sensor is null are skipped; actions receive the index and look the
            // tracker up in sensors.
            if (sensors[i].sensor != null) {
                action.applyToSensor(i)
            }
        }
    }

    private fun sensorDataOfType(type: Int): List<SensorSample> =
            sensors.firstOrNull {
                it.sensor != null && it.sensor!!.type == type
            }?.samples?.let { it.toList() } ?: emptyList()
}
