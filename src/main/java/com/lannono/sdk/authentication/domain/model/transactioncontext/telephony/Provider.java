package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import km.a_2;
import km.c_2;

public class Provider implements JsonModel {

    @a_2
    @c_2("providerId")
    @NonNull
    private String mProviderId;

    @a_2
    @c_2("shortName")
    @NonNull
    private String mShortName;

    public Provider(@NonNull String providerId,
                    @NonNull String shortName) {
        mProviderId = providerId;
        mShortName = shortName;
    }

    @NonNull
    public String getProviderId() {
        return mProviderId;
    }

    @NonNull
    public String getShortName() {
        return mShortName;
    }
}
