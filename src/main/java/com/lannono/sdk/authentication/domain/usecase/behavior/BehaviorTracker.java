/*
 * Lifecycle-observing tracker contract: it takes the touch area's size and window offset, records
 * each MotionEvent, and returns the collected DynamicData as a Single when stopped, while
 * BehaviorUiListener toggles behavior UI.
 */
package com.lannono.sdk.authentication.domain.usecase.behavior;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.lannono.sdk.internal.DynamicData;

import io.reactivex.Single;

public interface BehaviorTracker extends LifecycleObserver
{

    /**
     * SwipeCardLayout passes its right and bottom edges and its window x and y here.
     */
    void initTouch(int width, int height, int screenEdgeLeftX, int screenEdgeTopY);

    void recordTouch(@NonNull MotionEvent event);

    void authenticationCancelled();

    /**
     * stops tracking the behavior
     *
     * @return an observable of the dynamic behavior data
     */
    @NonNull
    Single<DynamicData> stopAndGetData();

    interface BehaviorUiListener
    {
        void showBehaviorUi(boolean shouldAnimate);

        void setControlUiEnabled(boolean enabled);
    }
}
