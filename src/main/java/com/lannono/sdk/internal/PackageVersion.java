package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class PackageVersion
        implements JsonModel {
    @km.a_2
    @km.c_2("package")
    private String packageName;

    @km.a_2
    @km.c_2("version")
    private int versionCode;

    public PackageVersion(String colorSpinnerPosition, int remoteCount) {
        this.packageName = colorSpinnerPosition;
        this.versionCode = remoteCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

}
