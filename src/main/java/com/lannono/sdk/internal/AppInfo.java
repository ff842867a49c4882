package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class AppInfo implements JsonModel {

    @km.a_2
    @km.c_2("sdkVersion")
    @NonNull
    private final String sdkVersion;

    @km.a_2
    @km.c_2("appName")
    private final String appName;

    @km.a_2
    @km.c_2("bundleId")
    @NonNull
    private final String bundleId;

    @km.a_2
    @km.c_2("appVersion")
    @NonNull
    private final String appVersion;

    @km.a_2
    @km.c_2("certificateHash")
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
