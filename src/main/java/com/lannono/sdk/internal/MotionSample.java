package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One x/y/z reading of a motion sensor with its time relative to the tracking start.
 */
public final class MotionSample {
    @Expose
    @SerializedName("timestamp")
    public final long timestamp;

    @Expose
    @SerializedName("x")
    public final float x;

    @Expose
    @SerializedName("y")
    public final float y;

    @Expose
    @SerializedName("z")
    public final float z;

    public MotionSample(long timestamp, float x, float y, float z) {
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
