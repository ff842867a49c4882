/*
 * Holds the single resultType read from a transaction response's meta block; there is no setter,
 * so only JSON parsing fills it.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;
import com.lannono.sdk.common.data.network.model.ResponseResultType;

/**
 * Meta block of a transaction response: how the step ended.
 */
public class ResponseMeta implements JsonModel {

    @Expose
    @SerializedName("resultType")
    private ResponseResultType resultType;

    /**
     * Null when the reply carried no resultType key.
     */
    public ResponseResultType getResultType() {
        return resultType;
    }

    @Override
    public String toString() {
        return "ResponseMeta{resultType=" + resultType + "}";
    }
}
