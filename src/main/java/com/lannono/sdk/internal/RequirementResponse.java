package com.lannono.sdk.internal;

/**
 * A finished requirement's response, handed to a DispatchCallback.
 */
public interface RequirementResponse {
    /** The requirement this response answers. */
    RequirementState getRequirement();
}
