/*
 * Holds a feature name and a bit count read from the JSON fields "feature" and "bits", exposes
 * both read-only and prints them in toString.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

class addCodes implements JsonModel {

    @SerializedName("feature")
    private String mFeature;

    @SerializedName("bits")
    private int mBits;

    /**
     * Gson uses this no-argument constructor to create instances before filling mFeature and mBits
     * by reflection.
     */
    public addCodes() {
    }

    public String getAuthenticatorId() {
        return mFeature;
    }

    public int getLocation() {
        return mBits;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SuperHashFeature{");
        sb.append("mFeature='").append(mFeature).append('\'');
        sb.append(", mBits=").append(mBits);
        sb.append('}');
        return sb.toString();
    }

}
