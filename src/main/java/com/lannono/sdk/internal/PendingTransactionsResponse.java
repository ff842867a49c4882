/*
 * Gson model wrapping the list under the JSON key pendingTransactions. The list is stored and
 * returned as is, so callers share the same instance.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class PendingTransactionsResponse implements JsonModel {
    @SerializedName("pendingTransactions")
    private final List<PendingTransaction> pendingTransactions;

    public PendingTransactionsResponse(List<PendingTransaction> pendingTransactions)
    {
        this.pendingTransactions = pendingTransactions;
    }

    public List<PendingTransaction> getPendingTransactions()
    {
        return pendingTransactions;
    }
}
