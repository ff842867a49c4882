package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.common.data.network.model.TransactionResult;

/**
 * An error posted on the event bus: its code, the message for the developer and, when the error
 * came from a transaction, the policy engine's result.
 */
public class BaseErrorEvent extends BusEvent {

    @NonNull
    private final CallsignError error;
    private final String developerMessage;
    private final TransactionResult transactionResult;
    private boolean consumed;

    public BaseErrorEvent(@NonNull CallsignError error, String developerMessage) {
        this.error = error;
        this.developerMessage = developerMessage;
        this.transactionResult = null;
    }

    public BaseErrorEvent(@NonNull SdkException exception) {
        this.error = exception.getErrorCode();
        this.developerMessage = exception.getMessage();
        this.transactionResult = null;
    }

    /**
     * The SDK recovers from these errors itself (it initialises again and repeats the request), so
     * they are not handed to the app's error callbacks.
     */
    public static boolean isHandledInternally(@NonNull CallsignError error) {
        return error == CallsignError.SDK_REINITIALIZATION_REQUIRED;
    }

    /** Whether a screen has handled this error already; the next ones skip it. */
    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    @NonNull
    public CallsignError getError() {
        return error;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public TransactionResult getTransactionResult() {
        return transactionResult;
    }
}
