package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * The data of a device channel check.
 */
public final class DeviceChannelCheckData implements JsonModel {
    @Expose
    @SerializedName("value")
    public String value;
}
