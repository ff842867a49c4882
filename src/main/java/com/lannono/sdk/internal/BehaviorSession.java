/*
 * Links a screen's lifecycle and touch input to a DynamicDataCollector for behavior capture. On
 * start, this object registers as the collector's sensor-ready listener and starts collection, and
 * the behavior UI appears once all sensors are ready or time out. Touches and view bounds are
 * passed straight to the collector. stopAndGetData hides the behavior UI, stops collection and
 * returns the collector's data as a Single. Stopping the screen or cancelling authentication
 * resets the collector, and cancelling also re-enables the control UI.
 */
package com.lannono.sdk.internal;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;

import io.reactivex.Single;

public class BehaviorSession implements BehaviorTracker, SensorHub.OnAllSensorsReadyListener {

    @NonNull
    private final BehaviorTracker.BehaviorUiListener uiListener;
    @NonNull
    private final DynamicDataCollector dataCollector;

    public BehaviorSession(@NonNull BehaviorTracker.BehaviorUiListener uiListener,
                           @NonNull DynamicDataCollector dataCollector) {
        this.uiListener = uiListener;
        this.dataCollector = dataCollector;
    }

    @Override
    public void authenticationCancelled() {
        dataCollector.reset();
        uiListener.setControlUiEnabled(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        dataCollector.reset();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        dataCollector.setSensorsReadyListener(this); dataCollector.start();
    }

    @Override
    public void initTouch(int width, int height, int statusBarHeight, int navBarHeight) {
        dataCollector.updateViewBounds(width, height, statusBarHeight, navBarHeight);
    }

    @Override
    public void onAllSensorsReadyOrTimedOut() {
        uiListener.showBehaviorUi(true);
    }

    @Override
    public void recordTouch(@NonNull MotionEvent ev) {
        dataCollector.onTouch(ev);
    }

    @Override
    @NonNull
    public Single<DynamicData> stopAndGetData() {
        uiListener.showBehaviorUi(false);
        dataCollector.stop();
        return dataCollector.observeDynamicData();
    }
}
