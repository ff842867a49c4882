package com.lannono.sdk.internal;

/**
 * A finished requirement's response, handed to a DispatchCallback.
 */
public interface RequirementResponse {
}
