package com.banking.core.models.response;

/**
 * The token check's answer: whether the session token is still valid, and for how many seconds.
 */
public class VerifyTokenResponseModel {
    private boolean valid;
    private long expiresIn;

    public boolean isValid() {
        return valid;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
