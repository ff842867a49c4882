package com.lannono.sdk.internal;

/**
 * An SDK error raised from a failed gateway call.
 */
public class GatewayException extends RuntimeException {
    public GatewayException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The SDK error of the failure: that of the failure it wraps, as {@link SdkException#from} maps it. */
    public com.lannono.sdk.CallsignError getErrorCode() {
        return SdkException.from(getCause() != null ? getCause() : this).getErrorCode();
    }

    /** Wraps a failure. */
    public static GatewayException dispatchDisplayHint(Throwable t) {
        if (t instanceof GatewayException) {
            return (GatewayException) t;
        }
        return new GatewayException(t.getMessage(), t);
    }

    /** Routes by the sum of the selectors (the salt does not affect it): 1 reads the fields a validation error names. */
    public static Object getAuthenticatorId(Object[] args, int first, int second, int salt) {
        if (first + second != 1) {
            throw new IllegalArgumentException("No field lookup under " + (first + second));
        }
        Throwable cause = ((GatewayException) args[0]).getCause();
        if (!(cause instanceof retrofit2.HttpException) || ((retrofit2.HttpException) cause).response() == null
                || ((retrofit2.HttpException) cause).response().errorBody() == null) {
            return null;
        }
        try {
            ErrorResponse body = new com.google.gson.Gson().fromJson(
                    ((retrofit2.HttpException) cause).response().errorBody().string(), ErrorResponse.class);
            if (body == null || body.getError() == null || body.getError().getFields() == null) {
                return null;
            }
            return body.getError().getFields().toArray(new String[0]);
        } catch (java.io.IOException | com.google.gson.JsonParseException e) {
            return null;
        }
    }
}
