/*
 * Immutable pair of a name and its ResponseData, both fixed in the constructor and read through
 * getters.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

public class NamedResponse {
    @NonNull
    private final String name;
    @NonNull
    private final ResponseData response;

    public NamedResponse(@NonNull String name, @NonNull ResponseData response) {
        this.name = name;
        this.response = response;
    }

    @NonNull
    public ResponseData getResponse() {
        return this.response;
    }

    @NonNull
    public String getName() {
        return this.name;
    }
}
