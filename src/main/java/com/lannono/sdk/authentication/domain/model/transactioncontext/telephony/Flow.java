/*
 * Pairs a flow identifier with a short name as a JSON model under the keys "flowId" and
 * "shortName". Both values are set once in the constructor and are only read afterwards.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Flow implements JsonModel {

    @Expose
    @SerializedName("flowId")
    @NonNull
    private String mFlowId;

    @Expose
    @SerializedName("shortName")
    @NonNull
    private String mShortName;

    public Flow(@NonNull String flowId,
                @NonNull String shortName) {
        mFlowId = flowId;
        mShortName = shortName;
    }

    @NonNull
    public String getFlowId() {
        return mFlowId;
    }

    @NonNull
    public String getShortName() {
        return mShortName;
    }
}
