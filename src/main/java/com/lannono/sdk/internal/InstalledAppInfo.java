/*
 * One installed package as a JSON model: a hash of its package name and its version code.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * One installed package: the hash of its name and its version code.
 */
public final class InstalledAppInfo implements JsonModel {
    /**
     * Only a hash of the name is kept here; the caller computes it.
     */
    @Expose
    @SerializedName("packageNameHash")
    public final String packageNameHash;

    @Expose
    @SerializedName("versionCode")
    public final int versionCode;

    public InstalledAppInfo(String packageNameHash, int versionCode) {
        this.packageNameHash = packageNameHash;
        this.versionCode = versionCode;
    }
}
