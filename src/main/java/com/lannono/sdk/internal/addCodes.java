package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

class addCodes implements JsonModel {

    @km.c_2("feature")
    private String mFeature;

    @km.c_2("bits")
    private int mBits;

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
