package com.lannono.sdk.internal;

/**
 * The state of a requirement, as kept per requirement type by RequirementStateRegistry.
 */
public interface RequirementState {
    /** The requirement's id. */
    String getId();
}
