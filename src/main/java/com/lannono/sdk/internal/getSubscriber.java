/*
 * Builds the request wrapper: callers set the nested getLocation builder's public data field, then
 * dispatchDisplayHint passes it to the private constructor, whose field is serialized under the
 * request key.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannono.sdk.common.data.network.model.JsonModel;

/**
 * A device channel request: {"request": data}.
 */
public final class getSubscriber<T> implements JsonModel {
    @Expose
    @SerializedName("request")
    private final T data;

    private getSubscriber(T data) {
        this.data = data;
    }

    public static final class getLocation<T> {
        public T data;

        public getSubscriber<T> dispatchDisplayHint() {
            return new getSubscriber<>(data);
        }
    }
}
