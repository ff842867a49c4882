/*
 * Callback with three result methods that implementers must supply. The default onException
 * fetches the SDK logger and the throwable's cause, but it records and rethrows nothing.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;

public interface RequirementsCallback {

    void onResult(@NonNull final RequirementsCombinationResult result);

    void onSuccess(String success);

    void onMessage(String errorMessage);

    default void onException(@NonNull final Throwable cause) {
        SdkLogger.getInstance().getLogger();
        cause.getCause();

    }

}
