package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;

/**
 * The errors a transaction type's results are reported with (no type names its own errors in this build, so every
 * type, and none, is denied as OPERATION_DENIED), and the reporting of errors that should never happen to the SDK's
 * logger.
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

    public void onUnexpectedError() {
        SdkLogger.getInstance().log("ErrorResolver", "unexpected error");
    }
}
