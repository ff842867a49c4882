package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class InstanceInfo implements JsonModel {

    @SerializedName("instanceId")
    @NonNull
    private final String instanceId;

    public InstanceInfo(@NonNull String instanceId) {
        this.instanceId = instanceId;
    }

    @NonNull
    public String getInstanceId() {
        return this.instanceId;
    }
}
