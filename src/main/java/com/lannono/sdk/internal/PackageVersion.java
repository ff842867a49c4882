/*
 * Gson model that pairs a package name with an integer version code, serialized under the keys
 * "package" and "version". The constructor takes the name first, then the code, and both getters
 * return the stored values.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PackageVersion
        implements JsonModel {
    @Expose
    @SerializedName("package")
    private String packageName;

    @Expose
    @SerializedName("version")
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
