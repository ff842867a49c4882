/*
 * Holds a session token and rejects construction when the bound authenticator count is exactly 1.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public final class SessionResult {

    @NonNull
    public final String sessionToken;

    public SessionResult(@NonNull String sessionToken, @NonNull Integer boundAuthenticators) throws AuthenticatorStatusException {
        this.sessionToken = sessionToken;

        // Unboxes the Integer, so a null count throws NullPointerException.
        if (boundAuthenticators == 1) {
            throw new AuthenticatorStatusException();
        }
    }
}
