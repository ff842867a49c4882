package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;

/** The error a transaction's result is reported with when it is denied. */
public final class ServerErrors {
    @NonNull
    public final CallsignError denied;

    public ServerErrors(@NonNull CallsignError denied) {
        this.denied = denied;
    }
}
