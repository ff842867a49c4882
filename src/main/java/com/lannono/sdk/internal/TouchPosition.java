package com.lannono.sdk.internal;

/**
 * Screen positions of the touch being followed: where it went down, and where it is now.
 */
public final class TouchPosition {
    public float startX;
    public float startY;
    public float endX;
    public float rawX;
    public float rawY;
}
