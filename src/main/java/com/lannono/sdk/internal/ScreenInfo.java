package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class ScreenInfo implements JsonModel {
    @km.a_2
    @km.c_2("width")
    private int width;

    @km.a_2
    @km.c_2("height")
    private int height;

    @km.a_2
    @km.c_2("scale")
    private float scale;

    @km.a_2
    @km.c_2("timestamp")
    private long timestamp;

    public ScreenInfo() {
    }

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
