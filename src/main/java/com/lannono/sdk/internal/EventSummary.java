/*
 * Gson model that collects dynamic data for a pin event, a swipe event, and any number of further
 * events keyed by action name.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.HashMap;
import java.util.Map;

public class EventSummary implements JsonModel {

    @Expose
    @SerializedName("pinEvent")
    private DynamicData pinEvent;

    @Expose
    @SerializedName("swipeEvent")
    private DynamicData swipeEvent;

    /**
     * Stays null until the first addOtherEvent call, so getOtherEvents returns null when nothing
     * was added and Gson omits the field.
     */
    @Expose
    @SerializedName("otherEvents")
    private Map<String, DynamicData> otherEvents;

    public Map<String, DynamicData> getOtherEvents() {
        return otherEvents;
    }

    public DynamicData getPinEvent() {
        return pinEvent;
    }

    public DynamicData getSwipeEvent() {
        return swipeEvent;
    }


    public void setSwipeEvent(@NonNull DynamicData swipeEvent) {
        this.swipeEvent = swipeEvent;
    }

    public void setPinEvent(@NonNull DynamicData pinEvent) {
        this.pinEvent = pinEvent;
    }

    public void addOtherEvent(@NonNull String actionName, @NonNull DynamicData pushData) {
        if (otherEvents == null)
            otherEvents = new HashMap<>();
        // A repeated actionName replaces the earlier entry rather than adding a second one.
        otherEvents.put(actionName, pushData);
    }
}
