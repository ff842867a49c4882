package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/** The ids a service configuration reply hands out: usable only when complete and all three are given. */
public final class TransactionData implements JsonModel {
    @SerializedName("complete")
    private boolean complete;
    @SerializedName("transactionId")
    private String transactionId;
    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("requestId")
    private String requestId;

    public boolean isComplete() {
        return complete;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRequestId() {
        return requestId;
    }
}
