package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * The backend's answer to a context request.
 */
public class ContextResponse implements JsonModel {

    @Expose
    @SerializedName("id")
    public String id;
}
