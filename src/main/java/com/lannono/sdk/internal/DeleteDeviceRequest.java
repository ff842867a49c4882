/*
 * The JSON body of the device removal call, carrying one device id.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/** Body of the device removal call. */
public final class DeleteDeviceRequest implements JsonModel {
    @Expose
    @SerializedName("deviceId")
    @NonNull
    private final String deviceId;

    public DeleteDeviceRequest(@NonNull String deviceId) {
        this.deviceId = deviceId;
    }
}
