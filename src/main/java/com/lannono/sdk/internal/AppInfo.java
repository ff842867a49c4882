package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class AppInfo implements JsonModel {

    @Expose
    @SerializedName("sdkVersion")
    @NonNull
    private final String sdkVersion;

    @Expose
    @SerializedName("appName")
    private final String appName;

    @Expose
    @SerializedName("bundleId")
    @NonNull
    private final String bundleId;

    @Expose
    @SerializedName("appVersion")
    @NonNull
    private final String appVersion;

    @Expose
    @SerializedName("certificateHash")
    @NonNull
    private final String certificateHash;

    public AppInfo(String appName, @NonNull String bundleId, @NonNull String appVersion,
            @NonNull String certificateHash) {
        this.sdkVersion = "";
        this.appName = appName;
        this.bundleId = bundleId;
        this.appVersion = appVersion;
        this.certificateHash = certificateHash;
    }
}
