package com.lannono.sdk.internal;

/**
 * Authenticates the stored user for an issuer.
 */
public class UserAuthenticator {
    private final UserStore userStore;
    private final IssuerId issuerId;

    public UserAuthenticator(UserStore userStore, IssuerId issuerId) {
        this.userStore = userStore;
        this.issuerId = issuerId;
    }
}
