package com.lannono.sdk.internal;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * Keeps a {@link TouchPosition} up to date from the touch events of a view, in screen coordinates.
 */
public final class TouchEventHandler {

    @NonNull
    private final TouchPosition position;

    public TouchEventHandler(@NonNull TouchPosition position) {
        this.position = position;
    }

    public void handleTouch(@NonNull MotionEvent ev) {
        float x = ev.getRawX();
        float y = ev.getRawY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            position.startX = x;
            position.startY = y;
        }
        position.endX = x;
        position.rawX = x;
        position.rawY = y;
    }
}
