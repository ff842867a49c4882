/*
 * Wraps a payload of any type under the JSON key "data", so the body serializes as {"data": ...}.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * A JSON request body wrapping its payload.
 */
public class JsonRequest<T> implements JsonModel {

    @Expose
    @SerializedName("data")
    public final T data;

    public JsonRequest(T data) {
        this.data = data;
    }
}
