package com.lannono.sdk.internal;

/**
 * What the gateway repositories share; handed to each one on construction.
 */
public final class RepositoryContext {
}
