/*
 * Collects sensor sample batches for a JSON payload. Accelerometer and orientation batches are
 * appended to lists in call order. Accelerometer batches tied to a state go into an
 * insertion-ordered map whose keys are those states, and the serialized names give the JSON keys.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The behaviour part of a collection payload: the sensor sample batches, accelerometer batches
 * optionally keyed by the state they were taken in.
 */
public class MobileBehavior implements JsonModel {

    @Expose
    @SerializedName("accelerometer")
    private final List<DynamicData> accelerometer = new ArrayList<>();

    @Expose
    @SerializedName("accelerometerByState")
    private final Map<String, DynamicData> accelerometerByState = new LinkedHashMap<>();

    @Expose
    @SerializedName("orientation")
    private final List<DynamicData> orientation = new ArrayList<>();

    public void addAccelerometer(@NonNull DynamicData data) {
        accelerometer.add(data);
    }

    /**
     * A second batch for the same state replaces the first, and the state keeps its original place
     * in the map's order.
     */
    public void addAccelerometer(@NonNull String state, @NonNull DynamicData data) {
        accelerometerByState.put(state, data);
    }

    public void addOrientation(@NonNull DynamicData data) {
        orientation.add(data);
    }
}
