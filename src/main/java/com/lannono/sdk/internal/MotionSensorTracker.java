/*
 * Listens to one Android sensor and buffers its first three values as SensorSample entries,
 * timestamped relative to a shared Stopwatch. start() registers the listener and clears the reset
 * flag. The first reading after that switches state to SENSOR_READY and fires Listener.onReset.
 * Readings are stored only in two states: TRACKING_STARTED keeps a rolling window of maxSamples,
 * and TRACKING_STARTED_KEEP_DATA keeps every reading.
 */
package com.lannono.sdk.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.lannono.datacollector.behavior.SensorTrackerConfig;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class MotionSensorTracker implements SensorEventListener {
  
  /**
   * Window size for TRACKING_STARTED: once 20 samples are held, each new reading evicts the
   * oldest, so the size stays at 20.
   */
  private int maxSamples = 20;
  
  final Sensor sensor;
  
  @NonNull
  private final SensorTrackerConfig config;
  
  @NonNull
  private final Stopwatch clock;
  
  @NonNull
  final SensorManager sensorManager;
  
  public interface Listener {
    
    public void onReset();
  }
  
  @NonNull
  final ArrayDeque<SensorSample> samples = new ArrayDeque<>(100);
  
  Listener listener;
  
  SensorState state = SensorState.SENSOR_STOPPED;
  
  private void markReady(){
    // Acts once per start(), because resetPending stays true until start() clears it, and a
    // stopped tracker is never promoted. Any other state held at that moment is replaced by
    // SENSOR_READY.
    if (!resetPending.get() && state != SensorState.SENSOR_STOPPED) {
      state = SensorState.SENSOR_READY;
      resetPending.set(true);
      if(listener != null)
        listener.onReset();
    }
  }
  
  @NonNull
  final AtomicBoolean resetPending = new AtomicBoolean(false);
  
  @Override
  public void onSensorChanged(SensorEvent sensorEvent) {
    onValues(sensorEvent.values);
  }
  
  float[] lastValues;
  
  public final void onValues(@NonNull final float[] s) {
    markReady();
    // Stored in every state, even when no sample is recorded.
    lastValues = s;
    switch (state) {
      case TRACKING_STARTED:
        addSample(false,s);
        break;
      case TRACKING_STARTED_KEEP_DATA:
        addSample(true,s);
        break;
      case TRACKING_STOPPED:
      default:
        break;
    }
  }
  
  public MotionSensorTracker(@NonNull SensorManager manager, Sensor sensor, @NonNull Stopwatch clock, @NonNull SensorTrackerConfig config) {
    this.sensorManager = manager;
    this.sensor = sensor;
    this.clock = clock;
    this.config = config;
  }
  
  private void addSample(boolean keepData, @NonNull float[] s) {
    
    // KEEP_DATA mode skips eviction, so the deque grows without bound.
    if (!keepData && samples.size() >= maxSamples) {
      samples.removeFirst();
    }
    SensorSample sample = createSample(s);
    samples.add(sample);
  }
  
  @NonNull
  private SensorSample createSample(@NonNull float[] s) {
    // s must hold at least three values, or indexing throws. Rounding example: 0.123456 times
    // 100000 is 12345.6, which rounds to 12346 and gives 0.12346.
    long timestamp = SystemClock.uptimeMillis() - clock.startTime;
    float x = s[0];
    float y = s[1];
    float z = s[2];
    // reduce data to five decimal places
    return new SensorSample(timestamp,
            Math.round(x * 100000f) / 100000f,
            Math.round(y * 100000f) / 100000f,
            Math.round(z * 100000f) / 100000f);
  }
  
  public void start() {
    resetPending.set(false);
    state = SensorState.SENSOR_STARTED;
    sensorManager.registerListener(this, sensor,
            config.getSamplingRate().getSystemValue());
    ChallengeDataStore.getInstance().getChallengeData();
    String current = SdkState.current;
  }
  
  public enum SensorState {
    SENSOR_STARTED,
    SENSOR_READY,
    TRACKING_STARTED,
    TRACKING_STARTED_KEEP_DATA,
    TRACKING_STOPPED,
    SENSOR_STOPPED
  }
  
  
  @Override
  public void onAccuracyChanged(Sensor sensor, int i) {
  
  }
  
}
