package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * A device channel request: {"request": data}.
 */
public final class DeviceChannelRequest<T> implements JsonModel {
    @Expose
    @SerializedName("request")
    private final T data;

    private DeviceChannelRequest(T data) {
        this.data = data;
    }

    public static final class getLocation<T> {
        public T data;

        public DeviceChannelRequest<T> dispatchDisplayHint() {
            return new DeviceChannelRequest<>(data);
        }
    }
}
