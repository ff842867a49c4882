/*
 * Carries the device's time zone id and clock time as a JSON model whose two fields are set once
 * at construction.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * The device's time zone id and clock time.
 */
public final class DeviceTimeData implements JsonModel {
    @Expose
    @SerializedName("timezone")
    public final String timezone;

    /**
     * The unit of this value is not fixed here; it is stored exactly as the caller passes it.
     */
    @Expose
    @SerializedName("time")
    public final long time;

    public DeviceTimeData(String timezone, long time) {
        this.timezone = timezone;
        this.time = time;
    }
}
