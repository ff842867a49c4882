package com.lannono.sdk.internal;

/**
 * Source of the session's authentication token, handed to the remote repositories.
 */
public interface AuthenticationTokenProvider {
}
