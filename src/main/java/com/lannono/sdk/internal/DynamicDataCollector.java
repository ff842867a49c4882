/*
 * Contract for a collector that is fed touch events and view bounds, is started, stopped and reset
 * explicitly, and delivers its data as one value through a Single.
 */
package com.lannono.sdk.internal;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import io.reactivex.Single;

public interface DynamicDataCollector {

    @NonNull
    String TAG = "checkLayoutParams";

    void stop();

    void reset();

    void onTouch(@NonNull MotionEvent event);

    void setSensorsReadyListener(SensorHub.OnAllSensorsReadyListener listener);

    void start();

    @NonNull
    Single<DynamicData> observeDynamicData();

    void updateViewBounds(int x, int y, int offsetX, int offsetY);
}
