package com.lannono.sdk.internal;

import com.lannono.sdk.common.data.network.model.JsonModel;

public class PendingTransaction implements JsonModel {

    @km.c_2("id")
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
