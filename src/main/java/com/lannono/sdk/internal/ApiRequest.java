/*
 * Wraps a request body under the JSON key "request". The constructor is private, so envelopes come
 * only from Builder, and the body may stay null.
 */
package com.lannono.sdk.internal;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * Envelope of a gateway request; the reply comes back in an {@link ApiResponse}.
 */
public final class ApiRequest<T> implements JsonModel {
    @Expose
    @SerializedName("request")
    @Nullable
    private final T request;

    private ApiRequest(@Nullable T request) {
        this.request = request;
    }

    @Nullable
    public T getRequest() {
        return request;
    }

    public static final class Builder<T> {
        @Nullable
        public T body;

        /**
         * Each call makes a new envelope from body as it is then, so reassigning body afterwards
         * leaves earlier envelopes unchanged.
         */
        public ApiRequest<T> build() {
            return new ApiRequest<>(body);
        }
    }
}
