package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;

/**
 * The errors a transaction type's results are reported with. No type names its own errors in this build, so every
 * type (and none) is denied as OPERATION_DENIED.
 */
public final class ErrorResolver {
    private static final ErrorResolver INSTANCE = new ErrorResolver();
    private static final ServerErrors DEFAULTS = new ServerErrors(CallsignError.OPERATION_DENIED);

    @NonNull
    public static ErrorResolver getInstance() {
        return INSTANCE;
    }

    @NonNull
    public static ServerErrors forTransactionType(String transactionType) {
        return DEFAULTS;
    }
}
