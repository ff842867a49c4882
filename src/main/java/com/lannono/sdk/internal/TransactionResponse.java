/*
 * Gson model of the backend's reply to a transaction call, generic in its result type; meta,
 * transaction and subscriberId are read through nullable getters, while result and response are
 * also public fields.
 */
package com.lannono.sdk.internal;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * The backend's reply to a transaction call: its meta (result type), the next requirements, the
 * subscriber, the typed result, and the error details when it failed.
 */
public class TransactionResponse<T> implements JsonModel {

    @Expose
    @SerializedName("meta")
    private ResponseMeta meta;

    @Expose
    @SerializedName("transaction")
    private RequirementsCombinationResult requirementsResult;

    @Expose
    @SerializedName("subscriberId")
    private String subscriberId;

    /**
     * Gson can fill T only as far as the type given at parse time; getData returns this same
     * field.
     */
    @Expose
    @SerializedName("result")
    public T result;

    @Expose
    @SerializedName("response")
    public ResponseDetails response;

    @Nullable
    public ResponseMeta getMeta() {
        return meta;
    }

    @Nullable
    public RequirementsCombinationResult getRequirementsResult() {
        return requirementsResult;
    }

    @Nullable
    public String getSubscriberId() {
        return subscriberId;
    }

    @Nullable
    public T getData() {
        return result;
    }

    @Override
    public String toString() {
        // requirementsResult is left out of the text, so two replies that differ only in their
        // requirements print alike.
        return "TransactionResponse{meta=" + meta + ", subscriberId=" + subscriberId + ", result=" + result
                + ", response=" + response + "}";
    }
}
