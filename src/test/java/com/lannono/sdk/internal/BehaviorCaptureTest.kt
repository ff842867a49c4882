package com.lannono.sdk.internal

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BehaviorCaptureTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val shown = mutableListOf<Boolean>()
    private val ui = object : BehaviorTracker.BehaviorUiListener {
        override fun showBehaviorUi(shouldAnimate: Boolean) { shown += shouldAnimate }
        override fun setControlUiEnabled(enabled: Boolean) = Unit
    }

    private fun sensor(type: Int) = ShadowSensor.newInstance(type).also { shadowOf(manager).addSensor(it) }

    private fun send(sensor: Sensor, x: Float, y: Float = 0f, z: Float = 1f) = shadowOf(manager).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(sensor, floatArrayOf(x, y, z)).build(), sensor)

    @Test
    fun touchesAndSensorSamplesCapturedOnceAllSensorsReport() {
        val (linear, gyroscope, magnetic) = listOf(Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD).map(::sensor)
        val accelerometer = sensor(Sensor.TYPE_ACCELEROMETER)
        val session = BehaviorSession(ui, DefaultBehaviorDataCollector(context))
        session.onStart()
        send(linear, 0f); send(gyroscope, 0f); send(magnetic, 0f, 30f, -40f)
        assertTrue(shown.isEmpty())
        // The orientation tracker reports once it can combine an accelerometer reading with the magnetic one.
        send(accelerometer, 0f, 0f, 9.8f)
        assertEquals(listOf(true), shown)

        (1..3).forEach { send(linear, it.toFloat()); send(gyroscope, it.toFloat()); send(magnetic, it.toFloat(), 30f, -40f) }
        // The screen's layout gives the view's size (GlobalLayoutListener); points are read from its centre in density units.
        session.initTouch(100, 200, 0, 0)
        val now = SystemClock.uptimeMillis()
        session.recordTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0))
        session.recordTouch(MotionEvent.obtain(now, now + 5, MotionEvent.ACTION_MOVE, 12f, 24f, 0))
        val data = session.stopAndGetData().blockingGet()

        assertEquals(listOf(true, false), shown)
        // The reading that made the last sensor ready starts tracking for all, and is itself sampled.
        assertEquals(listOf(3, 3, 3, 1), listOf(data.accelerometer.size, data.gyroscope.size, data.magneticField.size, data.orientation.size))
        val density = context.resources.displayMetrics.density
        assertEquals(listOf(Triple(-40 / density, 80 / density, 1), Triple(-38 / density, 76 / density, 1)),
            data.touch.map { Triple(it.x, it.y, it.sequence) })
        session.authenticationCancelled()
        assertTrue(shadowOf(manager).listeners.isEmpty())
    }

    @Test
    fun aSilentSensorIsNotWaitedForPastTwoSeconds() {
        val gyroscope = sensor(Sensor.TYPE_GYROSCOPE)
        sensor(Sensor.TYPE_MAGNETIC_FIELD)
        val session = BehaviorSession(ui, DefaultBehaviorDataCollector(context))
        session.onStart()
        send(gyroscope, 0f)
        assertTrue(shown.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(true), shown)
        // Timed-out sensors count as ready but, as the code has it, tracking was never started.
        send(gyroscope, 5f)
        assertEquals(0, session.stopAndGetData().blockingGet().gyroscope.size)
    }
}
