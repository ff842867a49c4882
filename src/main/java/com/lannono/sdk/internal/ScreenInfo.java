/*
 * Gson model for one screen reading: width, height, scale and timestamp, with their JSON keys set
 * by the annotations. The no-argument constructor leaves every field at zero, and
 * ScreenInfoCollector returns such an object when it has no Resources.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScreenInfo implements JsonModel {
    @Expose
    @SerializedName("width")
    private int width;

    @Expose
    @SerializedName("height")
    private int height;

    @Expose
    @SerializedName("scale")
    private float scale;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    public ScreenInfo() {
    }

    /**
     * Fields are stored as given; ScreenInfoCollector passes pixels, display density and its
     * provider's timestamp.
     */
    public ScreenInfo(int width, int height, float scale, long timestamp) {
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.timestamp = timestamp;
    }

    public int getHeight() {
        return height;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getWidth() {
        return width;
    }

    public float getScale() {
        return scale;
    }
}
