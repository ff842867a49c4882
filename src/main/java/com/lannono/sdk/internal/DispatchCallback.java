/*
 * Single-method receiver for a RequirementResponse that is being dispatched.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public interface DispatchCallback {
    void dispatch(@NonNull RequirementResponse response);
}
