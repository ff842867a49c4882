package com.lannono.sdk.internal;

/**
 * What the device and authenticator repositories share; handed to each one on construction.
 */
public final class RepositoryConfig {
}
