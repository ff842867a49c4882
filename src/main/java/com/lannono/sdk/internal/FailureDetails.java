/*
 * Holds a failed operation's details. The exception must be present. The deny message and the
 * transaction result may each be null when the failure had none.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignException;
import com.lannono.sdk.common.data.network.model.TransactionResult;

/**
 * A failed operation: the exception, the server's deny message and the transaction result, when
 * there were any.
 */
public final class FailureDetails {

    @NonNull
    private final CallsignException exception;
    private final String denyMessage;
    private final TransactionResult transactionResult;

    public FailureDetails(@NonNull CallsignException exception, String denyMessage,
            TransactionResult transactionResult) {
        this.exception = exception;
        this.denyMessage = denyMessage;
        this.transactionResult = transactionResult;
    }

    @NonNull
    public CallsignException getException() {
        return exception;
    }

    public String getDenyMessage() {
        return denyMessage;
    }

    public TransactionResult getTransactionResult() {
        return transactionResult;
    }
}
