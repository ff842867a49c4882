package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;
import com.lannono.sdk.common.data.network.model.ResponseResultType;

import java.util.Arrays;

/**
 * Error part of a failed transaction response: the server's ERR_* code, the result it maps to,
 * the fields it concerns and the server's reference for the failure.
 */
public class ResponseDetails implements JsonModel {

    @Expose
    @SerializedName("errorCode")
    public String errorCode;

    @Expose
    @SerializedName("errorResult")
    public ResponseResultType errorResult;

    @Expose
    @SerializedName("details")
    public String[] serverDetails;

    @Expose
    @SerializedName("errorReference")
    public String errorReference;

    @Override
    public String toString() {
        return "ResponseDetails{errorCode=" + errorCode + ", errorResult=" + errorResult + ", details="
                + Arrays.toString(serverDetails) + ", errorReference=" + errorReference + "}";
    }
}
