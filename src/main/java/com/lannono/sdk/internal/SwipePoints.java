package com.lannono.sdk.internal;

/**
 * First and last touch points of one swipe; -1 marks a point not recorded yet.
 */
public final class SwipePoints {
    public float firstX = -1;
    public float firstY = -1;
    public float lastX = -1;
    public float lastY = -1;
}
