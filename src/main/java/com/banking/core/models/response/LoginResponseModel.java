package com.banking.core.models.response;

/**
 * The service's answer to a successful login: who is signed in. The session token comes in the
 * response's authorization_token header.
 */
public class LoginResponseModel {
    private String userName;
    private String displayName;

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
