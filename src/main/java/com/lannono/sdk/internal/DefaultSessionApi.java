package com.lannono.sdk.internal;

/**
 * The gateway service of the default session; the first commit calls none of its requests.
 */
public interface DefaultSessionApi {
}
