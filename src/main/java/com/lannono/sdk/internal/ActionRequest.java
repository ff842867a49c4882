package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * Body of an action call: the action's data.
 */
public class ActionRequest<T> implements JsonModel {

    @Expose
    @SerializedName("data")
    public final T data;

    public ActionRequest(T data) {
        this.data = data;
    }
}
