package com.lannono.sdk.internal

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.lannono.datacollector.behavior.SensorTrackerConfig
import com.lannono.datacollector.ieservice.model.ScreenOrientation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class DeviceCollectorsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun SensorSample.value(key: String) = Gson().toJsonTree(this).asJsonObject[key].asFloat

    @Test
    @Config(qualifiers = "w400dp-h300dp-land-xhdpi")
    fun deviceInfoCollectedFromDisplayAndBuild() {
        val screen = ScreenInfoCollector(context) { 1234L }
        val info = screen.call() as ScreenInfo
        assertEquals(listOf(800, 600, 2f, 1234L), listOf(info.width, info.height, info.scale, info.timestamp))
        assertEquals(ScreenOrientation.LANDSCAPE, screen.orientation)

        ShadowBuild.setModel("Pixel X")
        ShadowBuild.setHardware("tensor")
        val reported = mutableListOf<Any>()
        val builder = LocationBuilder()
        DeviceModelSignal(builder).collect { reported += it }
        BoardNameProvider(builder).collect { reported += it }
        SecurityPatchProvider(builder).collect { reported += it }
        HardwareFeature(builder).applyTo { reported += it }
        assertEquals(listOf("Pixel X", Build.BOARD, Build.VERSION.SECURITY_PATCH, "tensor"), reported)
    }

    @Test
    fun sensorSamplesCapturedOnlyWhileTrackingInARollingWindow() {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
        shadowOf(manager).addSensor(gyroscope)
        val config = SensorTrackerConfig(listOf(SensorTrackerConfig.Sensor.GYROSCOPE), SensorTrackerConfig.SamplingRate.GAME)
        val tracker = MotionSensorTracker(manager, gyroscope, Stopwatch(), config)
        var resets = 0
        tracker.listener = MotionSensorTracker.Listener { resets++ }
        tracker.start()
        assertTrue(shadowOf(manager).hasListener(tracker))

        fun send(x: Float) {
            shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(gyroscope, floatArrayOf(x, 0.123456789f, -1f)).build())
        }
        send(9f)
        assertEquals(MotionSensorTracker.SensorState.SENSOR_READY, tracker.state)
        assertEquals(0, tracker.samples.size)

        tracker.state = MotionSensorTracker.SensorState.TRACKING_STARTED
        for (i in 1..25) send(i.toFloat())
        assertEquals(20, tracker.samples.size)
        assertEquals(6f, tracker.samples.first().value("x"))
        assertEquals(0.12346f, tracker.samples.last().value("y"))
        assertEquals(1, resets)

        tracker.state = MotionSensorTracker.SensorState.TRACKING_STOPPED
        send(99f)
        assertEquals(25f, tracker.samples.last().value("x"))
    }

    /** An orientation-only tracker also listens to the magnetic field; stopping it releases both. */
    @Test
    fun stoppingTheOrientationSensorReleasesItsMagneticFieldListener() {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
        val config = SensorTrackerConfig(listOf(SensorTrackerConfig.Sensor.ORIENTATION), SensorTrackerConfig.SamplingRate.GAME)
        val tracker = BehaviorTracker(context, config)
        tracker.start { }
        assertEquals(2, shadowOf(manager).listeners.size)
        tracker.stop()
        assertEquals(0, shadowOf(manager).listeners.size)
    }
}
