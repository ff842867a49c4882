package com.lannono.sdk.internal;

import retrofit2.Response;

/**
 * Turns a failed reply into the error it reports, under a message.
 */
public final class ResponseErrorParser {
    private final String message;

    public ResponseErrorParser(String message) {
        this.message = message;
    }

    public getAuthenticatorId getAuthenticatorId(Response<String> response) {
        String body = null;
        try {
            body = response.errorBody() != null ? response.errorBody().string() : null;
        } catch (java.io.IOException ignored) {
            // the body could not be read; the status says enough
        }
        return new getAuthenticatorId(message + " (" + response.code() + ")" + (body == null ? "" : ": " + body), response.code());
    }

    /** The error of a failed reply, with its HTTP status. */
    public static final class getAuthenticatorId extends RuntimeException {
        public final int status;

        getAuthenticatorId(String message, int status) {
            super(message);
            this.status = status;
        }
    }
}
