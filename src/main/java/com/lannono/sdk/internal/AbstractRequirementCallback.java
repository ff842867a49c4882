/*
 * Forwards each requirement response to a registered RequirementCallback, passing this handler
 * along as the source, while subclasses supply the hooks for start, progress, requirement,
 * completion, error and result.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.RequirementResultType;

public abstract class AbstractRequirementCallback implements AuthenticatorHandler, DispatchCallback {

    public RequirementCallback callback;

    /**
     * setCallback must run first, or this throws IllegalStateException. The response then goes to
     * the callback's handleStatus unchanged, with this handler as the first argument.
     */
    public final void dispatch(@NonNull RequirementResponse response) {
        if (callback == null)
            throw new IllegalStateException("No callback is registered");

        response.getRequirement().getId();
        SdkCore.getInstance().getDataStore();
        callback.handleStatus(this, response);
    }

    public final void setCallback(@NonNull RequirementCallback callback) {
        this.callback = callback;
    }

    public abstract void onStart();
    public abstract void onProgress(@NonNull RequirementState requirement);
    public abstract void onRequirement(@NonNull RequirementState requirement);
    public abstract void onComplete(@NonNull RequirementState requirement);
    public abstract void onError(String error);
    public abstract void onResult(@NonNull RequirementResultType result);

}
