/*
 * Turns readings from the tracked sensor, plus the latest reading from a second tracker, into
 * three angles and passes them to the inherited onValues. start() starts both trackers. Each event
 * is combined with gravityTracker.lastValues into a rotation matrix, converted to angles and
 * reordered before delivery.
 */
package com.lannono.sdk.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;

import com.lannono.datacollector.behavior.SensorTrackerConfig;

public final class DisplayState extends MotionSensorTracker {
    /**
     * Supplies the second vector for the rotation matrix, and its lastValues array is read
     * directly on every event. Its lastValues stays null, and events are dropped, until this
     * tracker has delivered a reading.
     */
    final MotionSensorTracker gravityTracker;

    @NonNull
    private float[] remappedOrientation;

    @NonNull
    private float[] rotationMatrix;

    @NonNull
    private float[] orientationAngles;

    public DisplayState(@NonNull SensorTrackerConfig trackerConfig, @NonNull SensorManager sensorManager, @NonNull Sensor orientationSensor, @NonNull MotionSensorTracker gravityTracker, @NonNull Stopwatch locationSource) {
        super(sensorManager, orientationSensor, locationSource, trackerConfig);
        // The buffers are allocated once and reused on every event; the 9-element array is the 3x3
        // matrix form that getRotationMatrix fills.
        this.remappedOrientation = new float[3];
        this.rotationMatrix = new float[9];
        this.orientationAngles = new float[3];
        this.gravityTracker = gravityTracker;
    }

    @Override
    public final void start() {
        super.start();
        // Starting the second tracker here means callers need only one start call. Until it
        // produces values, onSensorChanged ignores events.
        this.gravityTracker.start();
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float[] gravityVector = this.gravityTracker.lastValues;
        // getRotationMatrix returns false when it cannot form a matrix. In that case, or while
        // lastValues is null, the event is skipped and nothing is delivered.
        if (gravityVector != null && SensorManager.getRotationMatrix(this.rotationMatrix, null, event.values, gravityVector)) {
            this.orientationAngles = SensorManager.getOrientation(this.rotationMatrix, this.orientationAngles);
            // getOrientation yields azimuth, pitch and roll in radians. They are reordered to
            // negated pitch, roll, then azimuth, so a pitch of 0.5 becomes -0.5 in slot 0.
            this.remappedOrientation[0] = this.orientationAngles[1] * -1.0f;
            this.remappedOrientation[1] = this.orientationAngles[2];
            this.remappedOrientation[2] = this.orientationAngles[0];
            onValues(this.remappedOrientation);
        }
    }
}
