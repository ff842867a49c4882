/*
 * Gson model for one pending transaction, whose JSON id is set by the constructor argument or by
 * deserialization.
 */
package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.SerializedName;

public class PendingTransaction implements JsonModel {

    @SerializedName("id")
    private String id;

    public PendingTransaction() {
    }

    public PendingTransaction(String authenticatorId) {
        this.id = authenticatorId;
    }

    public String getId() {
        return id;
    }
}
