package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * Body of the dismiss call: the device to dismiss.
 */
public class DismissRequest implements JsonModel {

    @Expose
    @SerializedName("deviceId")
    public final String deviceId;

    public DismissRequest(String deviceId) {
        this.deviceId = deviceId;
    }
}
