/*
 * Unchecked exception built from a CallsignErrorDetails. The details' developer message becomes
 * the exception message, and their error code and transaction result are copied into fields
 * exposed by the two getters.
 */
package com.lannono.sdk;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.TransactionResult;
import com.lannono.sdk.common.domain.error.CallsignErrorDetails;

public class CallsignException extends RuntimeException {

    @NonNull
    private final CallsignError mErrorCode;
    private final TransactionResult mTransactionResult;


    public CallsignException(@NonNull final CallsignErrorDetails details) {
        super(details.getDeveloperMessage());
        mErrorCode = details.getCode();
        mTransactionResult = details.getTransactionResult();
    }

    @NonNull
    public CallsignError getErrorCode() {
        return mErrorCode;
    }

    public TransactionResult getTransactionResult() {
        return mTransactionResult;
    }
}
