package com.banking.core.models.response;

/**
 * The service's answer to a successful login: who is signed in. The session token comes in the
 * response's authorization_token header.
 */
public class LoginResponseModel {
    private String userName;
    private String displayName;
    private boolean temporaryPassword;

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The password was issued by the bank and must be changed before the session goes on. */
    public boolean isTemporaryPassword() {
        return temporaryPassword;
    }
}
