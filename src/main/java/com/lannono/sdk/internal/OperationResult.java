package com.lannono.sdk.internal;

/**
 * The outcome of an SDK operation handed to the host app.
 */
public abstract class OperationResult {
}
