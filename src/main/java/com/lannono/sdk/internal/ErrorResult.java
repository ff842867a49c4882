/*
 * Carries a failed operation's error code and developer message, and optionally a deny message and
 * transaction result. It is built either from an explicit error and message or from
 * FailureDetails, whose wrapped exception supplies the code and message. A static check sorts
 * error codes into those handled internally and the rest.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.CallsignException;
import com.lannono.sdk.common.data.network.model.TransactionResult;

public class ErrorResult extends OperationResult {
    @NonNull
    private final CallsignError mError;
    private final String mDeveloperMessage;
    private TransactionResult mTransactionResult;
    /**
     * Like the transaction result, stays null when the two-argument constructor is used.
     */
    private String mDenyMessage = null;

    public ErrorResult(@NonNull CallsignError error, String developerMessage) {
        mError = error;
        mDeveloperMessage = developerMessage;
    }

    public ErrorResult(@NonNull FailureDetails callsignException) {
        final CallsignException exception = callsignException.getException();
        mError = exception.getErrorCode();
        mDeveloperMessage = exception.getMessage();
        mDenyMessage = callsignException.getDenyMessage();
        mTransactionResult = callsignException.getTransactionResult();
    }

    /**
     * Checks whether the given error type is handled internally.
     *
     * @param error incoming error type
     * @return true if this error is handled internally
     */
    public static boolean isHandledInternally(@NonNull CallsignError error) {
        // True for the network error and the PIN, security-code and pattern validation errors;
        // every other code gives false.
        return error == CallsignError.NETWORK_ERROR
                || error == CallsignError.PIN_INVALID
                || error == CallsignError.PIN_CONSECUTIVE_DIGITS
                || error == CallsignError.PIN_IDENTICAL_DIGITS
                || error == CallsignError.PIN_NON_MATCHING
                || error == CallsignError.SECURITY_CODE_INVALID
                || error == CallsignError.PATTERN_INVALID
                || error == CallsignError.PATTERN_MISMATCH;
    }

    public String getDenyMessage()
    {
        return mDenyMessage;
    }

    public String getDeveloperMessage() {
        return mDeveloperMessage;
    }

    @NonNull
    public CallsignError getError() {
        return mError;
    }

    public TransactionResult getTransactionResult() {
        return mTransactionResult;
    }
}
