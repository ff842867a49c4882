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

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    public ResponseResultType getResultType() {
        return resultType;
    }

    /** The server's status code for the step. */
    public int getCode() {
        return code;
    }

    /** The server's message for the step. */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ResponseMeta{resultType=" + resultType + "}";
    }
}
