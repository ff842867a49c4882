package com.lannono.sdk.internal;

/**
 * Last touch seen: where it went down and where it is now, in view and raw screen coordinates.
 * -1 means no touch.
 */
public final class TouchState {
    public float xDown = -1.0f;
    public float yDown = -1.0f;
    public float rawXDown = -1.0f;
    public float rawYDown = -1.0f;
    public float x = -1.0f;
    public float y = -1.0f;
    public float rawX = -1.0f;
    public float rawY = -1.0f;
}
