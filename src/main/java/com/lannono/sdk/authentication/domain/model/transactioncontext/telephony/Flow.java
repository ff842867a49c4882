package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import km.a_2;
import km.c_2;

public class Flow implements JsonModel {

    @a_2
    @c_2("flowId")
    @NonNull
    private String mFlowId;

    @a_2
    @c_2("shortName")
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
