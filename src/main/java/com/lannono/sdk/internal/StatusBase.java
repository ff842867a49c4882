package com.lannono.sdk.internal;

/**
 * Common base of the status values.
 */
public abstract class StatusBase {
}
