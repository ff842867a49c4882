/*
 * Copies the latest touch coordinates from each MotionEvent into a shared TouchState, in both
 * view-relative and raw screen form.
 */
package com.lannono.sdk.internal;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

public class TouchTracker {

    @NonNull private final TouchState target;

    public TouchTracker(@NonNull TouchState target) {
        this.target = target;
    }

    public final void onTouchEvent(@NonNull MotionEvent event) {
        final int actionMasked = event.getActionMasked();
        final float eventRawX = event.getRawX();
        final float eventRawY = event.getRawY();
        final float eventX = event.getX();
        final float eventY = event.getY();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture records its start point in both coordinate systems before storing
                // the current point.
                target.xDown = eventX;
                target.yDown = eventY;
                target.rawXDown = eventRawX;
                target.rawYDown = eventRawY;
                storeTouch(eventRawX, eventRawY, eventX, eventY);
                break;
            case MotionEvent.ACTION_MOVE:
                storeTouch(eventRawX, eventRawY, eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
            // Up and cancel set the down and current view coordinates to -1, but the raw values
            // keep their last reading. Other actions, such as secondary pointers, leave the state
            // untouched.
            case MotionEvent.ACTION_CANCEL:
                target.xDown = (float) -1;
                target.yDown = (float) -1;
                target.x = (float) -1;
                target.y = (float) -1;
                break;
        }
    }

    /**
     * Overwrites only the current-point fields. The down fields keep the values set on
     * ACTION_DOWN.
     */
    private void storeTouch(float eventRawX, float eventRawY, float eventX, float eventY) {
        target.x = eventX;
        target.y = eventY;
        target.rawX = eventRawX;
        target.rawY = eventRawY;
    }
}
