package com.lannono.sdk.internal;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.CallsignException;
import com.lannono.sdk.common.domain.error.CallsignErrorDetails;

/**
 * Unchecked, so callers need not declare it. The cause is kept for the stack trace.
 */
public final class SdkException extends RuntimeException {
    private final CallsignError errorCode;

    public SdkException(String message) {
        this(message, null);
    }

    public SdkException(String message, Throwable cause) {
        this(CallsignError.UNEXPECTED_ERROR, message, cause);
    }

    public SdkException(CallsignError errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public CallsignError getErrorCode() {
        return errorCode;
    }

    /** The public exception for this error: its code and message. */
    public CallsignException toCallsignException() {
        return new CallsignException(new CallsignErrorDetails(errorCode, getMessage(), null));
    }

    /** Any failure as an SdkException: HTTP errors through their error body, I/O as NETWORK_ERROR. */
    public static SdkException from(Throwable throwable) {
        if (throwable instanceof SdkException) return (SdkException) throwable;
        if (throwable instanceof retrofit2.HttpException) return (SdkException) ErrorParser.mapError(throwable);
        ErrorBuilder builder = new ErrorBuilder(throwable instanceof java.io.IOException
                ? CallsignError.NETWORK_ERROR : CallsignError.UNEXPECTED_ERROR);
        builder.cause = throwable;
        builder.description = throwable.getMessage();
        return builder.build();
    }

    /** An error message a requirement reported, as an unexpected error. */
    public static SdkException fromMessage(String message) {
        return new SdkException(message);
    }

    /** A transaction reply that ended the flow, with the error its details name (as AuthFlowException reads them). */
    public static SdkException fromResponse(TransactionResponse<?> response) {
        AuthFlowException error = AuthFlowException.fromResponse(response);
        return new SdkException(error.getErrorCode(), error.getMessage(), error);
    }

    /** A gateway reply that did not succeed: SERVER_ERROR with its status code and details. */
    public static SdkException of(ApiResponse<?> response) {
        ResponseStatus status = response.getStatus();
        ErrorBuilder builder = new ErrorBuilder(CallsignError.SERVER_ERROR);
        builder.code = status.getCode();
        builder.details = status.getDetails();
        builder.message = "Unexpected response result " + status.getResultType();
        return builder.build();
    }

    /** An SdkException for a parsed error body: validation and not-found codes keep their meaning, others are server errors. */
    static SdkException fromErrorResponse(ErrorResponse response) {
        ErrorResponse.Error error = response == null ? null : response.getError();
        String code = error == null ? null : error.getCode();
        CallsignError callsignError = "ERR_VALIDATION_FAILED".equals(code) ? CallsignError.FIELD_VALIDATION_FAILED
                : "ERR_RESOURCE_NOT_FOUND".equals(code) ? CallsignError.RESOURCE_NOT_FOUND : CallsignError.SERVER_ERROR;
        ErrorBuilder builder = new ErrorBuilder(callsignError);
        builder.errorCode = code;
        builder.description = error == null ? "Unreadable error body" : error.getMessage();
        return builder.build();
    }

    /**
     * Builds an SdkException for an error code: the description becomes its message, the server's
     * error code is appended to it, and the cause (or else the HTTP failure) is kept.
     */
    public static class ErrorBuilder {
        private final CallsignError error;
        public String description;
        public Throwable cause;
        public retrofit2.HttpException httpException;
        public String errorCode;
        /** The gateway's status code, its error details and a message used when there is no description. */
        public int code;
        public String[] details;
        public String message;

        public ErrorBuilder(CallsignError error) {
            this.error = error;
        }

        public SdkException build() {
            String message = description != null ? description : this.message != null ? this.message : error.name();
            if (errorCode != null) {
                message = message + " (" + errorCode + ")";
            }
            if (code != 0) {
                message = message + " [status " + code + (details == null ? "" : ": " + String.join(", ", details)) + "]";
            }
            return new SdkException(error, message, cause != null ? cause : httpException);
        }

        public SdkException cancel() {
            return build();
        }
    }

    public static final class Builder extends ErrorBuilder {
        public Builder(CallsignError error) {
            super(error);
        }
    }
}
