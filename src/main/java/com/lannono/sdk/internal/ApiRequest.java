package com.lannono.sdk.internal;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * Envelope of a gateway request; the reply comes back in an {@link ApiResponse}.
 */
public final class ApiRequest<T> implements JsonModel {
    @Expose
    @SerializedName("request")
    @Nullable
    private final T request;
    @Expose
    @SerializedName("subscriberId")
    @Nullable
    private final String subscriberId;
    /** The requirement combination a transaction step answers, with its results. */
    @Expose
    @SerializedName("transaction")
    @Nullable
    private final RequirementsCombinationResult requirement;

    private ApiRequest(@Nullable T request, @Nullable String subscriberId, @Nullable RequirementsCombinationResult requirement) {
        this.request = request;
        this.subscriberId = subscriberId;
        this.requirement = requirement;
    }

    @Nullable
    public T getRequest() {
        return request;
    }

    public static final class Builder<T> {
        @Nullable
        public T body;
        @Nullable
        public String subscriberId;
        @Nullable
        public RequirementsCombinationResult requirement;

        public ApiRequest<T> build() {
            return new ApiRequest<>(body, subscriberId, requirement);
        }
    }
}
