/*
 * One event for the backend, as a JSON model with a type and a timestamp set once at construction.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * One SDK event sent to the backend.
 */
public class EventPayload implements JsonModel {

    @Expose
    @SerializedName("type")
    public final String type;

    /**
     * Stored as given; its unit comes from the caller.
     */
    @Expose
    @SerializedName("timestamp")
    public final long timestamp;

    public EventPayload(String type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }
}
