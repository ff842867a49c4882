/*
 * Pairs a provider identifier with a short name as a JSON model under the keys "providerId" and
 * "shortName". Both values are set once in the constructor, and the class only reads them
 * afterwards.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Provider implements JsonModel {

    @Expose
    @SerializedName("providerId")
    @NonNull
    private String mProviderId;

    @Expose
    @SerializedName("shortName")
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
