package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;

/**
 * What a requirement combination reports to: its result once it is complete, invalid data, an
 * error message or a failure; the authenticators of its requirements report their responses
 * through {@link #handleStatus}.
 */
public interface RequirementCallback {

    /** An authenticator's response to its requirement; a callback that waits only for the whole result ignores it. */
    default void handleStatus(@NonNull AuthenticatorHandler authenticator, @NonNull RequirementResponse response) {
    }

    void start(@NonNull RequirementsCombinationResult requirement);

    void onInvalidData(String action);

    void onErrorMessage(String errorMessage);

    /** Logs the failure; implementations then report it. */
    default void onError(@NonNull Throwable throwable) {
        SdkLogger.getInstance().log("RequirementCallback", String.valueOf(throwable.getMessage()));
    }
}
